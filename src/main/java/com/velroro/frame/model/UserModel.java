/*
 * Wraps the account requests of UserTaskManager and keeps the logged-in user held by UserCache in
 * step with what the server accepted. Most operations form a chain: send a request, change the
 * cached UserInfo on success, call synchUserInfo with that same object, and only report success to
 * the ModelListener once that second call also succeeds. A failure at any step is passed to the
 * listener with its event and message unchanged. Profile updates read the phone number from the
 * cached user, so they need someone logged in. getCode also registers an SMS broadcast receiver
 * whose lifetime is kept in two fields and ended through the SMSReceiverListener it returns.
 */
package com.velroro.frame.model;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.velroro.R;
import com.velroro.core.db.DBManager;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.beans.httpentity.UploadAvatarResp;
import com.velroro.frame.beans.httpentity.UserInfoResp;
import com.velroro.frame.beans.httpentity.base.AuthRequestField;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.http.UserTaskManager;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.receiver.SMSCodeReceiver;
import com.velroro.frame.utils.ThreadExecutor;
import com.velroro.frame.utils.UserEncryptUtil;
import com.velroro.utils.DateUtils;

import java.io.File;

import org.json.JSONException;

public class UserModel {

    /**
     * Application context from ApplicationCache, used for date conversion, string resources and
     * the database; the activity passed to getCode is kept separately, only inside its callbacks.
     */
    private Context mContext;
    /**
     * Non-null only between a registration in getCode that did not throw and the returned
     * listener's onDestory.
     */
    private SMSCodeReceiver mSmsCodeReceiver;
    /**
     * Built once per registration cycle and handed back by every getCode call until onDestory
     * clears it.
     */
    private SMSReceiverListener mReceiverListener;


    public UserModel() {
        mContext = ApplicationCache.getInstance().getContext();
    }


    /**
     * Does nothing, and never calls the listener, when UserCache reports current user ID 0;
     * otherwise it passes on the cached user's id and password so both survive the refresh.
     */
    public void getUserInfo(final ModelListener<UserInfo> listener, final String phoneNum) {
        if (UserCache.getInstance().getCurrentUserID() != 0) {
            UserInfo user = UserCache.getInstance().getLoginedUser();
            getUserInfo(listener, phoneNum, user.getId(), user.getPassword());
        }
    }

