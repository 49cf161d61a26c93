package com.evrovio.android.host;

import android.os.Binder;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;

import org.robolectric.shadows.ShadowServiceManager;

/**
 * Host configuration, not project code: a device that can send SMS. Robolectric has no SMS service,
 * and SmsManager.divideMessage asks it for the SIM to send from (1). What is sent is recorded by
 * Robolectric's SmsManager.
 */
public final class SmsService {

    private SmsService() {
    }

    public static void install() {
        final Binder binder = new Binder();
        ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder
                        : method.getReturnType() == int.class ? Integer.valueOf(1)
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        binder.attachInterface(sms, ISms.class.getName());
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
    }
}
