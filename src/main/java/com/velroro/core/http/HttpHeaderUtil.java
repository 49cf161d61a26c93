/*
 * Builds the device and app identity sent with requests in two forms: an array of eleven Apache
 * headers and a JSON object with matching keys. Each form is built lazily on first use under
 * double-checked locking, with the headers array as the shared lock, and is then cached in a
 * static field for the life of the process. The device id is the telephony id, falling back to the
 * secure Android id, then to the Wi-Fi MAC with colons removed. getExtHeaderMaps supplies a
 * separate language map.
 */
package com.velroro.core.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velroro.R;

import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHeaderUtil {

	private static String APPKEY = "APP_KEY_PLACEHOLDER";
	private static String DEVICETYPE = "Android";
	private static String MARKETID = "801";
	private static String PROTOCOL = "0";
	private static String LANGUAGE = "CN";
	private static String INTLFLAG = "0";
	/**
	 * Fixed at eleven slots; indices 0 to 10 are each written once inside the lock.
	 */
	private static final Header[] headers = new Header[11];
	/**
	 * Volatile, so a thread that sees non-null on the unlocked check also sees the fully built
	 * object.
	 */
	private static volatile JSONObject jsonHeaders = null;
	/**
	 * Set only after all eleven slots are written, and volatile, so the unlocked read at the top
	 * of getHeaders never exposes a partly filled array.
	 */
	private static volatile boolean headersReady = false;
	private static final HashMap<String, String> extHeaderMaps = new HashMap<String, String>();

	/**
	 * Returns the same shared map on every call; the language entry is rewritten each time, and
	 * any entry a caller adds stays visible to all later requests.
	 */
	public static HashMap<String, String> getExtHeaderMaps(Context context) {
		extHeaderMaps.put("language", LANGUAGE);
		return extHeaderMaps;
	}

	/**
	 * headersReady marks a filled array. Once filled, the same array is returned for the rest of the
	 * process, so the device id, MAC and version read on the first call are kept.
	 */
	public static Header[] getHeaders(Context context) {
		if (headersReady) {
			return headers;
		}

		synchronized (headers) {
			if (headersReady) {
				return headers;
			}

			headers[0] = new BasicHeader("appkey", APPKEY);
			headers[1] = new BasicHeader("devicetype", DEVICETYPE);
			String iimeid = getDeviceIMEI(context);
			String mac = getLocalMacAddress(context);
			if (TextUtils.isEmpty(iimeid)) {
				headers[2] = new BasicHeader("deviceid", mac);
			} else {
				headers[2] = new BasicHeader("deviceid", iimeid);
			}
			headers[3] = new BasicHeader("devicename", android.os.Build.MODEL);
			headers[4] = new BasicHeader("mac", mac);
			headers[5] = new BasicHeader("osversion", Build.VERSION.RELEASE);
			headers[6] = new BasicHeader("appversion", getVersionName(context));
			// Here marketid comes from the app_channel_code string resource, whereas the JSON form
			// uses MARKETID.
			headers[7] = new BasicHeader("marketid",
					context.getString(R.string.app_channel_code));
			headers[8] = new BasicHeader("protocol", PROTOCOL);
			headers[9] = new BasicHeader("language", LANGUAGE);
			headers[10] = new BasicHeader("intlflag", INTLFLAG);
			headersReady = true;
			return headers;
		}
	}

	/**
	 * Unlike the header array, the mac entry becomes an empty string when missing, and deviceid
	 * falls back to the MAC. The cached object itself is returned, so a request that embeds it, as
	 * HttpCoreUtil does under http_headers, shares this one instance with every other request.
	 */
	public static JSONObject getJsonHeaders(Context context)
			throws JSONException {
		if (jsonHeaders != null) {
			// Put again on each cached hit so the shared object carries the current LANGUAGE
			// value.
			jsonHeaders.put("language", LANGUAGE);
			return jsonHeaders;
		}
		synchronized (headers) {
			if (jsonHeaders != null) {
				jsonHeaders.put("language", LANGUAGE);
				return jsonHeaders;
			}
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("appkey", APPKEY);
			jsonObj.put("devicetype", DEVICETYPE);
			String mac = getLocalMacAddress(context);
			String iimeid = getDeviceIMEI(context);
			if (TextUtils.isEmpty(iimeid)) {
				iimeid = mac;
			}
			jsonObj.put("deviceid", iimeid);
			jsonObj.put("devicename", android.os.Build.MODEL);
			if (TextUtils.isEmpty(mac)) {
				mac = "";
			}
			jsonObj.put("mac", mac);
			jsonObj.put("osversion", Build.VERSION.RELEASE);
			jsonObj.put("appversion", getVersionName(context));
			jsonObj.put("marketid", MARKETID);
			jsonObj.put("protocol", PROTOCOL);
			jsonObj.put("intlflag", INTLFLAG);
			jsonObj.put("language", LANGUAGE);
			jsonHeaders = jsonObj;
			return jsonHeaders;
		}
	}

	/**
	 * Prefers TelephonyManager.getDeviceId(); if the service is absent or the id is empty, returns
	 * Settings.Secure.ANDROID_ID instead.
	 */
	private static String getDeviceIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null
				&& !TextUtils.isEmpty(telephonyManager.getDeviceId())) {
			return telephonyManager.getDeviceId();
		} else {
			return Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
	}

	/**
	 * Strips colons, so 02:00:00:00:00:00 becomes 020000000000; a null address from WifiInfo
	 * becomes an empty string.
	 */
	private static String getLocalMacAddress(Context context) {
		String macAdr = "";
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		macAdr = info.getMacAddress();
		if (macAdr != null) {
			return macAdr.replace(":", "");
		}
		return "";
	}

	/**
	 * Returns the manifest versionName, or null if the package lookup fails; the failure is only
	 * printed.
	 */
	private static String getVersionName(Context context) {
		PackageManager manager = context.getPackageManager();
		String version = null;
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
}
