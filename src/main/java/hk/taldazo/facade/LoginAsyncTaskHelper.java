/*
 * Runs a non-SIP login as an AsyncTask. On the worker thread it notifies the listener, calls
 * UserConnector.login, records a successful user as the login user and notifies the listener again
 * with the success flag. On the main thread it reports the outcome and starts a profile download.
 * The listener's pre and after hooks therefore run off the main thread, while onLoginCompleted
 * runs on it.
 */
package hk.taldazo.facade;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import hk.taldazo.common.executors.ThreadExecutor;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.data.UserDataManager;
import hk.taldazo.facade.network.UserConnector;
import hk.taldazo.facade.user.LoginUserManager;

/**
 * Asynchronizely execute login task.
 */
public class LoginAsyncTaskHelper extends AsyncTask<Void, Void, ResponseResult> {

    private String ISFIRSTLOGIN = "AgentName";
    private final LoginActivityBase mActivity;
    private final String userNumber;
    private final String password;
    private final OnLoginCompletedCallbackListener mCallbackListener;
    private final Configuration configuration;
    private final SharedPreferences mPref;

    public LoginAsyncTaskHelper(LoginActivityBase activity, Configuration configuration,
                                String userNumber, String password,
                                OnLoginCompletedCallbackListener callbackListener) {
        mActivity = activity;
        this.userNumber = userNumber;
        this.password = password;
        mCallbackListener = callbackListener;
        this.configuration = configuration;
        mPref = PreferenceManager.getDefaultSharedPreferences(mActivity);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ResponseResult doInBackground(Void... params) {
        if (mCallbackListener != null) {
            mCallbackListener.onPreLoginProgress(userNumber, password);
        }

        // A null result counts as failure in every check below.
        ResponseResult responseResult = UserConnector.login(mActivity, userNumber, password, false);

        if (responseResult != null && responseResult.isSuccess()) {
            // On success, the result data is cast to String and stored as the user's agent name.
            String agentName = (String)responseResult.getResultData();
            addLoginUser(agentName);
        }

        if (mCallbackListener != null) {
            mCallbackListener.onAfterLoginProgress(responseResult != null && responseResult.isSuccess(),
                    userNumber, password);
        }
        return responseResult;
    }

    /**
     * Sets the in-memory login user at once, then saves it on ThreadExecutor. The saved copy may
     * therefore lag behind the onAfterLoginProgress callback.
     */
    private void addLoginUser(String agentName) {
        final User user = new User();
        user.setUserNumber(userNumber);
        user.setPassword(password);
        user.setAgentName(agentName);

        LoginUserManager.setLoginUser(configuration, user);

        ThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                UserDataManager.addUser(mActivity, user, true);
            }
        });
    }

    @Override
    protected void onPostExecute(ResponseResult result) {
        if (mCallbackListener != null) {
            // Any non-null result, successful or not, starts a profile download for the user
            // number. A null result reports failure with no message and downloads nothing.
            if(result!=null) {
                    mCallbackListener.onLoginCompleted(result.isSuccess(), result.getText());
                    new LoginActivityBase.DownloadUserInfoAsyncTask(mActivity, userNumber).execute();
            }
            else {
                mCallbackListener.onLoginCompleted(false, null);
            }
        }
    }

    /**
     * LoginActivityBase implements this interface and passes itself as the listener.
     */
    public interface OnLoginCompletedCallbackListener {
        void onPreLoginProgress(String userName, String password);
        void onAfterLoginProgress(boolean result, String userName, String password);
        void onLoginCompleted(boolean isSuccess, String message);
    }
}
