/*
 * Drives the login, registration, password-reset and verification-code screens: requestEvent
 * routes each Request key to one handler. Each handler validates the inputs read from the view,
 * checks the network, shows a progress dialog and calls UserModel. The model callback hides the
 * dialog and either toasts an error or moves the view on. A successful registration chains into a
 * default-nickname upload and then into login(). The SMS listener returned by the code request is
 * kept so that onDestroy can release it.
 */
package com.velroro.frame.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.base.IViewLifeAction;
import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.beans.httpentity.base.AuthRequestField;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.http.RespStatus;
import com.velroro.frame.model.UserModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.LoginVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.StringUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

public class LoginPresenter extends BasePresenter<LoginVListener> implements IViewLifeAction{

    /**
     * Each presenter owns one UserModel, and all four flows send their requests through it.
     */
    private UserModel mUserModel;
    /**
     * This is the application context from ApplicationCache, used for toasts and string lookups;
     * dialogs are built on mActivity instead.
     */
    private Context mContext;
    /**
     * Only the listener from the most recent getCode call is kept here; a later call replaces the
     * earlier one, and onDestroy releases whatever is held.
     */
    private UserModel.SMSReceiverListener mSMSReceiverListener;

    public LoginPresenter() {
        mUserModel = new UserModel();
        mContext = ApplicationCache.getInstance().getContext();
    }

    @Override
    public void requestEvent(Request key) {
        // Keys other than the five handled here are ignored.
        if (key == Request.Login_submit) {
            login();
        }else if (key == Request.Register_submit){
            register();
        }else if (key == Request.ResetPsd_submit){
            forgetPsd();
        }else if (key == Request.Register_getCode || key == Request.ResetPsd_getCode){
            // Both code-request keys share getCode, and the key itself decides which reason is
            // sent.
            getCode(key);
        }
    }

