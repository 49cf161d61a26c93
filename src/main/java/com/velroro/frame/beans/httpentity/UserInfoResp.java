/*
 * Parses a user-info response whose fields sit directly in the top-level JSON, filling a single
 * UserInfo instead of the inherited list. Keys are renamed per specialResponseFiled before the
 * values are copied in, and a non-empty telnumber forces the result flag on.
 */
package com.velroro.frame.beans.httpentity;

import android.text.TextUtils;

import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.utils.JSONUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class UserInfoResp extends CommonListResp<UserInfo> {
	
	private UserInfo mUserInfo = new UserInfo();

	public UserInfoResp(List<UserInfo> tList, Class<UserInfo> cls) {
		super(tList, cls);
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void parse(JSONObject data) throws JSONException {
		super.parse(data);
		// The whole top-level object is mapped, so envelope keys are also passed to mapToT.
		HashMap<String, Object> objectMap = JSONUtil.jsonToMap(data);

		HashMap<String, String> specialFiledMap = mUserInfo.specialResponseFiled();
		if (specialFiledMap != null && specialFiledMap.size() > 0) {
			Iterator<Map.Entry<String, String>> iterator = specialFiledMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> specialFiled = iterator.next();
				String key = specialFiled.getKey();
				String value = specialFiled.getValue();
				if (objectMap.containsKey(key)) {
					if (!key.equals(value)) {
						objectMap.put(value, objectMap.get(key));
						objectMap.remove(key);
					}
				}
			}
		}
		JSONUtil.mapToT(mUserInfo, objectMap);
		// A response carrying a telnumber counts as successful even if super.parse left the flag
		// off; an empty one keeps whatever flag super.parse set.
		if(!TextUtils.isEmpty(mUserInfo.getTelnumber())){
			setResult(true);
		}
	}
	
}
