package hk.taldazo.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app and its server write them: "yyyy-MM-dd HH:mm:ss" in local time.
 */
public class DateTimeUtils {

    private static final String LONG_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE_MS = 60 * 1000L;

    private static final long DAY_MS = 24 * 60 * MINUTE_MS;

    /** True when more than the given minutes have passed since date. */
    public static boolean checkExpire(Date date, int minutes) {
        return System.currentTimeMillis() - date.getTime() > minutes * MINUTE_MS;
    }

    /** True when more than the given days have passed since date. */
    public static boolean checkExpireDay(Date date, int days) {
        return System.currentTimeMillis() - date.getTime() > days * DAY_MS;
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" text; 0 when it does not parse. */
    public static long convert2long(String text) {
        Date date = parseDateString(text);
        return date == null ? 0 : date.getTime();
    }

    /** "yyyy-MM-dd". */
    public static String convertDateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** The time of day as "HH:mm", comparable as text with ad day segments. */
    public static String getAdvDurationTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(date);
    }

    /** A duration held as a Date of its milliseconds, as "mm:ss" (minutes may pass 59). */
    public static String getDurationTime(Date duration) {
        long seconds = duration.getTime() / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String long2String(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text is null or does not parse. */
    public static Date parseDateString(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(LONG_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; null when the text is null or does not parse. */
    public static Date strToDateLong(String text) {
        return parseDateString(text);
    }
}
