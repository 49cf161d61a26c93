/*
 * Converts a UserInfo to and from a byte array. It pairs JSON conversion through JSONUtil with
 * CompressEncrypt calls, both keyed by DESUtil.getUserCheckString().
 */
package com.velroro.frame.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.utils.JSONUtil;

import hk.taldazo.common.util.CompressEncrypt;
import hk.taldazo.common.util.DESUtil;

import org.json.JSONException;

public final class UserEncryptUtil {

    public static UserInfo parseUser(Context context, byte[] bytes)
            throws JSONException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        // The decrypted object is cast to String. A null or empty string yields null instead of an
        // empty user.
        String result = (String) CompressEncrypt.decryptObject(DESUtil.getUserCheckString(), bytes);
        if (!TextUtils.isEmpty(result)) {
            UserInfo user = new UserInfo();
            JSONUtil.parseString(user, result);
            return user;
        }
        return null;
    }

    public static byte[] encryptUser(Context context, UserInfo user) throws JSONException {
        String result = JSONUtil.toJsonObject(user).toString();
        // A null JSON string returns null without calling CompressEncrypt.
        if (result == null) {
            return null;
        }
        return CompressEncrypt.encryptObject(DESUtil.getUserCheckString(), result);
    }
}
