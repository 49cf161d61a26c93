/*
 * Splash screen base: shows the subclass layout, loads the framework configuration on a background
 * thread, and then lets SplashActivityHelper decide after a delay whether to open the main screen
 * or the login screen. The choice reaches subclasses through the two abstract hooks. The helper
 * must be built before the async task runs, because the task's completion step calls it. SIP login
 * mode is read only after that load finishes.
 */
package hk.taldazo.facade;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.config.ConfigurationImpl;
import hk.taldazo.facade.config.FrameworkConfig;

public abstract class SplashActivityBase extends Activity implements SplashActivityHelper.SplashActivityCallBackEvent {
    
    private Configuration mConfiguration;
    private SplashActivityHelper mSplashActivityHelper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(getContentLayoutId());
        mConfiguration = new ConfigurationImpl(this);
        mSplashActivityHelper = new SplashActivityHelper(this, mConfiguration, this);
        new SpashAsyncTask().execute();
    }

    private class SpashAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            FrameworkConfig.getConfig(SplashActivityBase.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the background load. Passing true makes a logged-in
            // user outside SIP mode log in again over the network.
            mSplashActivityHelper.startSplashTask(isSipLoginMode(), true);
        }
    }
    
    protected boolean isSipLoginMode() {
        FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(this);
        return frameworkConfig.getLoginMode() == FrameworkConfig.LoginModeEnum.SIP;
    }
    
    protected abstract int getContentLayoutId();
    
    protected abstract void onStartMainActivity();
    
    protected abstract void onStartLoginActivity();

    @Override
    public void onSplashCallback(boolean logined) {
        if(logined) {
            onStartMainActivity();
        } else {
            onStartLoginActivity();
        }
    }
}
