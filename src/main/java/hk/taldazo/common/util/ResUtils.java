package hk.taldazo.common.util;

import android.content.Context;

/**
 * Resolves the title and icon attributes of res/xml/config.xml. A value is a resource name
 * ("tab_calllog"), a reference aapt compiled ("@2131..."), or one not compiled ("@string/tab_calllog").
 */
public class ResUtils {

    /** The string the value names; a value that names no string is itself the text; null for null. */
    public static String getResourceText(Context context, String value) {
        if (value == null) {
            return null;
        }
        int id = getResourceId(context, value, "string");
        return id != 0 ? context.getString(id) : value;
    }

    /** The id of the drawable the value names; 0 for null or none. */
    public static int getDrawableId(Context context, String value) {
        return value == null ? 0 : getResourceId(context, value, "drawable");
    }

    private static int getResourceId(Context context, String value, String type) {
        String name = value;
        if (value.startsWith("@")) {
            try {
                return Integer.parseInt(value.substring(1));
            } catch (NumberFormatException notCompiled) {
                name = value.substring(value.indexOf('/') + 1);
            }
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
