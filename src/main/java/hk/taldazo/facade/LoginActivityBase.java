/*
 * Abstract login screen that signs a user in by one of two paths, chosen from the login mode in
 * FrameworkConfig. In SIP mode, startLogin records the credentials in LoginStateData, starts the
 * call service on a background task and arms a 26-second timeout. The result arrives later through
 * onRegistrationStateChanged, which saves the user, reports the outcome and cancels the timeout.
 * In other modes, LoginAsyncTaskHelper performs a network login and calls back into this class.
 * After a login attempt completes, profile fields are downloaded and written to the default shared
 * preferences under the PREF_ keys.
 */
package hk.taldazo.facade;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import hk.taldazo.common.executors.ThreadExecutor;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.bo.UserInfo;
import hk.taldazo.facade.call.TaldazoAdapter;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.config.FrameworkConfig;
import hk.taldazo.facade.data.UserDataManager;
import hk.taldazo.facade.module.TaldaZoActivityManager;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;

import java.lang.ref.WeakReference;

/**
 * Subclasses supply the layout, the configuration, onStartMainActivity and onLoginCompleted. This
 * class calls onLoginCompleted on success, failure and timeout, but does not implement it.
 */
public abstract class LoginActivityBase extends Activity implements LoginAsyncTaskHelper.OnLoginCompletedCallbackListener, TaldazoAdapter.OnCallServiceStateEventListener {
    private static final String TAG = "SipLoginActivityBase";

    //Save login user name
    public static final String PREF_USERNAME = "pref_usernaem";
    /**
     * These keys, together with PREF_USERNAME above, are the ones under which
     * DownloadUserInfoAsyncTask stores each downloaded profile field in the default shared
     * preferences.
     */
    public static final String PREF_PHONENUMBER = "pref_phonenumber";
    public static final String PREF_NICKNAME = "pref_nickname";
    public static final String PREF_SEX = "pref_sex";
    public static final String PREF_BIRTHDAY = "pref_birthday";
    public static final String PREF_EMAIL = "pref_email";
    public static final String PREF_QQ = "pref_qq";
    public static final String PREF_WEIBO = "pref_weibo";
    public static final String PREF_WEIBO_INFO =  "pre_weibo_info";
    public static final String PRE_DOWNLOAD_USERINFO = "pre_download_userinfo";

    private static SharedPreferences mPref;
    /**
     * Credentials of the SIP login in progress. Set by startLogin and cleared once registration
     * succeeds or fails, so a later OK event without a new startLogin does nothing.
     */
    private LoginStateData mLoginStateData;
    private static final int MESSAGE_TYPE_LOGINTIMEOUT = 1;
    private static final int MESSAGE_TYPE_VALIDCODETIMEOUT = 2;
    private static final int MESSAGE_TYPE_UPDATEWAITINGTIME = 3;

