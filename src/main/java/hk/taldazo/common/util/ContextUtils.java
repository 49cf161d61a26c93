/*
 * Wraps common Android calls for unit conversion, toasts, keyboard hiding, network and package
 * checks, and launching activities. Every launch goes through the private startActivity, which
 * adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package hk.taldazo.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Small Android helpers the screens share.
 */
public class ContextUtils {

    public static int convertDIP2PX(Context context, int dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dip at density 1.75 gives
        // 17.5 + 0.5 = 18, and at density 1.5 it gives 15.5, which the cast makes 15.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void hidesoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 sets no HIDE_IMPLICIT_ONLY limit, so the keyboard is hidden however it was
        // opened.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** True when a network connection is up. */
    public static boolean getNetWorkSate(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the manager returns null, and that counts as not connected.
        return info != null && info.isConnected();
    }

    public static void openUrlInBrower(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no installed app handles the URL, Android throws ActivityNotFoundException.
        startActivity(context, intent);
    }

    public static boolean appInstalledOrNot(Context context, String packageName) {
        try {
            // Flags 0 request no extra package details, because only whether the lookup throws
            // matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startApp(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(packageName, className);
        startActivity(context, intent);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** This app's versionName; null when the package manager does not know it. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Offers the text to the apps that share plain text. */
    public static void shareTextContentBySystem(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lists the share targets each time under the given title, instead of going
        // straight to a default app.
        startActivity(context, Intent.createChooser(intent, title));
    }

    private static void startActivity(Context context, Intent intent) {
        // Android requires a new task when an activity is started from a non-Activity context such
        // as a service or the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
