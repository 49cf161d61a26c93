/*
 * Keeps the logged-in user in memory and also in preferences, stored as JSON that DES encrypts
 * into a hex string, so it survives restarts. setLoginUser writes to both places. getLoginedUser
 * reads memory first; on a miss it decrypts and parses the stored copy, then caches it back in
 * memory. isLogined, getCurrentUserID and logout all build on these two methods. ApplicationCache
 * must be set up before the first getInstance call, because the constructor takes its context.
 */
package com.velroro.frame.cache;

import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.utils.JSONUtil;
import com.velroro.utils.cache.PreferencesUtil;

import hk.taldazo.common.util.DESUtil;

import java.util.concurrent.atomic.AtomicReference;

/**
 *登录相关信息
 */
public class UserCache {
    private static UserCache mInstance;

    private final String LAST_LOGIN_USER = "configuration_lastloginuser";
    private final String LAST_INPUT_USER_TEL = "configuration_lastinput_usertel";
    private final AtomicReference<UserInfo> userReference = new AtomicReference<UserInfo>();

    private PreferencesUtil mPreferencesUtil;

    public static UserCache getInstance() {
        if (mInstance == null) {
            mInstance = new UserCache();
        }
        return mInstance;
    }

    private UserCache() {
        this.mPreferencesUtil = new PreferencesUtil(ApplicationCache.getInstance().getContext());
    }

    public synchronized void setLoginUser(UserInfo user) {
        // Memory is updated before storage is written. So even if encryption fails, the current
        // session still sees the new user while the stored entry is cleared.
        userReference.set(user);
        if (user == null) {
            mPreferencesUtil.remove(LAST_LOGIN_USER);
        } else {
            String usercode = null;
            try {
                usercode = JSONUtil.toJsonObject(user).toString();
                usercode = DESUtil.encrypthexstring(DESUtil.getUserCheckString(),
                        usercode);
            } catch (Exception e) {
                usercode = null;
                e.printStackTrace();
            }
            // When serialization or encryption fails, the stored entry is removed rather than
            // leaving an older user in place.
            if (usercode == null)
                mPreferencesUtil.remove(LAST_LOGIN_USER);
            else
                mPreferencesUtil.putString(LAST_LOGIN_USER, usercode);
        }
    }

    public synchronized UserInfo getLoginedUser() {
        UserInfo value = null;
        UserInfo result = userReference.get();
        if (result != null) {
            value = result;
        } else {
            // With memory empty, falls back to storage. A missing entry or a failed decryption
            // both return null.
            String cachebody = mPreferencesUtil.getString(LAST_LOGIN_USER, null);
            if (cachebody == null)
                value = result;
            else {
                cachebody = DESUtil.decrypthexstring(
                        DESUtil.getUserCheckString(), cachebody);
                if (cachebody == null)
                    value = result;
                else {
                    // If parseString throws, value still holds the new UserInfo created just
                    // before. The method then returns a partly filled object that is not cached,
                    // so the next call reads storage again.
                    try {
                        value = new UserInfo();
                        JSONUtil.parseString(value, cachebody);
                        if (value != null) {
                            userReference.set(value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    public long getCurrentUserID() {
        // Returns 0 when no user is logged in.
        return getLoginedUser() == null ? 0 : getLoginedUser().getId();
    }

    public String getLastInputUserTel() {
        // Returns "" when no telephone number has been stored.
        return mPreferencesUtil.get(LAST_INPUT_USER_TEL, "");
    }

    public void setLastInputUserTel(String phoneNum) {
        mPreferencesUtil.put(LAST_INPUT_USER_TEL, phoneNum);
    }

    // 判断用户是否登录
    public synchronized boolean isLogined() {
        return getLoginedUser() != null;
    }

    public synchronized void logout() {
        // Clears both the in-memory user and the stored one by passing null through setLoginUser.
        setLoginUser(null);
    }

}