    private static final int LOGIN_TYPE_NORMAL = 0;
    private static final int LOGIN_TYPE_AUTOREGISTER = 1;
    /**
     * Milliseconds a SIP login may wait for a registration result before it is reported as failed:
     * 26000 ms is 26 seconds.
     */
    private static final int LOGIN_TIMEOUT_INTERVAL = 26000;

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the activity, so
     * the timeout callback runs on that thread. Only the login timeout message is handled.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TYPE_LOGINTIMEOUT: {
                    // Reports the failure first, then stops the call service that was started for
                    // this attempt.
                    onLoginCompleted(false, "TIMEOUT");
                    cancelLogin();
                }
            }
        }

    };

    /**
     * Per-attempt SIP login state, replaced by each startLogin call in SIP mode.
     */
    private static class LoginStateData {
        private static final int REGISTER_STATUS_NONE = 0;
        private static final int REGISTER_STATUS_CODE = 1;
        private static final int REGISTER_STATUS_LOGIN = 2;

        private String userName;
        private String password;
        private int currentRegisterStatus = REGISTER_STATUS_NONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Registers this instance with the activity manager; onDestroy clears it by passing the
        // same instance.
        TaldaZoActivityManager.setLoginActivity(this);

        setContentView(getContentLayoutId());

        // Only in SIP mode do login results arrive as registration state events, so only then is
        // this listener registered; onDestroy checks the same mode before it unregisters.
        if (isSipLoginMode()) {
            TaldazoAdapter.registerCallServiceStateListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TaldaZoActivityManager.clearLoginActivity(this);
        // Drops any pending timeout so the handler does not call onLoginCompleted after the
        // activity is destroyed.
        handler.removeMessages(MESSAGE_TYPE_LOGINTIMEOUT);
        if(isSipLoginMode()) {
            TaldazoAdapter.unregisterCallServiceStateListener(this);
        }
    }

    /**
     * Reads the login mode from FrameworkConfig on every call rather than caching it.
     */
    protected boolean isSipLoginMode() {
        FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(this);
        return frameworkConfig.getLoginMode() == FrameworkConfig.LoginModeEnum.SIP;
    }

    public abstract Configuration getConfiguration();

    public abstract int getContentLayoutId();

    /**
     * In SIP mode the user name and password go to the call service as the phone number and check
     * number. In other modes LoginAsyncTaskHelper sends them to UserConnector.login, with this
     * activity as both context and callback.
     */
    public void startLogin(String userName, String password) {
        if(isSipLoginMode()) {
            mLoginStateData = new LoginStateData();
            mLoginStateData.currentRegisterStatus = LoginStateData.REGISTER_STATUS_LOGIN;
            mLoginStateData.userName = userName;
            mLoginStateData.password = password;
            // false means no auto-register, so doInBackground reads both parameters. The timeout
            // is armed right after the task is queued, and is removed when registration reports OK
            // or FALIED.
            new LoginAsyncTask(this, false).execute(userName, password);
            //异步操作，设置超时判断
            handler.sendEmptyMessageDelayed(MESSAGE_TYPE_LOGINTIMEOUT, LOGIN_TIMEOUT_INTERVAL);
        }
        else {
            new LoginAsyncTaskHelper(this, getConfiguration(), userName, password, this).execute();
        }
    }

    /**
     * Starts the SIP call service off the main thread. A true result only means the service was
     * started; registration success arrives separately through onRegistrationStateChanged. The
     * activity is held weakly so a pending task does not keep a destroyed screen reachable.
     */
    private static class LoginAsyncTask extends AsyncTask<String, Void, Boolean> {

        private String phonenumber;
        private final WeakReference<LoginActivityBase> loginActivityReference;
        private final boolean mAutoRegister;

        public LoginAsyncTask(LoginActivityBase loginActivity, boolean autoRegister) {
            loginActivityReference = new WeakReference<>(loginActivity);
            mAutoRegister = autoRegister;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {

            // params[0] is the user name from startLogin and params[1] is the password. With
            // autoRegister, only params[0] is read and the check number stays null.
            phonenumber = params[0];
            String checknumber = null;
            if(!mAutoRegister) {
                checknumber = params[1];
            }

            LoginActivityBase loginActivity = loginActivityReference.get();
            // If the activity is already collected, nothing is started and onPostExecute skips the
            // profile download.
            if(loginActivity == null) {
                return false;
            }

            // Both hooks run on the worker thread. onAfterLoginProgress returns at once in SIP
            // mode, so the call service is started only by the next line.
            loginActivity.onPreLoginProgress(phonenumber, checknumber);

            TaldazoAdapter.startCallService(loginActivity, phonenumber, checknumber);

            loginActivity.onAfterLoginProgress(false, phonenumber, checknumber);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // A false result means the activity was gone before the service could start.
            if(result == null || !result)
                return;

            LoginActivityBase loginActivity = loginActivityReference.get();
            // Fetches the profile for the number whose call service was just started.
            DownloadUserInfoAsyncTask downloadUserInfoAsyncTask = new DownloadUserInfoAsyncTask(loginActivityReference.get(), phonenumber);
            downloadUserInfoAsyncTask.execute();
        }
    }

    /**
     * Downloads the profile for one phone number on a worker thread and writes its fields to the
     * default shared preferences on the main thread. If any exception is thrown, the result is
     * null and nothing is written.
     */
    public static class DownloadUserInfoAsyncTask extends AsyncTask<Void, Void, UserInfo> {

        // The application context, so the login screen (finished once the main window opens) is not
        // held and is not needed when the download answers.
        private final Context appContext;

        private String phonenumber;

        public DownloadUserInfoAsyncTask(LoginActivityBase loginActivity, String phonenumber) {
            appContext = loginActivity.getApplicationContext();
            this.phonenumber = phonenumber;
        }

        @Override
        protected UserInfo doInBackground(Void... params) {
            UserInfo downloadUserInfo = null;
            try {
                ResponseResult reponseResult = MoreConnector.downloadUserInfo(appContext,phonenumber);
                // If the result data is not a UserInfo, the cast throws ClassCastException; a null
                // response throws NullPointerException. The catch turns both into a null result.
                downloadUserInfo = (UserInfo)reponseResult.getResultData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downloadUserInfo;
        }

        @Override
        protected void onPostExecute(UserInfo result) {
            if(result!=null) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appContext);
                SharedPreferences.Editor editor = pref.edit();
                // Each field overwrites the value stored under its key, and commit writes to disk
                // before returning, on the main thread.
                editor.putString(PREF_PHONENUMBER, result.getPhonenum());
                editor.putString(PREF_USERNAME, result.getName());
                editor.putString(PREF_NICKNAME, result.getNickname());
                editor.putString(PREF_SEX, result.getSex());
                editor.putString(PREF_BIRTHDAY, result.getBirthday());
                editor.putString(PREF_EMAIL, result.getEmail());
                editor.putString(PREF_QQ, result.getQq());
                editor.putString(PREF_WEIBO, result.getWeibo());
                editor.commit();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Default no-op hook, called on a worker thread before login work starts; subclasses may
     * override it.
     */
    @Override
    public void onPreLoginProgress(String userName, String password) {
    }

    @Override
    public void onAfterLoginProgress(boolean isSuccess, String userName, String password) {

        // In SIP mode LoginAsyncTask starts the service, so this method starts it only after a
        // successful non-SIP login. It runs on LoginAsyncTaskHelper's worker thread, with the same
        // user number and password.
        if(!isSuccess || isSipLoginMode()) {
            return;
        }
        TaldazoAdapter.startCallService(this, userName, password);
    }

    /**
     * Only SIP mode starts a service here that must be stopped on failure or timeout.
     */
    protected void cancelLogin() {
        if(isSipLoginMode()) {
            TaldazoAdapter.stopCallService(this);
        }
    }

    @Override
    public void onRegistrationStateChanged(RegistrationState state, int code, String errcode, String userName) {
        registerStateChanged(state, code, errcode, userName);
    }

    /**
     * OK and FALIED both clear the pending timeout. Any other state is ignored and leaves the
     * timeout armed.
     */
    private void registerStateChanged(RegistrationState state, int code, String errcode, String userName) {
        if(state == RegistrationState.OK) {
            if(handler.hasMessages(MESSAGE_TYPE_LOGINTIMEOUT)){
                handler.removeMessages(MESSAGE_TYPE_LOGINTIMEOUT);
            }

            // Null when no SIP login is in progress, for example after an earlier OK or FALIED
            // event already consumed it, so repeated events are ignored.
            if(mLoginStateData != null) {
                String lUserName = mLoginStateData.userName;
                String password = mLoginStateData.password;

                // Reuses the stored user when one exists, but the password from this attempt
                // always replaces the stored one.
                User user = UserDataManager.loadUser(this, lUserName);
                if (user == null) {
                    user = new User();
                    user.setUserNumber(lUserName);
                }
                user.setPassword(password);

                // The in-memory login user is set before onLoginCompleted runs, but saving to
                // storage happens afterwards on ThreadExecutor, so the listener cannot rely on the
                // user being saved yet.
                LoginUserManager.setLoginUser(getConfiguration(), user);
                onLoginCompleted(true, null);

                final User loginUser = user;
                ThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UserDataManager.addUser(LoginActivityBase.this, loginUser, true);
                    }
                });

                // Cleared last, so a repeated OK event does not save or report the user again.
                mLoginStateData = null;
            }
        }
        else if(state == RegistrationState.FALIED) {
            if(handler.hasMessages(MESSAGE_TYPE_LOGINTIMEOUT)){
                handler.removeMessages(MESSAGE_TYPE_LOGINTIMEOUT);
            }

            // The message is null here, unlike the timeout path, which passes TIMEOUT.
            onLoginCompleted(false, null);

            cancelLogin();
            mLoginStateData = null;
        }

    }

    public abstract void onStartMainActivity();
}