    //重置密码
    private void forgetPsd() {
        //1.判断当前手机号是否为空
        if (TextUtils.isEmpty(mVListener.getInputTel())){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_register_empty_tel));
            return;
        }
        //2.判断验证码是否为空
        if (TextUtils.isEmpty(mVListener.getCode())){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_register_empty_code));
            return;
        }
        //3.密码规则的验证
        final String password = mVListener.getInputPsd();
        if(TextUtils.isEmpty(password)){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_login_empty_psd));
            return;
        }
        // The minimum length is 6, so "abc12" (5 chars) is rejected while "abc123" passes.
        if(password != null && password.length() < 6){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_register_short_psd));
            return;
        }

        //4.判断网络状态
        final DialogProgressUtil progressUtil;
        // The network is checked before the dialog is created, so no progress dialog appears when
        // offline.
        if (!ContextUtils.getNetWorkState(mActivity)){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.http_none_network));
            return;
        }else {
            //5.请求服务器
            progressUtil = new DialogProgressUtil(mActivity);
            progressUtil.show(mContext.getString(R.string.tip_common_loading));
            mUserModel.forgetPsd(new ModelListener<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    ToastUtil.showShort(mContext,mContext.getString(R.string.tip_resetpsd_succeed));
                    progressUtil.hide();
                    // The reset request only reports a Boolean, so success just toasts and sends
                    // the view back to the Original target.
                    mVListener.intentTo(LoginVListener.IntentTo.Original);
                }
                @Override
                public void onFailure(String errorEvent, String message) {
                    ToastUtil.showShort(mContext,message);
                    progressUtil.hide();
                }
            },mVListener.getInputTel(),mVListener.getInputPsd(),mVListener.getCode());
        }
    }

    //用户注册
    private void register() {
        //1.判断当前手机号是否为空
        if (TextUtils.isEmpty(mVListener.getInputTel())){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_register_empty_tel));
            return;
        }
        //2.判断验证码是否为空
        if (TextUtils.isEmpty(mVListener.getCode())){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_register_empty_code));
            return;
        }
        //3.密码规则的验证
        final String password = mVListener.getInputPsd();
        if(TextUtils.isEmpty(password)){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_login_empty_psd));
            return;
        }
        // Same rules as the reset flow: empty tel, then empty code, then empty password, then a
        // password under 6 chars; the first failure toasts and stops. The tel format is not
        // checked here.
        if(password != null && password.length() < 6){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_register_short_psd));
            return;
        }

        //4.判断网络状态
        final DialogProgressUtil progressUtil;
        if (!ContextUtils.getNetWorkState(mActivity)){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.http_none_network));
            return;
        }else {
            //5.请求服务器
            progressUtil = new DialogProgressUtil(mActivity);
            // The dialog shows the logging-in text because a successful registration ends in
            // login().
            progressUtil.show(mContext.getString(R.string.tip_login_ing));
            mUserModel.register(new ModelListener<UserInfo>() {
                @Override
                public void onSuccess(UserInfo result) {
                    ToastUtil.showShort(mContext,mContext.getString(R.string.tip_register_succeed));
                    // The dialog is hidden before the nickname upload, and login() later shows its
                    // own dialog.
                    progressUtil.hide();
                    //由时间戳和用户id生成昵称后缀
                    String uid = String.valueOf(System.currentTimeMillis() + result.getId());
                    int length = uid.length();
                    //为用户设置默认昵称
                    mUserModel.uploadNickname(new ModelListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            // login() reads the tel and password from the view, so those fields
                            // must still hold the registration values at this point.
                            login();
                        }
                        @Override
                        public void onFailure(String errorEvent, String message) {
                            // A failed nickname upload does not block the flow; the user is logged
                            // in either way.
                            login();
                        }
                    }, mActivity.getString(R.string.register_default_nickname,uid.substring(length-7)));
                }
                @Override
                public void onFailure(String errorEvent, String message) {
                    ToastUtil.showShort(mContext,message);
                    progressUtil.hide();
                }
            },mVListener.getInputTel(),password,mVListener.getCode());
        }
    }

    //获取验证码
    private void getCode(Request key) {
        //1.判断网络
        if (!ContextUtils.getNetWorkState(mActivity)){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.http_none_network));
            return;
        }
        //2.判断手机格式
        if (!StringUtils.isTelnumber(mVListener.getInputTel())){
            // Unlike register and forgetPsd, code requests insist on a valid phone format before
            // anything is sent.
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_error_tel_type));
            return;
        }
        //3.如果当前为注册则reason传注册，否则为用户修改密码
        AuthRequestField.Reason reason = key == Request.Register_getCode ? AuthRequestField.Reason.Register : AuthRequestField.Reason.ResetPsd;
        //4.请求服务器获取验证码
        final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
        progressUtil.show(mContext.getString(R.string.tip_register_getcode_ing));
        // getCode returns an SMS receiver listener, stored so onDestroy can call onDestory on it.
        // CodeReceivered is invoked when a code arrives and fills it into the view.
        mSMSReceiverListener = mUserModel.getCode(new UserModel.GetCodeListener() {
            @Override
            public void onSuccess(boolean result) {
                mVListener.sendCodeSucceed();
                ToastUtil.showShort(mContext,mContext.getString(R.string.tip_register_getcode_secceed));
                progressUtil.hide();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                String m = "";
                // A TIMEOUT status is shown as the no-network message. Any other failure shows the
                // server message, and a null errorEvent falls through to it.
                if (errorEvent != null && errorEvent.equals(RespStatus.TIMEOUT.getStatus())){
                    m = mContext.getString(R.string.http_none_network);
                }else {
                    m = message;
                }
                ToastUtil.showShort(mContext,m);
                progressUtil.hide();
            }

            @Override
            public void CodeReceivered(String code) {
                // The received code is written into the code field so the user does not have to
                // type it.
                mVListener.setInputCode(code);
            }
        }, mActivity,mVListener.getInputTel(),reason, AuthRequestField.Type.Sms);
    }

    //登陆
    private void login() {
        //1.判断账号是否为空
        if (TextUtils.isEmpty(mVListener.getInputTel())){
            // Checks run in the order empty tel, empty password, tel format, network; the first
            // one that fails shows its toast and stops.
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_login_empty_tel));
            return;
        }
        //2.判断密码是否为空
        if (TextUtils.isEmpty(mVListener.getInputPsd())){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_login_empty_psd));
            return;
        }
        //3.判断手机号是否正确
        if (!StringUtils.isTelnumber(mVListener.getInputTel())){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.tip_error_tel_type));
            return;
        }
        //4.判断网络是否可用
        final DialogProgressUtil progressUtil;
        if (!ContextUtils.getNetWorkState(mActivity)){
            ToastUtil.showShort(mContext,mActivity.getString(R.string.http_none_network));
            return;
        }
        //5.请求服务器
        progressUtil = new DialogProgressUtil(mActivity);
        progressUtil.show(mContext.getString(R.string.tip_login_ing));
        mUserModel.login(new ModelListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                ToastUtil.showShort(mContext,mContext.getString(R.string.tip_login_succeed));
                progressUtil.hide();
                // Login success takes the same Original route as a successful password reset.
                mVListener.intentTo(LoginVListener.IntentTo.Original);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                String m;
                // Calling equals on the constant keeps a null errorEvent safe. The two known
                // statuses get specific wrong-tel and wrong-password messages, and anything else
                // shows the server message.
                if (RespStatus.USER_NONEXIST.getStatus().equals(errorEvent)){
                    m = mContext.getString(R.string.tip_login_error_tel);
                }else if (RespStatus.CERTIFICATION_FAILED.getStatus().equals(errorEvent)){
                    m = mContext.getString(R.string.tip_login_error_psd);
                }else {
                    m = message;
                }
                ToastUtil.showShort(mContext,m);
                progressUtil.hide();
            }
        },mVListener.getInputTel(),mVListener.getInputPsd());
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // This is null until getCode has run at least once.
        if (mSMSReceiverListener != null) mSMSReceiverListener.onDestory();
    }
}
