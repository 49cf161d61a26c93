/*
 * Holds the outcome of a request: the status string, message text and error number parsed from a
 * JSON reply. It also keeps the request's URL, key and extra data, a cache time, and a decoded
 * payload stored as Object. An instance is either built empty and filled through setters, or built
 * from a JSONObject.
 */
package com.velroro.core.http.base;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseResult {

	public final static String SUCCESS = "success";
	public final static String FAILED = "failed";

	/*
	 * 基本信息
	 */
	private String result;
	private String text;
	/**
	 * Stays 0 unless set or parsed; a reply without errno also yields 0.
	 */
	private int errorNo = 0;

	/*
	 * 请求信息
	 */
	private String requestUrl;
	private String requestKey;
	private Object requestExtData;

	/*
	 * 缓存信息
	 */
	private Date cacheTime;

	private Object resultData;

	public ResponseResult() {
	}

	public ResponseResult(JSONObject jsonObject) throws JSONException {
		parseJSON(jsonObject);
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	/**
	 * True only for an exact, case-sensitive "success"; a null result gives false.
	 */
	public boolean isSuccess(){
		return SUCCESS.equals(result);
	}
	@Override
	public String toString() {
		return "RequestResult [result=" + result + "errorNo=" + errorNo
				+ ", text=" + text + ", requestUrl=" + requestUrl
				+ ", requestKey=" + requestKey + ", cacheTime=" + cacheTime
				+ "]";
	}

	/**
	 * Uses the opt readers, so missing keys give empty strings and 0 instead of throwing. All
	 * three fields are overwritten on each call.
	 */
	public void parseJSON(JSONObject jsonObject) throws JSONException {
		result = jsonObject.optString("result");
		text = jsonObject.optString("text");
		errorNo = jsonObject.optInt("errno");
	}

	public Object getResultData() {
		return resultData;
	}

	public void setResultData(Object resultData) {
		this.resultData = resultData;
	}

	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public Object getRequestExtData() {
		return requestExtData;
	}

	public void setRequestExtData(Object requestExtData) {
		this.requestExtData = requestExtData;
	}

	public Date getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(Date cacheTime) {
		this.cacheTime = cacheTime;
	}

	public int getErrorNo() {
		return errorNo;
	}

	public void setErrorNo(int errorNo) {
		this.errorNo = errorNo;
	}
}
