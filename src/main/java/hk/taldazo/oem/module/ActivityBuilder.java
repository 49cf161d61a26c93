/*
 * Static helpers that start screens. openUrlInWebview launches DynamicWebAppActivity with the url,
 * the title and an app-cache flag as intent extras. showVersionUpdate picks the dialog path when
 * it has a context and the notification method otherwise. The dialog shows the version details and
 * hands the download address to the browser when the user confirms.
 */
package hk.taldazo.oem.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.ui.DynamicWebAppActivity;

public class ActivityBuilder {

    public static void openUrlInWebview(Context context, String url, String title, boolean isAppCacheEnabled) {
        try {
            Intent intent = new Intent(context, DynamicWebAppActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("AppCacheEnabled", isAppCacheEnabled);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.no_brower_prompt, Toast.LENGTH_SHORT).show();
        }

    }

    public static void showVersionUpdate(Context context, ConfigurationEx configuration, String versionName, String changeLog, String downloadUrl,
            int fileSize, String md5String) {

        // A non-null context is cast to Activity for the dialog, so callers must pass an Activity;
        // a plain Context here would throw ClassCastException.
        if (context != null) {
            showVersionUpdateDialog((Activity) context, configuration, versionName, changeLog, downloadUrl, fileSize, md5String);
        } else {
            showVersionUpdateNotification(context, versionName, changeLog, downloadUrl, fileSize, md5String);
        }
    }

    /**
     * Asks whether to update, with the version, its size in KB and its change log; OK opens the
     * download address in the browser.
     */
    private static void showVersionUpdateDialog(final Activity activity, ConfigurationEx configuration, String versionName, String changeLog,
            final String downloadUrl, int fileSize, String md5String) {
        // fileSize is in bytes and is divided by 1024 with integer division, so 1500000 becomes
        // 1464. That number fills the applicationupdatemessage placeholders together with the
        // version name and change log, in that order. Cancel has no listener and only dismisses
        // the dialog.
        new AlertDialog.Builder(activity).setTitle(R.string.new_version_check)
                .setMessage(activity.getString(R.string.applicationupdatemessage, versionName, fileSize / 1024, changeLog))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ContextUtils.openUrlInBrower(activity, downloadUrl);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    private static void showVersionUpdateNotification(Context context, String versionName, String changeLog, String downloadUrl, int fileSize,
            String md5String) {

    }
}
