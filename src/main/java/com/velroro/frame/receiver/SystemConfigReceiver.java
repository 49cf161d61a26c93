/*
 * On each broadcast, reloads configuration through ApplicationCache, but only when ContextUtils
 * reports the network as available.
 */
package com.velroro.frame.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velroro.frame.cache.ApplicationCache;
import com.velroro.utils.ContextUtils;

public class SystemConfigReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ContextUtils.getNetWorkState(context)) {
            ApplicationCache.getInstance().initConfig();
        }
    }
}
