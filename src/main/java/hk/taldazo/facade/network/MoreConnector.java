/*
 * Wraps a set of server calls as static methods, each of which builds a JSON payload, takes a base
 * URL from FrameworkConfig's host settings, appends one of the relative paths below and posts
 * through OkHttpConnector. Most methods mark the request for encryption, attach the JSON and force
 * a multipart body before posting; redirect and getUpdateLastVersion post a bare URL with no
 * payload. A ResultBuilder turns each reply into a typed result, either one of the three defined
 * here or a BUILDER exposed by a business-object class. Every request method catches any
 * exception, prints its stack trace and returns null, so a null return means no result was
 * produced at all, not a server-reported failure. The class holds no mutable state, and its
 * builders keep nothing between calls.
 */
package hk.taldazo.facade.network;

import android.content.Context;
import android.text.TextUtils;

import hk.taldazo.common.network.OkHttpConnector;
import hk.taldazo.common.network.RequestParams;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.network.ResultBuilder;
import hk.taldazo.facade.bo.HotLine;
import hk.taldazo.facade.bo.MessageItem;
import hk.taldazo.facade.bo.ReferrerInfo;
import hk.taldazo.facade.bo.ShakeSign;
import hk.taldazo.facade.bo.ShareText;
import hk.taldazo.facade.bo.SlotMachine;
import hk.taldazo.facade.bo.SlotMachineIntergration;
import hk.taldazo.facade.bo.SquareAppInfo;
import hk.taldazo.facade.bo.UpdateVersionInfo;
import hk.taldazo.facade.bo.UserInfo;
import hk.taldazo.facade.bo.WeiboInfo;
import hk.taldazo.facade.config.FrameworkConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用模块连接的WEB WEBSERVICE接口实现类
 */
public class MoreConnector {
	// 服务端接口URL
	private static final String URL_APP_SLOTMACHINE_REQUEST = "/Application/tiger/tiger.jsp";
	/**
	 * Used by both slot-machine methods; they differ only in payload fields and in the builder
	 * applied to the reply.
	 */
	private static final String URL_APP_SLOTMACHINE_PSB = "/Application/tiger/psb.jsp";
	/**
	 * Relative path only: each method joins it to a host base it picks itself, so the same prefix
	 * can end up on different hosts.
	 */
	private static final String URL_APP_SHAKESIGN = "/Application/sign.do";
	private static final String URL_APP_CHARITY = "/Application/charity.do";
	
	/**
	 * The account and profile paths below are joined to the auth host base, and so are the
	 * /Application social paths used by the referrer, share-text and square-app calls.
	 */
	private static final String URL_APP_RESET_PASSWD = "/Auth/account/resetPasswd.do";
	private static final String URL_APP_RESET_USERINFO = "/Auth/social/userinfo.do";
	private static final String URL_APP_DOWNLOAD_USERINFO = "/Auth/social/downloaduserinfo.do";
	private static final String URL_APP_SET_REFEREE = "/Application/social/setreferee.do";
	private static final String URL_APP_GET_REFEREE = "/Application/social/getrefer.do";
	private static final String URL_APP_GET_SHARE_TEXT = "/Application/social/getsharetext.do";
	private static final String URL_APP_GET_SYSTEM_MESSAGE = "/Application/taldazo/sysmsg.jsp";
	private static final String URL_APP_GET_LAST_VERSION = "/Application/update/getlatestversion.do";
	private static final String URL_APP_SQUAREAPP = "/Application/social/squareapp.do";
	/**
	 * Joined to getAppHttpHostUrl, which no other method in this class uses as a base.
	 */
	private static final String URL_APP_GET_Hotline = "/Application/getHotline.do";
	private static final String URL_APP_REDIRECT = "/Application/Redirect/geturl.do";
	
	/**
	 * 二维码获取跳转地址
	 */
    private static final ResultBuilder<String> REDIRECTURL_BUILDER = new ResultBuilder<String>() {
        @Override
        public String createJSONResult(JSONObject jsonObj) throws JSONException {
            // optString gives an empty string instead of throwing when url is absent, so this
            // builder never fails on a missing field; resetPasswd, resetUserInfo and setReferrer
            // also use it, so their typed result is only this string.
            return jsonObj.optString("url");
        }};

