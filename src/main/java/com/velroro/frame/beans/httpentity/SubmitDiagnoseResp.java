/*
 * Holds the payment details returned after a diagnosis is submitted. parseObj reads seven string
 * fields from the JSON object, and each getter returns one of them as parsed.
 */
package com.velroro.frame.beans.httpentity;

import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitDiagnoseResp extends BaseResp {
	private String payinfo;
	private String merid; // 商户号
	private String certid;// 证书号
	private String key;
	private String private_key_path;
	private String public_key_path;
	private String url;
	
	
	public String getPayinfo() {
		return payinfo;
	}

	public String getMerid() {
		return merid;
	}

	public String getCertid() {
		return certid;
	}

	public String getKey() {
		return key;
	}

	public String getPrivate_key_path() {
		return private_key_path;
	}

	public String getPublic_key_path() {
		return public_key_path;
	}
	
	public String getUrl(){
		return url;
	}

	@Override
	public void parseObj(Object opt) throws JSONException {
		// The input must be a JSONObject; the cast fails for any other type.
		JSONObject jsonObject = (JSONObject) opt;
		// Each missing key leaves its field null rather than empty, so callers check for null
		// before use.
		payinfo = JSONUtil.optT(jsonObject, "payinfo", null);
		merid = JSONUtil.optT(jsonObject, "merid", null);
		certid = JSONUtil.optT(jsonObject, "certid", null);
		key = JSONUtil.optT(jsonObject, "key", null);
		private_key_path = JSONUtil.optT(jsonObject, "private_key_path", null);
		public_key_path = JSONUtil.optT(jsonObject, "public_key_path", null);
		url = JSONUtil.optT(jsonObject, "url", null);
		
	}

}
