/*
 * The same lifecycle hooks as ActivityPageBase, for pages built on the support library's
 * FragmentActivity, which cannot share that base class.
 */
package hk.taldazo.facade;

import android.support.v4.app.FragmentActivity;

import hk.taldazo.facade.module.TaldaZoActivityManager;

/**
 * 带 Fragment 的页面基类：在前台时登记为 TaldaZoActivityManager 的当前 Activity
 */
public abstract class FragmentActivityPageBase extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        TaldaZoActivityManager.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the page stops being current before the fragment
        // machinery pauses.
        TaldaZoActivityManager.clearCurrentActivity(this);
        super.onPause();
    }
}
