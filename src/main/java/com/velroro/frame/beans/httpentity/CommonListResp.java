/*
 * Turns a JSON array from a response into a list of model objects of one class. parseObj walks the
 * array, and MapToTThenAddInList builds each item by reflection, renames the keys the model asks
 * for, copies the values in and appends the item to the list handed to the constructor, so results
 * land in the caller's own list.
 */
package com.velroro.frame.beans.httpentity;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonListResp<T extends BaseModle> extends BaseResp {
	private List<T> mTList = new ArrayList<T>();
	private Class<T> mCls;

	public CommonListResp(List<T> tList, Class<T> cls) {
		this.mTList = tList;
		this.mCls = cls;
	}

	public List<T> getTList() {
		return mTList;
	}

	@Override
	public String toString() {
		return "CommonListResp [" + "T=" + mTList.toString() + "]";
	}

	@SuppressWarnings("unchecked")
	@Override
	public void parseObj(Object opt) throws JSONException {
		// Input that is not a JSONArray is ignored and adds nothing.
		if (opt instanceof JSONArray) {
			ArrayList<Object> objectMap = JSONUtil.jsonToList((JSONArray) opt);
			for (Object object : objectMap) {
				MapToTThenAddInList((HashMap<String, Object>) object);
			}
		}

	}

	protected void MapToTThenAddInList(HashMap<String, Object> objectMap) {
		try {
			// The model class needs an accessible no-argument constructor; any failure here or
			// later is caught below, printed, and that element is skipped.
			T t = mCls.newInstance();
			HashMap<String, String> specialFiledMap = t.specialResponseFiled();
			if (specialFiledMap != null && specialFiledMap.size() > 0) {
				Iterator<Map.Entry<String, String>> iterator = specialFiledMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> specialFiled = iterator.next();
					String key = specialFiled.getKey();
					String value = specialFiled.getValue();
					if (objectMap.containsKey(key)) {
						// A key mapped to itself is left alone, since put then remove would delete
						// its value.
						if (!key.equals(value)) {
							objectMap.put(value, objectMap.get(key));
							objectMap.remove(key);
						}
					}
				}
			}

			JSONUtil.mapToT(t, objectMap);
			mTList.add(t);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
