/*
 * Page base class tying the activity lifecycle to TaldaZoActivityManager: it registers the page
 * after super.onResume and clears it before super.onPause.
 */
package hk.taldazo.facade;

import android.app.Activity;

import hk.taldazo.facade.module.TaldaZoActivityManager;

/**
 * 页面基类：在前台时登记为 TaldaZoActivityManager 的当前 Activity
 */
public abstract class ActivityPageBase extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        TaldaZoActivityManager.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the registration ends before the page leaves the
        // foreground.
        TaldaZoActivityManager.clearCurrentActivity(this);
        super.onPause();
    }
}
