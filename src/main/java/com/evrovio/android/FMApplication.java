/*
 * Extends the parent application's startup: it binds the application cache to the app context,
 * registers a receiver for connectivity broadcasts, and shows a short toast when no network is
 * reported at launch.
 */
package com.evrovio.android;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.receiver.SystemConfigReceiver;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ui.ToastUtil;

import hk.taldazo.oem.TaldaZoApplication;

public class FMApplication extends TaldaZoApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance has to be set here before getInstance is called on the next line.
        ApplicationCache.setInstance(getApplicationContext());
        ApplicationCache.getInstance().afterCreatThisObject();
        // A change of connectivity fetches the system config again.
        registerReceiver(new SystemConfigReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (!ContextUtils.getNetWorkState(this)) {
            ToastUtil.showShort(this, getString(R.string.http_none_network));
        }
    }
}
