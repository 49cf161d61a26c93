/*
 * Sends account-related requests to the auth host taken from FrameworkConfig: login, verification
 * codes, registration, password reset, balance, recharge, recharge card list and contact upload.
 * Each method builds a JSON body and wraps it in RequestParams with encryption and forced
 * multipart turned on. It then posts it through OkHttpConnector along with a ResultBuilder that
 * turns the response JSON into a typed value. The builders at the bottom are stateless constants
 * shared by all calls. Any exception raised while building or posting is printed and swallowed, so
 * each method returns null in that case and callers must check for it.
 */
package hk.taldazo.facade.network;

import android.content.Context;

import hk.taldazo.common.contact.CloudContact;
import hk.taldazo.common.network.OkHttpConnector;
import hk.taldazo.common.network.RequestParams;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.network.ResultBuilder;
import hk.taldazo.common.util.MD5Util;
import hk.taldazo.facade.bo.Balance;
import hk.taldazo.facade.bo.RechargeCard;
import hk.taldazo.facade.bo.RechargeResult;
import hk.taldazo.facade.config.FrameworkConfig;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserConnector {
	
	private static final String URL_LOGIN = "/Auth/account/confirmInfo.do";
	
	private static final String URL_GETAUTHCODE = "/Auth/account/getAuthCode.do";
	
	private static final String URL_REGISTER = "/Auth/account/doRegister.do";
	
	private static final String URL_DOFORGETPASSWORD = "/Auth/account/doForgetPassword.do";
	
	private static final String URL_GETBALANCE = "/Application/user/getbalance.do";
	
	private static final String URL_USER_RECHARGE = "/user/user/recharge/recharge.jsp";
	
	private static final String URL_CARD_GETCARDLIST = "/Application/card/getcardlist.do";
	
	private static final String URL_APP_UPLOAD_CONTACTS = "/Auth/contact/upload.do";
	
	/**
	 * Returns whatever OkHttpConnector produces with LOGIN_BUILDER, or null if reading the config,
	 * building the JSON or posting throws.
	 */
	public static final ResponseResult login(Context context, String userName, String password, boolean fastMode) {
		ResponseResult result = null;
		try {
			FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
			String url = frameworkConfig.getHttpRequestHost().getAuthHostUrl().concat(URL_LOGIN);
			
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("telnumber", userName);
			// The password is MD5-hashed twice, so the server receives MD5(MD5(password)) rather
			// than the plain text.
			requestJsonData.put("pwd", MD5Util.MD5(MD5Util.MD5(password)));
			
			RequestParams vo = new RequestParams(url);
			vo.setRequestJsonData(requestJsonData);
			// These two flags are set identically in every request this class sends.
			vo.setEncryption(true);
			vo.setForceMultipartEntity(true);
			
			// LOGIN_BUILDER is declared further down, but static fields are initialised when the
			// class loads, before any of these static methods can run.
			result = OkHttpConnector.post(context, vo, LOGIN_BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * The reason and type strings are passed through unchecked; AUTHOCODE_BUILDER reads the type
	 * field back from the response.
	 */
	public static final ResponseResult getAuthCode(Context context, String userName, String reason, String type) {
		ResponseResult result = null;
		try {
			FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
			String url = frameworkConfig.getHttpRequestHost().getAuthHostUrl().concat(URL_GETAUTHCODE);
			
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("telnumber", userName);
			requestJsonData.put("reason", reason);
			requestJsonData.put("type", type);

			RequestParams vo = new RequestParams(url);
			vo.setRequestJsonData(requestJsonData);
			vo.setEncryption(true);
			vo.setForceMultipartEntity(true);
			
			result = OkHttpConnector.post(context, vo, AUTHOCODE_BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static final ResponseResult register(Context context, String userName, String code, String password) {
		ResponseResult result = null;
		try {
			FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
			String url = frameworkConfig.getHttpRequestHost().getAuthHostUrl().concat(URL_REGISTER);
			
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("telnumber", userName);
			requestJsonData.put("code", code);
			requestJsonData.put("pwd", password);
			
			RequestParams vo = new RequestParams(url);
			vo.setRequestJsonData(requestJsonData);
			vo.setEncryption(true);
			vo.setForceMultipartEntity(true);
			
			// No builder is supplied, so any parsing of the response is left entirely to
			// OkHttpConnector.
			result = OkHttpConnector.post(context, vo, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static final ResponseResult resetPassword(Context context, String userName, String code, String password, String reason) {
		ResponseResult result = null;
		try {
			FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
			String url = frameworkConfig.getHttpRequestHost().getAuthHostUrl().concat(URL_DOFORGETPASSWORD);
			
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("telnumber", userName);
			requestJsonData.put("code", code);
			requestJsonData.put("pwd", password);
			requestJsonData.put("reason", reason);
			
			RequestParams vo = new RequestParams(url);
			vo.setRequestJsonData(requestJsonData);
			vo.setEncryption(true);
			vo.setForceMultipartEntity(true);
			
			// As with register, the password is sent as given and no result builder is used.
			result = OkHttpConnector.post(context, vo, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static final ResponseResult getBalance(Context context, String userName) {
		ResponseResult result = null;
		try {
			FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
			String url = frameworkConfig.getHttpRequestHost().getAuthHostUrl().concat(URL_GETBALANCE);
			
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("telnumber", userName);
			
			RequestParams vo = new RequestParams(url);
			vo.setRequestJsonData(requestJsonData);
			vo.setEncryption(true);
			vo.setForceMultipartEntity(true);
			
			// Balance.BUILDER turns the response into the result value.
			result = OkHttpConnector.post(context, vo, Balance.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * The card credentials go in a nested object, e.g.
	 * {"rechargetype":"normal","context":{"telnumber":…,"cardnumber":…,"cardpassword":…}}, which
	 * RechargeResult.BUILDER reads back.
	 */
	public static final ResponseResult recharge(Context context, String number, String cardNumber, String cardPassword) {
		ResponseResult result = null;
		try {
			FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
			String url = frameworkConfig.getHttpRequestHost().getAuthHostUrl();
			
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("rechargetype", "normal");
			
			JSONObject json = new JSONObject();
			json.put("telnumber", number);
			json.put("cardnumber", cardNumber);
			json.put("cardpassword", cardPassword);
			requestJsonData.put("context", json);
			
			url = url.concat(URL_USER_RECHARGE);
			RequestParams vo = new RequestParams(url);
			vo.setRequestJsonData(requestJsonData);
			vo.setEncryption(true);
			vo.setForceMultipartEntity(true);
			
			result = OkHttpConnector.post(context, vo, RechargeResult.BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static final ResponseResult getRechargeCardList(Context context) {
		ResponseResult result = null;
		try {
			FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
			String url = frameworkConfig.getHttpRequestHost().getAuthHostUrl().concat(URL_CARD_GETCARDLIST);

			RequestParams vo = new RequestParams(url);
			// An empty JSON object is still attached, so the encrypted multipart request has a
			// body even though no parameters are needed.
			vo.setRequestJsonData(new JSONObject());
			vo.setEncryption(true);
			vo.setForceMultipartEntity(true);
			
			// postList is given the key cardTypeList, which names the response field holding the
			// list that RechargeCard.BUILDER handles item by item.
			result = OkHttpConnector.postList(context, vo, RechargeCard.BUILDER, "cardTypeList");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Map keys are phone numbers and values supply display names. An empty map sends an empty
	 * contact_list array.
	 */
	public static final ResponseResult uploadContacts(Context context, String userNumber, Map<String, CloudContact> contactMap) {
		ResponseResult result = null;
		try {
			FrameworkConfig frameworkConfig = FrameworkConfig.getConfig(context);
			String url = frameworkConfig.getHttpRequestHost().getAuthHostUrl();
			
			JSONObject requestJsonData = new JSONObject();
			requestJsonData.put("user_number", userNumber);
			
			JSONArray contactArray = new JSONArray();
			// Entries are sent in the map's own key iteration order.
			for (String number : contactMap.keySet()) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("number", number);
				// A null value for a key makes getUsername throw a NullPointerException. The catch
				// below absorbs it, so the whole upload is skipped and null is returned.
				jsonObj.put("name", contactMap.get(number).getUsername());
				contactArray.put(jsonObj);
			}
			requestJsonData.put("contact_list", contactArray);
			
			url = url.concat(URL_APP_UPLOAD_CONTACTS);
			RequestParams vo = new RequestParams(url);
			vo.setRequestJsonData(requestJsonData);
			vo.setEncryption(true);
			vo.setForceMultipartEntity(true);
			
			result = OkHttpConnector.post(context, vo, UPLOADCONTACTS_BUILDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	// Start of Builders 
	
	private static final ResultBuilder<String> LOGIN_BUILDER = new ResultBuilder<String>() {
		@Override
		public String createJSONResult(JSONObject jsonObject) throws JSONException {
			// optString returns an empty string when agentName is absent, so a missing field does
			// not raise a JSONException.
			return jsonObject.optString("agentName");
		}
	};
	
	private static final ResultBuilder<String> AUTHOCODE_BUILDER = new ResultBuilder<String>() {
		@Override
		public String createJSONResult(JSONObject jsonObject) throws JSONException {
			// Returns an empty string if the response has no type field.
			return jsonObject.optString("type");
		}
	};
	
	private static final ResultBuilder<String[]> UPLOADCONTACTS_BUILDER = new ResultBuilder<String[]>() {
		@Override
		public String[] createJSONResult(JSONObject jsonObject) throws JSONException {
			// getJSONArray throws JSONException when friend_list is missing or is not an array,
			// instead of returning null.
			JSONArray jsonArray = jsonObject.getJSONArray("friend_list");
			String[] friends = null;
			if (jsonArray != null) {
				friends = new String[jsonArray.length()];
				for (int i=0; i<jsonArray.length(); i++) {
					// getString converts each element to a string, e.g.
					// ["85200000000","85211111111"] yields a two-element String array in the same
					// order.
					friends[i] = jsonArray.getString(i);
				}
			}
			return friends;
		}
	};
	
	// End of Builders
}
