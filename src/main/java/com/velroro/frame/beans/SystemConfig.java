/*
 * Carries two server settings, a service phone number and a protocol URL. They are read straight
 * from JSON with null defaults and written back only when non-empty, and the storage hooks all
 * return null.
 */
package com.velroro.frame.beans;

import android.text.TextUtils;

import com.velroro.utils.JSONUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemConfig extends BaseModle {

	@Override
	public HashMap<String, String> specialResponseFiled() {
		// Declares that a response field named phone fills service_tel, while parse itself reads
		// the service_tel key directly.
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("phone", "service_tel");
		return result;
	}

	private String service_tel;

	private String protocol_url;

	public String getServiceTel() {
		return service_tel;
	}

	public String getProtocol_url() {
		return protocol_url;
	}

	@Override
	public void parse(JSONObject data) throws JSONException {
		service_tel = JSONUtil.optT(data, "service_tel", null);
		protocol_url = JSONUtil.optT(data, "protocol_url", null);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject result = new JSONObject();
		// Null or empty values are left out, so serializing an unset config gives an empty object.
		if (!TextUtils.isEmpty(service_tel))
			result.put("service_tel", service_tel);
		if (!TextUtils.isEmpty(protocol_url))
			result.put("protocol_url", protocol_url);
		return result;
	}

	@Override
	public String getTableName() {
		return null;
	}

	@Override
	public String[] getTablePrimaryKey() {
		return null;
	}

	@Override
	public Class<?> getCurrentClass() {
		return null;
	}

	@Override
	public Class<?> getDBColumn() {
		return null;
	}

}
