/*
 * Holds an activity together with the configuration it was given; both are fixed at construction
 * and never reassigned.
 */
package hk.taldazo.facade;

import android.app.Activity;

import hk.taldazo.facade.config.Configuration;

public class LoginActivityHelper {

    private final Activity mActivity;
    private final Configuration mConfiguration;

    public LoginActivityHelper(Activity activity, Configuration configuration) {
        mActivity = activity;
        mConfiguration = configuration;
    }
}
