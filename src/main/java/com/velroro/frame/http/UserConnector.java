/*
 * Static HTTP endpoints for account operations, called from the CommonTask subclasses in
 * UserTaskManager. Each public method pairs a fixed path with a fresh response object of the
 * expected type and posts the prepared JSON. The ordinary route is the private postHttp, which
 * reads the auth host URL from FrameworkConfig via the cached application context. It then hands
 * action and host separately to the inherited six-argument postHttp. Avatar upload builds its own
 * request instead. It copies the header JSON into the body under "http_headers", attaches the file
 * as a part named "icon", and parses the reply through ResultBuilder.
 */
package com.velroro.frame.http;

import android.content.Context;

import com.velroro.core.http.HttpCoreUtil;
import com.velroro.core.http.HttpHeaderUtil;
import com.velroro.core.http.base.RequestParams;
import com.velroro.core.http.base.ResponseResult;
import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.beans.httpentity.UploadAvatarResp;
import com.velroro.frame.beans.httpentity.UserInfoResp;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.frame.cache.ApplicationCache;

import hk.taldazo.facade.config.FrameworkConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户HTTP连接器
 */
public class UserConnector extends HttpConnector {

    /**
     * Paths relative to the auth host; postHttp passes path and host separately, while the avatar
     * upload concatenates them itself.
     */
    private static final String SYNCH_USER = "/api/system/setuser";
    private static final String GET_USERINFO = "/Auth/social/downloaduserinfo.do";
    private static final String LOGIN = "/Auth/account/confirmInfo.do";
    private static final String REGISTER = "/Auth/account/doRegister.do";
    private static final String FORGET_PSD = "/Auth/account/doForgetPassword.do";
    private static final String RESET_PSD = "/Auth/account/resetPasswd.do";
    private static final String GET_CODE = "/Auth/account/getAuthCode.do";
    private static final String UPLOAD_USER_INFO = "/Auth/social/userinfo.do";
    private static final String UPLOAD_AVATAR = "/Auth/social/setusericonv2.do";


    public static BaseResp synchUserInfo(JSONObject reqeJson) {
        // The anonymous BaseResp has an empty parseObj, so whatever payload it is handed is
        // ignored; the same pattern recurs for the other BaseResp-only endpoints below.
        return postHttp(SYNCH_USER, reqeJson, new BaseResp() {
            @Override
            public void parseObj(Object opt) throws JSONException {
            }
        });
    }


    public static UserInfoResp getUserInfo(JSONObject reqeJson) {
        // The response starts with an empty list and the element class UserInfo, giving it a
        // target type for the returned entries.
        return postHttp(GET_USERINFO, reqeJson, new UserInfoResp(new ArrayList<UserInfo>(), UserInfo.class));
    }

    public static CommonResp<UserInfo> login(JSONObject reqeJson) {
        // A new UserInfo per call, so concurrent requests never write into the same object.
        return postHttp(LOGIN, reqeJson, new CommonResp<UserInfo>(new UserInfo()));
    }


    public static CommonResp<UserInfo> register(JSONObject reqeJson) {
        return postHttp(REGISTER, reqeJson, new CommonResp<UserInfo>(new UserInfo()));
    }

    public static BaseResp forgetPsd(JSONObject reqeJson) {
        return postHttp(FORGET_PSD, reqeJson, new BaseResp() {
            @Override
            public void parseObj(Object opt) throws JSONException {
            }
        });
    }

    public static BaseResp resetPsd(JSONObject reqeJson) {
        return postHttp(RESET_PSD, reqeJson, new BaseResp() {
            @Override
            public void parseObj(Object opt) throws JSONException {
            }
        });
    }

    public static BaseResp getCode(JSONObject reqeJson) {
        return postHttp(GET_CODE, reqeJson, new BaseResp() {
            @Override
            public void parseObj(Object opt) throws JSONException {
            }
        });
    }

    public static BaseResp uploadUserInfo(JSONObject reqeJson) {
        return postHttp(UPLOAD_USER_INFO, reqeJson, new BaseResp() {
            @Override
            public void parseObj(Object opt) throws JSONException {
            }
        });
    }

    public static UploadAvatarResp uploadAvatar(JSONObject reqeJson, File file) {
        return postHttpForUploadAvatar(UPLOAD_AVATAR, reqeJson, file);
    }


    /**
     * The response object passed in is the one that gets filled, which lets the generic return
     * type match the caller's concrete type.
     */
    private static <T extends BaseResp> T postHttp(String action, JSONObject reqeJson, T response) {
        Context context = ApplicationCache.getInstance().getContext();
        FrameworkConfig frameworkConfig= FrameworkConfig.getConfig(context);
        String URL= frameworkConfig.getHttpRequestHost().getAuthHostUrl();
        return postHttp(action,URL, reqeJson, response, false, true);
    }


    protected static UploadAvatarResp postHttpForUploadAvatar(String action, JSONObject reqeJson, File file) {
        try {
            // Replacing null with an empty object lets the headers be added, so the null check
            // before setRequestJsonData always passes.
            if (reqeJson == null) {
                reqeJson = new JSONObject();
            }

            Context context = ApplicationCache.getInstance().getContext();
            FrameworkConfig frameworkConfig= FrameworkConfig.getConfig(context);
            String  URL= frameworkConfig.getHttpRequestHost().getAuthHostUrl().concat(action);

            // A JSONException here is swallowed and the request is still sent, just without the
            // "http_headers" entry.
            try {
                JSONObject jsonObject = HttpHeaderUtil.getJsonHeaders(context);
                reqeJson.put("http_headers", jsonObject);
            } catch (JSONException e) {

            }
            RequestParams vo = new RequestParams(URL);
            if (reqeJson != null) {
                vo.setRequestJsonData(reqeJson);
            }
            if (file != null) {
                // The part's file name drops the last extension: "avatar.png" gives "avatar",
                // "a.b.jpg" gives "a.b", and "photo" (lastIndexOf -1) stays "photo".
                int dotIndex = file.getName().lastIndexOf(".");
                vo.putFile("icon", file, "application/octet-stream", dotIndex < 0 ? file.getName() : file.getName().substring(0, dotIndex));
            }
            UploadAvatarResp r = new UploadAvatarResp();
            // ResultBuilder fills r in place, so r is what is returned whenever the core call
            // yields a non-null result.
            ResponseResult result = HttpCoreUtil.doOkHttpPost(context,vo, new ResultBuilder<UploadAvatarResp>(r),true);
            if (result == null) {
                r = null;
            }
            return r;

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
