package hk.taldazo.common.util;

import java.util.regex.Pattern;

public class Utils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * The int value of key in text such as "conf=1;confmember=5;vip=2" (sep ";"); defValue when the
     * key is absent or its value is no number.
     */
    public static int getParamsIntValue(String text, String key, String sep, int defValue) {
        for (String pair : text.split(Pattern.quote(sep))) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                try {
                    return Integer.parseInt(pair.substring(eq + 1).trim());
                } catch (NumberFormatException e) {
                    return defValue;
                }
            }
        }
        return defValue;
    }

    public static boolean isEmailAddress(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
