/*
 * Parses a scheduling response that is an object rather than a bare array: it records the start
 * day and day count, then builds one Scheduling per entry of the timeobj array through the
 * inherited item builder.
 */
package com.velroro.frame.beans.httpentity;

import com.velroro.frame.beans.dbmodle.Scheduling;
import com.velroro.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class GetSchedulingListResp extends CommonListResp<Scheduling> {

	private long start_day;
	private int days;

	public GetSchedulingListResp(List<Scheduling> tList, Class<Scheduling> cls) {
		super(tList, cls);
	}

	public long getStart_day() {
		return start_day;
	}

	public void setStart_day(long start_day) {
		this.start_day = start_day;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int dayts) {
		this.days = dayts;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void parseObj(Object opt) throws JSONException {
		if (opt instanceof JSONObject) {
			days = JSONUtil.optT((JSONObject) opt, "days", 0);
			start_day = JSONUtil.optT((JSONObject) opt, "start_day", 0l);
			// Defaults of 0, 0 and an empty array mean missing keys yield zero values and an empty
			// list; non-object input leaves everything unchanged.
			ArrayList<Object> timeobjMap = JSONUtil.jsonToList(JSONUtil.optT((JSONObject) opt, "timeobj", new JSONArray()));
			for (Object timeobj : timeobjMap) {
				MapToTThenAddInList((HashMap<String, Object>) timeobj);
			}
		}

	}

}