    /**
	 * 获取所有最新消息列表的解析器
	 */
	public static final ResultBuilder<List<MessageItem>> GETSYSTEMMESSAGE_BUILDER = new ResultBuilder<List<MessageItem>>() {
		@Override
		public List<MessageItem> createJSONResult(JSONObject jsonObj) throws JSONException {
			// getJSONArray sits outside the try, so a missing msg_list escapes as JSONException
			// from createJSONResult, while any failure inside the loop is swallowed and turns the
			// whole list into null.
			JSONArray msgs = jsonObj.getJSONArray("msg_list");
			try {
			    List<MessageItem> msg_list = new ArrayList<MessageItem>();
			    // Server timestamps are read as GMT; new formatters are built on every call, so no
			    // SimpleDateFormat, which is not thread-safe, is shared between concurrent parses.
			    SimpleDateFormat sdfSystem = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US ); 
			    sdfSystem.setTimeZone(TimeZone.getTimeZone("GMT")); 
			    // Device-zone formatter used to render and then re-read each GMT instant in local
			    // wall-clock form.
			    SimpleDateFormat sdfNow = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault()); 
			    sdfNow.setTimeZone(TimeZone.getDefault());
			    Date gpsUTCDate = null;
			    for (int j = 0; j < msgs.length(); j++) {
	                JSONObject obj = msgs.getJSONObject(j);
	                MessageItem msgTemp = new MessageItem();
	                // msg_id arrives as a string; a non-numeric value throws
	                // NumberFormatException, which the catch below turns into a null result for
	                // the whole list.
	                msgTemp.setId(Integer.parseInt((obj.getString("msg_id"))));
	                gpsUTCDate = sdfSystem.parse(obj.getString("publish_time"));
	                // The GMT instant is printed in the device zone and parsed back with that same
	                // zone, so the stored Date normally keeps the same instant; for example
	                // 12:00:00 GMT prints as 20:00:00 on a UTC+8 device and reads back as that
	                // moment.
	                String localTime = sdfNow.format(gpsUTCDate);
	                msgTemp.setDateTime(sdfNow.parse(localTime));
	                msgTemp.setContent(obj.getString("msg_body"));
	                msg_list.add(msgTemp);
	            }
                return msg_list;
			}catch (Exception e) {
                e.printStackTrace();
            }
			// Reached only after an exception in the loop; items already built are discarded, and
			// an empty msg_list instead yields an empty list, not null.
			return null;
		}};
	
		/**
		 * 获取热线
		 */
		public static final ResultBuilder<Map<String,Object>> GETHOTLINE_BUILDER = new ResultBuilder<Map<String,Object>>() {
			@Override
			public Map<String, Object> createJSONResult(JSONObject jsonObj)
					throws JSONException {
				// getString throws JSONException when result or text is missing, so both fields
				// are required even on replies that report failure.
				String result = jsonObj.getString("result");
				String text=jsonObj.getString("text");
				List<HotLine> hotLinelist =new ArrayList<HotLine>();
				Map<String, Object> resultMap =new HashMap<String, Object>();
				resultMap.put("result", result);
				resultMap.put("text", text);
				// Hotlines are parsed and stored only when result equals success exactly;
				// otherwise the map holds just result and text, so callers must check for the
				// hotlines key before reading it.
				if ("success".equals(result)) {
					org.json.JSONArray jsonArray =new JSONArray();
					jsonArray=jsonObj.getJSONArray("hotlines");
					for (int i = 0; i < jsonArray.length(); i++) {
					    HotLine appInfo=new HotLine();
					    JSONObject jsonO=jsonArray.getJSONObject(i);
					    // Each HotLine field is read with getString, so one entry lacking any of
					    // the four keys aborts the whole parse with JSONException and no partial
					    // list is returned.
					    appInfo.setCreatetime(jsonO.getString("createtime"));
					    appInfo.setHotline(jsonO.getString("hotline"));
					    appInfo.setId(jsonO.getString("id"));
					    appInfo.setMarketid(jsonO.getString("marketid"));
					    hotLinelist.add(appInfo);
					}
					resultMap.put("hotlines", hotLinelist);
				}
				return resultMap;
			}
		};
	/**
	 * 摇一摇随机慈善捐款
	 * 
	 * @param context 调用方的Context
	 * @param telnumber
	 *            用户手机号
	 * @param adid
	 *           广告编码	
	 * @return
	 *         Map<String, Object>包含两个键值对：
	 * <li><String,String>("result", "success") 成功；
	 * <li><String,String>("text", "");</li>
	 * <li><String,Object>("integration", Integer);<br/>
	 *              			若result，则存在该键值对
	 *              			<li>integration大于0则表示转动成功，integration的值就是摇一摇后返回的具体积分值</li>
	 *              			<li>integration值为0则表示转动失败，失败原因由text键值对的值表示</li>
	 */
	public static final ResponseResult charityShake(Context context, String telnumber,String adid,double[] location) {
		try {
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAuthHostUrl();
			JSONObject json = new JSONObject();
			// This endpoint takes the phone number under telnumber, while signShake sends it under
			// user_number.
			json.put("telnumber", telnumber);
			// ad_id is sent only when an ad code is given; the key is left out rather than sent as
			// null.
			if (null != adid)
				json.put("ad_id", adid);
			// Latitude is read from index 0 and longitude from index 1; an array with fewer than
			// two elements throws inside the try and the method returns null.
			if(null != location){
			    json.put("user_location_latitude", location[0]);
			    json.put("user_location_longtitude", location[1]);
			}
			// Joined to the auth host base.
			strUrl += URL_APP_CHARITY;
            RequestParams vo = new RequestParams(strUrl);
            // Every payload-carrying call here sets the same three options: encrypt, attach this
            // JSON, and send it as a multipart body.
            vo.setEncryption(true);
            vo.setRequestJsonData(json);
            vo.setForceMultipartEntity(true);
            // The reply goes through the same ShakeSign builder as signShake, so both shake calls
            // yield the same result shape.
            return OkHttpConnector.post(context, vo, ShakeSign.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
    /**
     * 获取广场应用列表
     * 
     * @param context
     *            调用方的Context
     * @param userNumber
     *            用户手机号
     * @param type
     *            广场应用类型
     * @return 返回广场应用列表list，和状态
     * {@code List<SquareAppInfo> appInfoList =}
     * (List<SquareAppInfo>)response.getResponseObject("appList");
     * 
     */
	public static final ResponseResult getSquareAppList(Context context,String userNumber,String type) {
		try {
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAuthHostUrl();
			JSONObject json = new JSONObject();
			json.put("user_number", userNumber);
			json.put("type", type);
			strUrl += URL_APP_SQUAREAPP;
			RequestParams vo = new RequestParams(strUrl);
			vo.setEncryption(true);
			vo.setRequestJsonData(json);
			vo.setForceMultipartEntity(true);
			// postList parses the array found under appList with SquareAppInfo.BUILDER; callers
			// read it back from the response under that same key.
			return OkHttpConnector.postList(context, vo, SquareAppInfo.BUILDER, "appList");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 摇一摇随机签到
	 * 
	 * @param context 调用方的Context
	 * @param telnumber
	 *            用户手机号
	 * @param adid
	 *           广告编码	
	 * @return
	 *         Map<String, Object>包含两个键值对：
	 * <li><String,String>("result", "success") 成功；
	 * <li><String,String>("text", "");</li>
	 * <li><String,Object>("integration", Integer);<br/>
	 *              			若result，则存在该键值对
	 *              			<li>integration大于0则表示转动成功，integration的值就是摇一摇后返回的具体积分值</li>
	 *              			<li>integration值为0则表示转动失败，失败原因由text键值对的值表示</li>
	 */
	public static final ResponseResult signShake(Context context, String telnumber,String adid,double[] location) {
		try {
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAuthHostUrl();
			JSONObject json = new JSONObject();
			// Apart from this key name and the path, the payload matches charityShake's: optional
			// ad_id and optional two-element location.
			json.put("user_number", telnumber);
			if (null != adid)
				json.put("ad_id", adid);
			if(null != location){
			    json.put("user_location_latitude", location[0]);
			    json.put("user_location_longtitude", location[1]);
			}
			strUrl += URL_APP_SHAKESIGN;
            RequestParams vo = new RequestParams(strUrl);
            vo.setEncryption(true);
            vo.setRequestJsonData(json);
            vo.setForceMultipartEntity(true);
            return OkHttpConnector.post(context, vo, ShakeSign.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
    
    /**
     * 二维码扫描返回之后的连接处理
     * 
     * @param context 调用方的Context
	 * @return
	 *         Map<String, Object>包含两个键值对：
	 * <li><String,String>("result", "success") 成功；
	 * <li><String,String>("text", "");</li>
	 * <li><String,Object>("url", Integer);<br/>
	 *              			若result，则存在该键值对
	 *              			<li>url转动成功，url的值就是返回的具体值</li>
	 *              			<li>失败原因由text键值对的值表示</li>
     */
	public static final ResponseResult redirect(Context context){
		try {
		    // Stays null if the post throws, but the catch below returns null directly anyway.
		    ResponseResult result = null;
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAppHostUrl().concat(URL_APP_REDIRECT);
			// This overload takes the full URL plus two null arguments, so no JSON payload is
			// built and this method sets no encryption or multipart flags.
			result = OkHttpConnector.post(context, strUrl, null, null, REDIRECTURL_BUILDER);
			return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
		return null;
	}
    /**
     * 老虎机
     * @param context 调用方的Context
     * @return
     *         Map<String, Object>包含两个键值对：
     * <li><String,String>("result", "success") 成功；
     * <li><String,String>("text", "");</li>
     * <li><String,Object>("tiger_no", Integer);<br/>
     *                      若result，则存在该键值对
     *                      <li>tiger_no转动成功，tiger_no的值就是转动结果</li>
     *                      <li>失败原因由text键值对的值表示</li>
     */
	public static final ResponseResult requestSoltManchine(final Context context, String telnumber, String betpoint) {
		try {
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAppHostUrl();
			JSONObject json = new JSONObject();
			json.put("telnumber", telnumber);
			// betpoint is forwarded as a string without any check on its value.
			json.put("betpoint", betpoint);
			strUrl += URL_APP_SLOTMACHINE_PSB;
			RequestParams vo = new RequestParams(strUrl);
			vo.setEncryption(true);
			vo.setRequestJsonData(json);
			vo.setForceMultipartEntity(true);
			return OkHttpConnector.post(context, vo, SlotMachine.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
     * 老虎机
     * @param context 调用方的Context
     * @return
     *         Map<String, Object>包含两个键值对：
     * <li><String,String>("result", "success") 成功；
     * <li><String,String>("text", "");</li>
     * <li><String,Object>("tiger_no", Integer);<br/>
     *                      若result，则存在该键值对
     *                      <li>tiger_no转动成功，tiger_no的值就是转动结果</li>
     *                      <li>失败原因由text键值对的值表示</li>
     */
    public static final ResponseResult requestSoltManchineData(final Context context, String telnumber) {
        try {
            FrameworkConfig config = FrameworkConfig.getConfig(context);
            String strUrl = config.getHttpRequestHost().getAppHostUrl();
            JSONObject json = new JSONObject();
            json.put("telnumber", telnumber);
            // Same path as requestSoltManchine; this call omits betpoint and reads the reply with
            // SlotMachineIntergration.BUILDER instead of SlotMachine.BUILDER.
            strUrl += URL_APP_SLOTMACHINE_PSB;
            RequestParams vo = new RequestParams(strUrl);
            vo.setEncryption(true);
            vo.setRequestJsonData(json);
            vo.setForceMultipartEntity(true);
            return OkHttpConnector.post(context, vo, SlotMachineIntergration.BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	/**
	 * 获取最新版本数据
	 * 
     * @param context 调用方的Context
     * @return 服务端返回结果
	 */
    public static final ResponseResult getUpdateLastVersion (final Context context){
		try {
            ResponseResult result = null;
            FrameworkConfig config = FrameworkConfig.getConfig(context);
            String strUrl = config.getHttpRequestHost().getAuthHostUrl().concat(URL_APP_GET_LAST_VERSION);
            // Like redirect, posts the bare URL with null extra arguments and no JSON body; the
            // reply is parsed by UpdateVersionInfo.BUILDER.
            result = OkHttpConnector.post(context, strUrl, null, null, UpdateVersionInfo.BUILDER);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
		return null;
	}
	/**
	 * 重置密码
	 * 
     * @param context 调用方的Context
	 * @param telnumber
	 *            用户手机号
	 * @param currentPassword
	 *           当前密码	
     * @param newPassword
     *           新密码 
     * @return 服务端返回结果
	 */
	public static final ResponseResult resetPasswd(Context context, String telnumber,String currentPassword,String newPassword) {
		try {
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAuthHostUrl();
			JSONObject json = new JSONObject();
			json.put("telnumber", telnumber);
			// Both current and new password go into the JSON payload as given; nothing here
			// compares them or checks them for emptiness.
			json.put("curpwd", currentPassword);
			json.put("newpwd", newPassword);
			strUrl += URL_APP_RESET_PASSWD;
            RequestParams vo = new RequestParams(strUrl);
            vo.setEncryption(true);
            vo.setRequestJsonData(json);
            vo.setForceMultipartEntity(true);
            // Read with REDIRECTURL_BUILDER, so the typed result is only the url field of the
            // reply, empty when the server sends none.
            return OkHttpConnector.post(context, vo, REDIRECTURL_BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
	/**
	 * 修改用户信息（回写数据）
	 * 
     * @param context 调用方的Context
     * @param userInfo 用户信息
     * @param weiboInfo 用户的社交信息
     * @param biaoji 性别选择标记 ， 如果为0则代表为空
     * @param sex 性别选择 
     * @return 服务端返回结果
	 */
	public static final ResponseResult resetUserInfo(Context context, UserInfo userInfo,
			WeiboInfo weiboInfo, int biaoji, int sex) {
		try {
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAuthHostUrl();
			JSONObject json = new JSONObject();
			// userInfo is dereferenced with no null check; a null argument throws inside the try
			// and the method returns null.
			json.put("telnumber", userInfo.getPhonenum());
			json.put("name", userInfo.getName());
			json.put("nickname", userInfo.getNickname());
			// When biaoji is 0 and the stored sex text is non-empty, the sex argument is
			// overridden: 男 gives 1 and any other text gives 0. For example biaoji 0 with stored 女
			// sends 0 whatever was passed; a nonzero biaoji, or an empty stored value, sends the
			// passed sex unchanged.
			if(biaoji==0&&!TextUtils.isEmpty(userInfo.getSex())){
				if (TextUtils.equals("男", userInfo.getSex())) {
					sex = 1;
				} else {
					sex =0;
				}
			}
			// The numeric code is sent as a string, so 1 becomes "1".
			json.put("sex", ""+sex);
			json.put("birthday", userInfo.getBirthday());
			json.put("email", userInfo.getEmail());
			json.put("qq", userInfo.getQq());
			json.put("sb", userInfo.getWeibo());
			// Social profile fields are added only when weiboInfo is given; without it the server
			// receives just the basic profile keys.
			if (weiboInfo != null) {
				json.put("id", weiboInfo.getUid());
				json.put("gender", weiboInfo.getGender());
				json.put("location", weiboInfo.getLocation());
				json.put("profiled_url", weiboInfo.getProfileUrl());
				// The verified flag is sent as the string 1 or 0 rather than as a JSON boolean.
				if (weiboInfo.isVerified()) {
					json.put("verified", "1");
				} else {
					json.put("verified", "0");
				}
				json.put("weibojsondata", weiboInfo.getJsonData());
			}
			strUrl += URL_APP_RESET_USERINFO;
            RequestParams vo = new RequestParams(strUrl);
            vo.setEncryption(true);
            vo.setRequestJsonData(json);
            vo.setForceMultipartEntity(true);
            return OkHttpConnector.post(context, vo, REDIRECTURL_BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;	
	}
	/**
	 * 下载用户信息（回写数据）
	 * 
     * @param context 调用方的Context
	 * @param telnumber
	 *            用户手机号
     * @return 服务端返回结果
	 */
	public static final ResponseResult downloadUserInfo(Context context, String telnumber) {
		try {
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAuthHostUrl();
			JSONObject json = new JSONObject();
			json.put("telnumber", telnumber);
			strUrl += URL_APP_DOWNLOAD_USERINFO;
            RequestParams vo = new RequestParams(strUrl);
            vo.setEncryption(true);
            vo.setRequestJsonData(json);
            vo.setForceMultipartEntity(true);
            // UserInfo.BUILDER turns the reply into the downloaded profile data.
            return OkHttpConnector.post(context, vo, UserInfo.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 设置推荐人
	 * 
     * @param context 调用方的Context
	 * @param userNumber
	 *            用户手机号
	 * @param referrerNumber
	 *           推荐人手机号 	
     * @return 服务端返回结果
	 */
	public static final ResponseResult setReferrer(Context context,String userNumber,String referrerNumber) {
		try {
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAuthHostUrl();
			JSONObject json = new JSONObject();
			json.put("user_number", userNumber);
			// The referrer's number goes under referee, next to the user's own number under
			// user_number.
			json.put("referee", referrerNumber);
			strUrl += URL_APP_SET_REFEREE;
            RequestParams vo = new RequestParams(strUrl);
            vo.setEncryption(true);
            vo.setRequestJsonData(json);
            vo.setForceMultipartEntity(true);
            return OkHttpConnector.post(context, vo, REDIRECTURL_BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取推荐人
	 * 
     * @param context 调用方的Context
	 * @param userNumber
	 *            用户手机号
     * @return 服务端返回结果
	 */
	public static final ResponseResult getReferrer(Context context, String userNumber) {
		try {
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAuthHostUrl();
			JSONObject json = new JSONObject();
			json.put("user_number", userNumber);
			strUrl += URL_APP_GET_REFEREE;
            RequestParams vo = new RequestParams(strUrl);
            vo.setEncryption(true);
            vo.setRequestJsonData(json);
            vo.setForceMultipartEntity(true);
            // ReferrerInfo.BUILDER parses the reply into the referrer details.
            return OkHttpConnector.post(context, vo, ReferrerInfo.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取分享文字
	 * 
     * @param context 调用方的Context
	 * @param type
	 *            分享渠道（0:新浪微博，1：腾讯微博，2：QQ空间，3：短信，4：微信，5：微信朋友圈，6：邮件）
	 * @param userNumber
	 *            发起分享用户的手机号
     * @return 服务端返回结果
	 */
	public static final ResponseResult getShareText(Context context, String type,String userNumber) {
		try {
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAuthHostUrl();
			JSONObject json = new JSONObject();
			json.put("user_number", userNumber);
			// type is the channel code listed above, sent as a string with no range check, so an
			// unknown code is left to the server.
			json.put("type", type);
			strUrl += URL_APP_GET_SHARE_TEXT;
            RequestParams vo = new RequestParams(strUrl);
            vo.setEncryption(true);
            vo.setRequestJsonData(json);
            vo.setForceMultipartEntity(true);
            return OkHttpConnector.post(context, vo, ShareText.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取所有最新消息列表
	 * @param context 调用方的Context
	 * @param userNumber
	 *            用户的手机号
	 * @return
     *         返回应用信息list
	 */
	public static final ResponseResult getSystemMessage(Context context, String userNumber) {
		try {
			FrameworkConfig config = FrameworkConfig.getConfig(context);
			String strUrl = config.getHttpRequestHost().getAppHostUrl();
			JSONObject json = new JSONObject();
			// This endpoint expects an operation type plus a context array holding one object with
			// the user number, not a flat payload like the other calls.
			json.put("oper_type", "query");
			JSONArray jsonArray = new JSONArray();
			JSONObject child = new JSONObject();
			child.put("user_number", userNumber);
			jsonArray.put(child);
			json.put("context", jsonArray);
			strUrl += URL_APP_GET_SYSTEM_MESSAGE;
			RequestParams vo = new RequestParams(strUrl);
			vo.setEncryption(true);
			vo.setRequestJsonData(json);
			vo.setForceMultipartEntity(true);
			// Parsed by GETSYSTEMMESSAGE_BUILDER, so the typed result is null whenever any single
			// message fails to parse.
			return OkHttpConnector.post(context, vo, GETSYSTEMMESSAGE_BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;	
	}
    /**
     * 获取热线
     * @param context
     * @param userNumber 用户手机号
     * @return
     * 
     * */
	public static final ResponseResult getHotline(Context context, String userNumber) {
	    try {
            FrameworkConfig config = FrameworkConfig.getConfig(context);
            // The only base taken from getAppHttpHostUrl; every other method uses the auth or app
            // host.
            String strUrl = config.getHttpRequestHost().getAppHttpHostUrl();
            JSONObject json = new JSONObject();
            //用户号码
            json.put("telnumber", userNumber);
            strUrl += URL_APP_GET_Hotline;
            RequestParams vo = new RequestParams(strUrl);
            vo.setEncryption(true);
            vo.setRequestJsonData(json);
            vo.setForceMultipartEntity(true);
            // GETHOTLINE_BUILDER yields a map holding result, text and, only on success, the
            // hotlines list.
            return OkHttpConnector.post(context, vo, GETHOTLINE_BUILDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
	    return null;
	}
}
