/*
 * Wraps a map of request parameters so it can be sent as a JSON object; toJson converts the map
 * through JSONUtil.mapToJson.
 */
package com.velroro.frame.beans.httpentity;

import hk.taldazo.common.network.JSONResultVo;
import com.velroro.utils.JSONUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonReqe implements JSONUtil.JsonParsable ,JSONResultVo{
	
	private HashMap<String,Object> mParamMap;
	
	/**
	 * The map is stored as given, so later changes by the caller show up in toJson.
	 */
	public CommonReqe(HashMap<String,Object> param) {
		this.mParamMap = param;
	}


	@Override
	public String toString() {
		return "CommonReqe [" + "mParamMap=" + mParamMap.toString()
				+ "]";
	}


	@Override
	public void parse(JSONObject data) throws JSONException {
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return JSONUtil.mapToJson(mParamMap);
	}
}
