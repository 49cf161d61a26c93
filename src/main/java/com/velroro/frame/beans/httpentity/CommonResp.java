/*
 * Fills one existing model object from a JSON object in a response. parseObj turns the JSON into a
 * map, renames keys by the model's specialResponseFiled mapping, then has JSONUtil.mapToT copy the
 * values onto the object given to the constructor.
 */
package com.velroro.frame.beans.httpentity;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.utils.JSONUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonResp<T extends BaseModle> extends BaseResp {
	private T mT;

	public CommonResp(T t) {
		this.mT = t;
	}

	public T getT() {
		return mT;
	}

	@Override
	public String toString() {
		return "CommonResp [" + "T=" + mT + "]";
	}

	/**
	 * Response keys listed in specialResponseFiled() of T are renamed to the
	 * mapped field names before the values are set on T.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void parseObj(Object opt) throws JSONException {

		// With a null model or non-object input nothing is parsed; subclasses that pass null to
		// the constructor rely on this.
		if (mT != null) {
			if (opt instanceof JSONObject) {
				HashMap<String, Object> objectMap = JSONUtil.jsonToMap((JSONObject) opt);

				HashMap<String, String> specialFiledMap = mT.specialResponseFiled();
				if (specialFiledMap != null && specialFiledMap.size() > 0) {
					Iterator<Map.Entry<String, String>> iterator = specialFiledMap.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> specialFiled = iterator.next();
						String key = specialFiled.getKey();
						String value = specialFiled.getValue();
						if (objectMap.containsKey(key)) {
							// Example: mapping {"id":"orderId"} turns {"id":5} into {"orderId":5};
							// a key mapped to itself is skipped, as put then remove would drop it.
							if (!key.equals(value)) {
								objectMap.put(value, objectMap.get(key));
								objectMap.remove(key);
							}
						}
					}
				}
				JSONUtil.mapToT(mT, objectMap);
			}
		}
	}

}