    /**
     * Telephone, password and local id are set from the arguments instead of the response before
     * the user is cached. The birthday is reparsed with StringToLong_yyyyMM and reformatted with
     * LongToString_CN_yyyyMM, so the cache holds the CN form that uploadBirthday expects as input.
     * The refreshed object then replaces the cached user and the phone number becomes the last
     * input telephone.
     */
    private void getUserInfo(final ModelListener<UserInfo> listener, final String phoneNum, final long userid, final String psd) {
        UserTaskManager.getUserInfo(new HttpCompletedListener<UserInfoResp>() {
            @Override
            public void onSuccess(UserInfoResp result) {
                final UserInfo userInfo = result.getUserInfo();
                userInfo.setTelnumber(phoneNum);
                userInfo.setPassword(psd);
                if (!TextUtils.isEmpty(userInfo.getBirthday())) {
                    userInfo.setBirthday(DateUtils.LongToString_CN_yyyyMM(mContext,
                            DateUtils.StringToLong_yyyyMM(mContext, userInfo.getBirthday())));
                }
                userInfo.setId(userid);
                // avatar urls on the test server are discarded
                if (userInfo.getIconurl() == null || userInfo.getIconurl().startsWith("http://test2.example")) {
                    userInfo.setIconurl("");
                }
                if (userInfo.getSmalliconurl() == null || userInfo.getSmalliconurl().startsWith("http://test2.example")) {
                    userInfo.setSmalliconurl("");
                }
                UserCache.getInstance().setLoginUser(userInfo);
                UserCache.getInstance().setLastInputUserTel(phoneNum);
                if (listener != null) {
                    listener.onSuccess(userInfo);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (listener != null) {
                    listener.onFailure(errorEvent, message);
                }
            }
        }, phoneNum);
    }

    /**
     * Both returned URLs are written to the cached user before synchUserInfo runs, so if that sync
     * fails the cache keeps the new URLs while the listener receives onFailure.
     */
    public void uploadAvatar(final ModelListener<Boolean> listener, final String filePath) {
        File photoFile = new File(filePath);
        UserTaskManager.uploadAvatar(new HttpCompletedListener<UploadAvatarResp>() {
            @Override
            public void onSuccess(UploadAvatarResp result) {
                final UserInfo userInfo = UserCache.getInstance().getLoginedUser();
                userInfo.setIconurl(result.getIconurl());
                userInfo.setSmalliconurl(result.getSmalliconurl());
                UserCache.getInstance().setLoginUser(userInfo);
                UserTaskManager.synchUserInfo(new HttpCompletedListener<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        if (listener != null) {
                            listener.onFailure(errorEvent, message);
                        }
                    }
                }, userInfo);

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (listener != null) {
                    listener.onFailure(errorEvent, message);
                }
            }
        }, UserCache.getInstance().getLoginedUser().getTelnumber(), photoFile);
    }

    /**
     * The nickname reaches the cache only after uploadNickName succeeds, and the listener hears of
     * success only after synchUserInfo accepts the changed user as well.
     */
    public void uploadNickname(final ModelListener<Boolean> listener, final String nickname) {
        UserTaskManager.uploadNickName(new HttpCompletedListener<BaseResp>() {
            @Override
            public void onSuccess(BaseResp result) {
                final UserInfo userInfo = UserCache.getInstance().getLoginedUser();
                userInfo.setNickname(nickname);
                UserCache.getInstance().setLoginUser(userInfo);
                UserTaskManager.synchUserInfo(new HttpCompletedListener<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        if (listener != null) {
                            listener.onFailure(errorEvent, message);
                        }
                    }
                }, userInfo);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (listener != null) {
                    listener.onFailure(errorEvent, message);
                }
            }
        }, UserCache.getInstance().getLoginedUser().getTelnumber(), nickname);
    }

    /**
     * Same chain as uploadNickname: uploadGender, then the gender on the cached user, then
     * synchUserInfo, then the listener.
     */
    public void uploadGender(final ModelListener<Boolean> listener, final Consultion.Gender gender) {
        UserTaskManager.uploadGender(new HttpCompletedListener<BaseResp>() {
            @Override
            public void onSuccess(BaseResp result) {
                final UserInfo userInfo = UserCache.getInstance().getLoginedUser();
                userInfo.setGender(gender);
                UserCache.getInstance().setLoginUser(userInfo);
                UserTaskManager.synchUserInfo(new HttpCompletedListener<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        if (listener != null) {
                            listener.onFailure(errorEvent, message);
                        }
                    }
                }, userInfo);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (listener != null) {
                    listener.onFailure(errorEvent, message);
                }
            }
        }, UserCache.getInstance().getLoginedUser().getTelnumber(), gender);
    }

    /**
     * The argument is in the CN form that getUserInfo stores; it is parsed with
     * StringToLong_CN_yyyyMM and reformatted with LongToString_yyyyMM, and that plain form is what
     * the upload request carries.
     */
    public void uploadBirthday(final ModelListener<Boolean> listener, final String birthday) {
        final String newbirthday = DateUtils.LongToString_yyyyMM(mContext, DateUtils.StringToLong_CN_yyyyMM(mContext, birthday));
        UserTaskManager.uploadBirthday(new HttpCompletedListener<BaseResp>() {
            @Override
            public void onSuccess(BaseResp result) {
                final UserInfo userInfo = UserCache.getInstance().getLoginedUser();
                // An empty argument leaves the cached birthday as it was for the sync call.
                if (!TextUtils.isEmpty(birthday)) {

                    userInfo.setBirthday(newbirthday);
                }
                UserTaskManager.synchUserInfo(new HttpCompletedListener<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        // The converted value is used only for synchUserInfo; once the sync
                        // succeeds the CN form passed in is written back and the user is saved
                        // with setLoginUser, so the cache keeps the display form. If the sync
                        // fails, the object still carries the converted value but setLoginUser is
                        // not called here.
                        userInfo.setBirthday(birthday);
                        UserCache.getInstance().setLoginUser(userInfo);
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        if (listener != null) {
                            listener.onFailure(errorEvent, message);
                        }
                    }
                }, userInfo);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (listener != null) {
                    listener.onFailure(errorEvent, message);
                }
            }
        }, UserCache.getInstance().getLoginedUser().getTelnumber(), newbirthday);
    }

    /**
     * Clears the logged-in user on a ThreadExecutor thread after a fixed one-second pause, and
     * calls the listener from that thread. The listener is called without a null check, so it must
     * be non-null.
     */
    public void logout(final ModelListener<Boolean> listener) {
        ThreadExecutor.executeNormal(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    UserCache.getInstance().setLoginUser(null);
                    listener.onSuccess(true);
                } catch (InterruptedException e) {
                    // An interrupt during the pause skips clearing the user and reports an empty
                    // event with the localized logout-failed text.
                    listener.onFailure("", mContext.getString(R.string.tip_logout_failed));
                }
            }
        });
    }


    /**
     * Callbacks for getCode: onSuccess is called with true whenever the code request succeeds, and
     * CodeReceivered is called with each code the SMS receiver hands over.
     */
    public interface GetCodeListener {
        void onSuccess(boolean miss);

        void onFailure(String errorEvent, String message);

        void CodeReceivered(String code);
    }

    /**
     * Returned by getCode; onDestory unregisters the SMS receiver from the activity of the first
     * call and resets both fields.
     */
    public interface SMSReceiverListener {
        void onDestory();
    }


    /**
     * Three requests run in order: login, then the private getUserInfo with the id from
     * result.getT(), which caches the full user, then synchUserInfo with that user. Only the first
     * failure path checks the listener for null, so later steps need a non-null listener.
     */
    public void login(final ModelListener<UserInfo> listener, final String phoneNum, final String psd) {
        UserTaskManager.login(new HttpCompletedListener<CommonResp<UserInfo>>() {
            @Override
            public void onFailure(String errorEvent, String message) {
                if (listener != null) {
                    listener.onFailure(errorEvent, message);
                }
            }

            @Override
            public void onSuccess(CommonResp<UserInfo> result) {
                getUserInfo(new ModelListener<UserInfo>() {
                    @Override
                    public void onSuccess(final UserInfo userInfo) {
                        UserTaskManager.synchUserInfo(new HttpCompletedListener<BaseResp>() {
                            @Override
                            public void onSuccess(BaseResp result) {
                                listener.onSuccess(userInfo);
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                                listener.onFailure(errorEvent, message);
                            }
                        }, userInfo);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        listener.onFailure(errorEvent, message);
                    }
                }, phoneNum, result.getT().getId(), psd);
            }
        }, phoneNum, psd);
    }

    /**
     * The returned user is cached with the phone number and the typed password before
     * synchUserInfo runs, so a failed sync still leaves the new user logged in while the listener
     * gets onFailure.
     */
    public void register(final ModelListener<UserInfo> listener, final String phoneNum, final String psd, String code) {
        UserTaskManager.register(new HttpCompletedListener<CommonResp<UserInfo>>() {
            @Override
            public void onSuccess(CommonResp<UserInfo> result) {
                final UserInfo userInfo = result.getT();
                userInfo.setTelnumber(phoneNum);
                userInfo.setPassword(psd);
                UserCache.getInstance().setLoginUser(userInfo);
                UserTaskManager.synchUserInfo(new HttpCompletedListener<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp result) {
                        if (listener != null) {
                            listener.onSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        if (listener != null) {
                            listener.onFailure(errorEvent, message);
                        }
                    }
                }, userInfo);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (listener != null) {
                    listener.onFailure(errorEvent, message);
                }
            }
        }, phoneNum, psd, code);
    }

    /**
     * Only forwards the request; the cached user is not read or changed, so no login is needed.
     */
    public void forgetPsd(final ModelListener<Boolean> listener, final String phoneNum, final String psd, String code) {
        UserTaskManager.forgetPsd(new HttpCompletedListener<BaseResp>() {
            @Override
            public void onSuccess(BaseResp result) {
                if (listener != null) {
                    listener.onSuccess(true);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (listener != null) {
                    listener.onFailure(errorEvent, message);
                }
            }
        }, phoneNum, psd, code);
    }

    /**
     * Only after the server accepts the change is the cached password replaced with newPsd; this
     * needs a logged-in user in UserCache.
     */
    public void resetPsd(final ModelListener<Boolean> listener, final String phoneNum, final String psd, final String newPsd) {
        UserTaskManager.resetPsd(new HttpCompletedListener<BaseResp>() {
            @Override
            public void onSuccess(BaseResp result) {
                UserInfo userInfo = UserCache.getInstance().getLoginedUser();
                userInfo.setPassword(newPsd);
                UserCache.getInstance().setLoginUser(userInfo);
                if (listener != null) {
                    listener.onSuccess(true);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (listener != null) {
                    listener.onFailure(errorEvent, message);
                }
            }
        }, phoneNum, psd, newPsd);
    }


    /**
     * The receiver and the returned SMSReceiverListener are built once until onDestory. Later calls
     * keep the first call's listener, activity and reason for code delivery and unregistering.
     * Only the HTTP request uses the new arguments.
     */
    public SMSReceiverListener getCode(final GetCodeListener listener, final Activity activity, String phoneNum, final AuthRequestField.Reason reason, final AuthRequestField.Type type) {
        if (mSmsCodeReceiver == null) {
            mSmsCodeReceiver = new SMSCodeReceiver(new SMSCodeReceiver.CodeReceiverListener() {
                @Override
                public void CodeReceiveredToDo(String code) {
                    listener.CodeReceivered(code);
                }
            }, reason);
            // The receiver listens for the SMS_RECEIVED broadcast at the highest filter priority,
            // so among receivers of that ordered broadcast it is placed first.
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            filter.setPriority(Integer.MAX_VALUE);
            // If registration throws, the field is reset to null so the next getCode call tries to
            // register again; the code request below is still sent.
            try {
                activity.registerReceiver(mSmsCodeReceiver, filter);
            } catch (Exception e) {
                mSmsCodeReceiver = null;
            }
        }
        if (mReceiverListener == null) {
            mReceiverListener = new SMSReceiverListener() {
                @Override
                public void onDestory() {
                    // Both fields are cleared after unregistering, so a later getCode on this
                    // model registers a new receiver on its own activity.
                    if (mSmsCodeReceiver != null) {
                        // An exception from unregistering is swallowed so the two fields below are
                        // cleared in every case.
                        try {
                            activity.unregisterReceiver(mSmsCodeReceiver);
                        } catch (Exception e) {

                        }
                    }
                    mSmsCodeReceiver = null;
                    mReceiverListener = null;

                }
            };
        }
        // Sent on every call, whether a receiver was just registered, reused or failed to
        // register.
        UserTaskManager.getCode(new HttpCompletedListener<BaseResp>() {
            @Override
            public void onSuccess(BaseResp result) {
                listener.onSuccess(true);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                listener.onFailure(errorEvent, message);
            }
        }, phoneNum, reason, type);
        return mReceiverListener;
    }

    /**
     * Runs on the low-priority executor. The user is encrypted by UserEncryptUtil into user_data;
     * on JSONException the stack trace is printed, user_data is set to null and the row is still
     * saved. deleteAll runs before saveOrUpdate, so the UserInfo table ends with just this one
     * user.
     */
    private void addUserToDB(final UserInfo userInfo) {
        ThreadExecutor.executeLow(new Runnable() {
            @Override
            public void run() {
                byte[] user_data = null;
                try {
                    user_data = UserEncryptUtil.encryptUser(mContext, userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userInfo.setUser_data(user_data);
                DBManager.deleteAll(mContext, UserInfo.class);
                DBManager.saveOrUpdate(mContext, userInfo);
            }
        });
    }

}
