/*
 * Drives the splash sequence. If a user is already stored as logged in, it starts the call service
 * or logs in again over the network; otherwise it imports phone contacts. After a fixed delay it
 * reports the login state back through SplashActivityCallBackEvent. The helper is itself the
 * Runnable posted to its Handler, so run() is the delayed step, and it reads the login state at
 * that moment rather than when the delay was set. Mobile area data is created in the background if
 * it is absent.
 */
package hk.taldazo.facade;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import hk.taldazo.common.contact.CloudContact;
import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.common.executors.ThreadExecutor;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.call.TaldazoAdapter;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.contact.SystemContactDataManagerAdapter;
import hk.taldazo.facade.data.MobileAreaDBReader;
import hk.taldazo.facade.network.UserConnector;
import hk.taldazo.facade.user.LoginUserManager;

import java.util.List;

public class SplashActivityHelper implements Runnable {

    private SplashActivityCallBackEvent mCallBackEvent;
    /**
     * Created with the helper, so run() is posted to the looper of the constructing thread, which
     * is the main thread when the helper is built in an activity's onCreate.
     */
    private final Handler mHandler = new Handler();
    private final Activity mActivity;
    private final Configuration mConfiguration;

    public interface SplashActivityCallBackEvent {
        void onSplashCallback(boolean logined);
    }

    public SplashActivityHelper(Activity activity, Configuration configuration, SplashActivityCallBackEvent callBackEvent) {
        mActivity = activity;
        mConfiguration = configuration;
        mCallBackEvent = callBackEvent;
    }

    public void startSplashTask(boolean isSipLoginMode, boolean reloginNetwork) {
        // Background work gets the application context rather than the activity.
        final Context appContent = mActivity.getApplicationContext();
        if (LoginUserManager.isLogined(mConfiguration)) {
            final User user = LoginUserManager.getLoginedUser(mConfiguration);
            if(isSipLoginMode) {
                TaldazoAdapter.startCallService(mActivity, user.getUserNumber(), user.getPassword());
            } else {
                if(reloginNetwork) {
                    ThreadExecutor.execute(new Runnable() {
                        
                        @Override
                        public void run() {
                            // Runs on the executor thread. On success the result data is the agent
                            // name, which is saved with the stored user; a failed or null response
                            // leaves the stored user unchanged.
                            ResponseResult responseResult = UserConnector.login(appContent, user.getUserNumber(), user.getPassword(), true);
                            if (responseResult != null && responseResult.isSuccess()) {
                                String agentName = (String) responseResult.getResultData();
                                user.setAgentName(agentName);
                                LoginUserManager.setLoginUser(mConfiguration, user);
                            }
                        }
                    });
                    
                    // Called right after the login is scheduled, without waiting for its result.
                    TaldazoAdapter.checkAndStartCallService(mActivity, user.getUserNumber(), user.getPassword());
                }
            }
            // The callback fires after one second whether or not the background login has
            // finished.
            mHandler.postDelayed(SplashActivityHelper.this, 1000);
        } else {
            new  StartAsyncTask().execute();
            // Not logged in: contacts are imported in the background, and the callback waits two
            // seconds without waiting for the import to end.
            mHandler.postDelayed(SplashActivityHelper.this, 2000);
        }
        
        if (!MobileAreaDBReader.checkMobileAreaExists(mActivity)) { // creating data...
            ThreadExecutor.execute(new Runnable() {
                
                @Override
                public void run() {
                    MobileAreaDBReader.initMobileAreaData(appContent);
                }
            });
        }
    }

    @Override
    public void run() {
        // Skips the callback when the activity is already finishing, so no screen is started from
        // a closed splash.
        if(mCallBackEvent!=null && !mActivity.isFinishing()) {
            mCallBackEvent.onSplashCallback(LoginUserManager.isLogined(mConfiguration));
        }
    }
    
    private class StartAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // From contact list and sync ...
            if (!MobileAreaDBReader.checkMobileAreaExists(mActivity.getApplicationContext())) {
                MobileAreaDBReader.initMobileAreaData(mActivity.getApplicationContext());
            }
            List<CloudContact> list = PhoneBookUtils.getMobilePhoneList(mActivity.getApplicationContext());
            if (list != null) {
                SystemContactDataManagerAdapter.getSystemContactDBManager(mActivity).addContacts(mActivity.getApplicationContext(), list);
            }
            return null;
        }
    }
}
