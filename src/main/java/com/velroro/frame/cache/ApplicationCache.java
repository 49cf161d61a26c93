/*
 * App-wide state held as a singleton that setInstance(Context) creates. The constructor registers
 * the WeChat app id. If the preference flag is not yet set, it also imports the raw city SQL on a
 * low-priority thread and sets the flag once the import succeeds. afterCreatThisObject then loads
 * the system config through ConfigModel and refreshes the logged-in user's info through UserModel.
 * getServiceTel and getAgreementURL read that config and return "" until one is available.
 */
package com.velroro.frame.cache;

import android.content.Context;

import com.velroro.R;
import com.velroro.core.db.DBManager;
import com.velroro.frame.beans.SystemConfig;
import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.model.ConfigModel;
import com.velroro.frame.model.UserModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.utils.ThreadExecutor;
import com.velroro.utils.JSONUtil;
import com.velroro.utils.cache.PreferencesUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 *应用全局信息
 */
@SuppressWarnings("unused")
public class ApplicationCache {

    private Context mContext;
    private final String PRE_KEY_IS_CITY_LOADED = "PRE_KEY_IS_CITY_LOADED";
    private PreferencesUtil mPreferencesUtil;
    //支付商品的种类
    private int payFromType = 0;
    public int getPayFromType() {
        return payFromType;
    }

    public void setPayFromType(int payFromType) {
        this.payFromType = payFromType;
    }

    /**
     * Returns null until setInstance has been called. Each later setInstance call replaces the
     * instance with a new one, which repeats the constructor's work.
     */
    public static ApplicationCache getInstance() {
        return mInstance;
    }

    public static void setInstance(Context context){
        mInstance = new ApplicationCache(context);
    }

    //系统配置信息是否初始化完成
    private boolean mIsInitSystemConfig = false;

    private SystemConfig mSystemConfig;
    private static ApplicationCache mInstance = null;

    private ApplicationCache(Context context) {
        this.mContext = context;
        this.mPreferencesUtil = new PreferencesUtil(mContext);
        //注册微信
        String appId = mContext.getResources().getString(R.id.wechat_appid);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);
        wxApi.registerApp(appId);
        // The flag is written only after importRawSQL returns without throwing. A failed import
        // therefore leaves the flag unset and is tried again on the next construction.
        if (!mPreferencesUtil.getBoolean(PRE_KEY_IS_CITY_LOADED, false)) {
            ThreadExecutor.executeLow(new Runnable() {
                @Override
                public void run() {
                    try {
                        DBManager.importRawSQL(mContext, R.raw.city);
                        mPreferencesUtil.put(PRE_KEY_IS_CITY_LOADED, true);
                    } catch (Exception e) {

                    }
                }
            });
        }

    }

    /**
     * Call this only after setInstance. updateUserInfo goes through UserCache, whose constructor
     * calls getInstance().getContext().
     */
    public void afterCreatThisObject() {
        initConfig();
        updateUserInfo();
    }

    public void initConfig() {
        // Skipped once a load has succeeded. After a failure the flag stays false, so a later call
        // fetches again.
        if (!mIsInitSystemConfig) {
            ConfigModel configModel = new ConfigModel();
            configModel.initSystemConfig(new ModelListener<SystemConfig>() {
                @Override
                public void onSuccess(SystemConfig result) {
                    mIsInitSystemConfig = true;
                    mSystemConfig = result;
                }

                @Override
                public void onFailure(String errorEvent, String message) {
                    // On failure, falls back to the JSON stored under "configuration_system" and
                    // parses it into the existing SystemConfig, or a new one. Parse errors are
                    // ignored and keep whatever fields were already set.
                    String configJsonObjectString = mPreferencesUtil.get(
                            "configuration_system", null);
                    if (configJsonObjectString != null) {
                        try {
                            if (mSystemConfig == null) {
                                mSystemConfig = new SystemConfig();
                            }
                            JSONUtil.parseString(mSystemConfig, configJsonObjectString);
                        } catch (Exception e) {

                        }
                    }
                    // Even when the stored copy was parsed, the flag stays false. The getters
                    // still return the stored values, but initConfig will fetch again next time.
                    mIsInitSystemConfig = false;
                }
            });
        }
    }

    private void updateUserInfo() {
        UserModel userModel = new UserModel();
        UserInfo userinfo = UserCache.getInstance().getLoginedUser();
        // Nothing is requested when no user is logged in.
        if (userinfo != null) {
            userModel.getUserInfo(null, userinfo.getTelnumber());
        }
    }

    public Context getContext() {
        return mContext;
    }


    public String getServiceTel() {
        return mSystemConfig == null ? "" : mSystemConfig.getServiceTel();
    }

    public String getAgreementURL() {

        return mSystemConfig == null ? "" : mSystemConfig.getProtocol_url();
    }

    public boolean isInitSystemConfig() {
        return mIsInitSystemConfig;
    }

    public void setIsInitSystemConfig(boolean isInitSystemConfig) {
        this.mIsInitSystemConfig = isInitSystemConfig;
    }


}
