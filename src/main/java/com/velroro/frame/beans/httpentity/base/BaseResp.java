/*
 * Base class for response objects parsed from JSON. parse copies result, text and errno as
 * strings. Then, only when result is "success", it passes the payload to the subclass's parseObj.
 * The payload is the "obj" value when that key holds a non-null value, or the whole object when
 * there is no "obj" key.
 */
package com.velroro.frame.beans.httpentity.base;

import hk.taldazo.common.network.JSONResultVo;
import com.velroro.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>基本返回对象</P>
 *
 */
public abstract class BaseResp implements JSONUtil.JsonParsable, JSONResultVo {
	// 业务是否成功
	protected String result;

	/**
	 * Only the exact string "success" counts as true. A null result, "failed", or any other value
	 * gives false.
	 */
	public boolean getResult() {
		return (result != null && result.equals("success")) ? true : false;
	}
	public void setResult(boolean result) {
		this.result = result ? "success" : "failed";
	}
	public void setResult(String result) {
		this.result = result;
	}

	// 返回业务信息
	protected String text;
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	// 业务错误号
	protected String errno;
	public String getErrno() {
		return errno;
	}

	public void setErrno(String errno) {
		this.errno = errno;
	}

	@Override
	public String toString() {
		return "PublicColumnRespBase [result=" + result + ", text=" + text
				+ ", errno=" + errno + "]";
	}

	@Override
	public void parse(JSONObject data) throws JSONException {
		if (data.has("result")) this.setResult(data.getString("result"));
		if (data.has("text")) this.setText(data.getString("text"));
		if (data.has("errno")) this.setErrno(data.getString("errno"));

		// 本方法以如果直接传json里，不做成对象的key的形式
		if (this.getResult() && !data.isNull("obj")) {
			parseObj(data.opt("obj"));
		} else if (this.getResult() && !data.has("obj")) {
			parseObj(data);
		}
	}

	public abstract void parseObj(Object data) throws JSONException;

	public JSONObject toJson() throws JSONException {
		return null;
	}
}
