/*
 * Schedules and cancels an inexact repeating RTC_WAKEUP alarm that broadcasts a given Intent under
 * the fixed request code REQUESTCODE. startAlarm first fires at the current time and then about
 * every intervalTime milliseconds. Each stopAlarm overload rebuilds or receives a matching
 * PendingIntent and cancels it.
 */
package hk.taldazo.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerUtil {
    private static final String TAG = "AlarmManagerUtil";
    static final int REQUESTCODE = 56608;

    public static PendingIntent startAlarm(Context context, String name,
            int intervalTime) {
        Intent intent = new Intent(name);
        return startAlarm(context, intent, intervalTime);
    }

    /**
     * FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and refreshes its extras.
     * Starting the same action again therefore replaces the earlier schedule instead of adding a
     * second alarm.
     */
    public static PendingIntent startAlarm(Context context, Intent intent,
            int intervalTime) {

        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        PendingIntent pintent = PendingIntent.getBroadcast(context,
                REQUESTCODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System
                .currentTimeMillis(), intervalTime, pintent);

        return pintent;
    }

    /**
     * Cancelling works only if this Intent matches the scheduled one by Intent.filterEquals and
     * uses the same request code. Extras and flags are not part of that match.
     */
    public static void stopAlarm(Context context, String name) {
        Intent intent = new Intent(name);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        PendingIntent pintent = PendingIntent.getBroadcast(context,
                REQUESTCODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pintent);
    }

    public static void stopAlarm(Context context, PendingIntent pintent) {
        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pintent);
    }

    /**
     * Unlike the name overload, this one does not add FLAG_INCLUDE_STOPPED_PACKAGES. Flags are not
     * compared when matching, so the cancel still finds the alarm.
     */
    public static void stopAlarm(Context context, Intent intent) {

        PendingIntent pintent = PendingIntent.getBroadcast(context,
                REQUESTCODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pintent);
    }
}
