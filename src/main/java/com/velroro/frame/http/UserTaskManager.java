/*
 * Starts asynchronous account requests. Each method copies its arguments, and for profile edits
 * fields of the logged-in user from UserCache, into a HashMap. It then starts a CommonTask whose
 * executeMethod receives the request as a JSONObject and calls the matching UserConnector
 * endpoint. The response goes to the given HttpCompletedListener. The three profile edits
 * (nickname, gender, birthday) all post to the same uploadUserInfo endpoint. Each one changes a
 * single field and fills the others from the cached user, so a logged-in user must be cached
 * before they are called.
 */
package com.velroro.frame.http;

import android.text.TextUtils;

import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.beans.httpentity.UploadAvatarResp;
import com.velroro.frame.beans.httpentity.UserInfoResp;
import com.velroro.frame.beans.httpentity.base.AuthRequestField;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.frame.http.task.CommonTask;
import hk.taldazo.common.util.MD5Util;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class UserTaskManager {

    /**
     * userInfo and its gender must be non-null, because their getters are called directly while
     * the map is built; note the outgoing "name" carries the nickname and "phone" the telephone
     * number.
     */
    public static void synchUserInfo(HttpCompletedListener<BaseResp> listener, UserInfo userInfo) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (userInfo == null) {
            new Exception("userInfo is null");
        }
        reqeMap.put("user_id", userInfo.getId());
        reqeMap.put("phone",userInfo.getTelnumber());
        reqeMap.put("iconurl",userInfo.getIconurl());
        reqeMap.put("smalliconurl",userInfo.getSmalliconurl());
        reqeMap.put("name",userInfo.getNickname());
        reqeMap.put("sex",userInfo.getGender().getCode());
        reqeMap.put("birthday", userInfo.getBirthday());
        // The map is handed to CommonTask, which supplies the JSONObject that executeMethod
        // forwards to the connector.
        new CommonTask<BaseResp>(listener, reqeMap) {

            @Override
            protected BaseResp executeMethod(JSONObject reqeJson) {
                return UserConnector.synchUserInfo(reqeJson);
            }
        }.execute();
    }


    public static void getUserInfo(HttpCompletedListener<UserInfoResp> listener, String phoneNum) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (TextUtils.isEmpty(phoneNum)) {
            new Exception("phoneNum is null");
        }
        reqeMap.put("telnumber", phoneNum);
        new CommonTask<UserInfoResp>(listener, reqeMap) {

            @Override
            protected UserInfoResp executeMethod(JSONObject reqeJson) {
                return UserConnector.getUserInfo(reqeJson);
            }
        }.execute();
    }


    public static void login(HttpCompletedListener<CommonResp<UserInfo>> listener, String phoneNum, String psd) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (TextUtils.isEmpty(phoneNum)) {
            new Exception("phoneNum is null");
        }
        if (TextUtils.isEmpty(psd)) {
            new Exception("psd is null");
        }
        reqeMap.put("telnumber", phoneNum);
        // The password goes out as MD5 applied twice (the hash of the hash string), never in plain
        // form.
        reqeMap.put("pwd", MD5Util.MD5(MD5Util.MD5(psd)));
        new CommonTask<CommonResp<UserInfo>>(listener, reqeMap) {

            @Override
            protected CommonResp<UserInfo> executeMethod(JSONObject reqeJson) {
                return UserConnector.login(reqeJson);
            }
        }.execute();
    }

    public static void register(HttpCompletedListener<CommonResp<UserInfo>> listener, String phoneNum, String psd, String code) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (TextUtils.isEmpty(phoneNum)) {
            new Exception("phoneNum is null");
        }
        if (TextUtils.isEmpty(psd)) {
            new Exception("psd is null");
        }
        if (TextUtils.isEmpty(code)) {
            new Exception("code is null");
        }
        reqeMap.put("telnumber", phoneNum);
        // Unlike login, register sends the password exactly as given; forgetPsd and resetPsd below
        // do the same.
        reqeMap.put("pwd", psd);
        reqeMap.put("code", code);
        new CommonTask<CommonResp<UserInfo>>(listener, reqeMap) {

            @Override
            protected CommonResp<UserInfo> executeMethod(JSONObject reqeJson) {
                return UserConnector.register(reqeJson);
            }
        }.execute();
    }

    public static void forgetPsd(HttpCompletedListener<BaseResp> listener, String phoneNum, String psd, String code) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (TextUtils.isEmpty(phoneNum)) {
            new Exception("phoneNum is null");
        }
        if (TextUtils.isEmpty(psd)) {
            new Exception("psd is null");
        }
        if (TextUtils.isEmpty(code)) {
            new Exception("code is null");
        }
        reqeMap.put("telnumber", phoneNum);
        reqeMap.put("pwd", psd);
        reqeMap.put("code", code);
        new CommonTask<BaseResp>(listener, reqeMap) {

            @Override
            protected BaseResp executeMethod(JSONObject reqeJson) {
                return UserConnector.forgetPsd(reqeJson);
            }
        }.execute();
    }

    public static void resetPsd(HttpCompletedListener<BaseResp> listener, String phoneNum, String curpsd, String newPsd) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (TextUtils.isEmpty(phoneNum)) {
            new Exception("phoneNum is null");
        }
        if (TextUtils.isEmpty(curpsd)) {
            new Exception("curpsd is null");
        }
        if (TextUtils.isEmpty(newPsd)) {
            new Exception("newPsd is null");
        }
        // Current and new passwords travel under "curpwd" and "newpwd", both unhashed.
        reqeMap.put("telnumber", phoneNum);
        reqeMap.put("newpwd", newPsd);
        reqeMap.put("curpwd", curpsd);
        new CommonTask<BaseResp>(listener, reqeMap) {

            @Override
            protected BaseResp executeMethod(JSONObject reqeJson) {
                return UserConnector.resetPsd(reqeJson);
            }
        }.execute();
    }


    public static void getCode(HttpCompletedListener<BaseResp> listener, String phoneNum, AuthRequestField.Reason reason, AuthRequestField.Type type) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (TextUtils.isEmpty(phoneNum)) {
            new Exception("phoneNum is null");
        }
        if (reason == null) {
            new Exception("reason is null");
        }
        if (type == null) {
            new Exception("type is null");
        }
        reqeMap.put("telnumber", phoneNum);
        // reason and type must be non-null, since getType() is called on each to get the value
        // sent.
        reqeMap.put("reason", reason.getType());
        reqeMap.put("type", type.getType());
        new CommonTask<BaseResp>(listener, reqeMap) {

            @Override
            protected BaseResp executeMethod(JSONObject reqeJson) {
                return UserConnector.getCode(reqeJson);
            }
        }.execute();
    }

    public static void uploadAvatar(HttpCompletedListener<UploadAvatarResp> listener, String phoneNum, final File file) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (TextUtils.isEmpty(phoneNum)) {
            new Exception("phoneNum is null");
        }
        reqeMap.put("telnumber", phoneNum);
        // file must be non-null here even though the connector tolerates null; "filename" drops
        // the last extension, so "me.jpg" is sent as "me", matching the multipart part name.
        reqeMap.put("filename", file.getName().lastIndexOf(".") < 0 ? file.getName() : file.getName().substring(0,file.getName().lastIndexOf(".")));
        new CommonTask<UploadAvatarResp>(listener, reqeMap) {

            @Override
            protected UploadAvatarResp executeMethod(JSONObject reqeJson) {
                return UserConnector.uploadAvatar(reqeJson, file);
            }
        }.execute();
    }

    public static void uploadNickName(HttpCompletedListener<BaseResp> listener, String phoneNum, String nickname) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (TextUtils.isEmpty(phoneNum)) {
            new Exception("phoneNum is null");
        }

        // The cached logged-in user supplies the unchanged fields, so it and its gender must be
        // non-null.
        UserInfo loginedUser=UserCache.getInstance().getLoginedUser();
        reqeMap.put("telnumber", phoneNum);
        reqeMap.put("nickname", nickname);
        // "name" keeps the cached real name while "nickname" carries the new value, so the
        // endpoint receives the full profile set.
        reqeMap.put("name", loginedUser.getName());
        reqeMap.put("sex", loginedUser.getGender().getCode());
        reqeMap.put("birthday", loginedUser.getBirthday());
        new CommonTask<BaseResp>(listener, reqeMap) {

            @Override
            protected BaseResp executeMethod(JSONObject reqeJson) {
                return UserConnector.uploadUserInfo(reqeJson);
            }
        }.execute();
    }

    public static void uploadGender(HttpCompletedListener<BaseResp> listener, String phoneNum, final Consultion.Gender gender) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (TextUtils.isEmpty(phoneNum)) {
            new Exception("phoneNum is null");
        }
        reqeMap.put("telnumber", phoneNum);
        // gender must be non-null, as its code is read directly.
        reqeMap.put("sex", gender.getCode());
        UserInfo loginedUser=UserCache.getInstance().getLoginedUser();
        reqeMap.put("nickname", loginedUser.getNickname());
        reqeMap.put("name", loginedUser.getName());
        reqeMap.put("birthday", loginedUser.getBirthday());
        new CommonTask<BaseResp>(listener, reqeMap) {

            @Override
            protected BaseResp executeMethod(JSONObject reqeJson) {
                return UserConnector.uploadUserInfo(reqeJson);
            }
        }.execute();
    }

    public static void uploadBirthday(HttpCompletedListener<BaseResp> listener, String phoneNum, String birthday) {
        HashMap<String, Object> reqeMap = new HashMap<>();
        if (TextUtils.isEmpty(phoneNum)) {
            new Exception("phoneNum is null");
        }
        reqeMap.put("telnumber", phoneNum);
        // The birthday string is sent exactly as given, with no format check in this class.
        reqeMap.put("birthday", birthday);
        UserInfo loginedUser=UserCache.getInstance().getLoginedUser();
        reqeMap.put("nickname", loginedUser.getNickname());
        reqeMap.put("name", loginedUser.getName());
        reqeMap.put("sex", loginedUser.getGender().getCode());
        new CommonTask<BaseResp>(listener, reqeMap) {

            @Override
            protected BaseResp executeMethod(JSONObject reqeJson) {
                return UserConnector.uploadUserInfo(reqeJson);
            }
        }.execute();
    }

}
