package com.velroro.core.db.modle;

import com.velroro.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every row stored through DBCoreUtil. It holds no fields of its own, because DBCoreUtil
 * maps the fields of the whole class chain to columns. By default a row reads and writes its JSON
 * form field by field; beans with their own keys override parse and toJson.
 */
public abstract class BaseDBModle implements JSONUtil.JsonParsable {

	public BaseDBModle() {
	}

	/**
	 * Table the row lives in.
	 */
	public abstract String getTableName();

	/**
	 * Column names that identify one row; saveOrUpdate looks the row up by them.
	 */
	public abstract String[] getTablePrimaryKey();

	public abstract Class<?> getCurrentClass();

	/**
	 * Class whose String constants name the columns; a field maps to the constant of the same name.
	 */
	public abstract Class<?> getDBColumn();

	@Override
	public void parse(JSONObject data) throws JSONException {
		JSONUtil.mapToT(this, JSONUtil.jsonToMap(data));
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return JSONUtil.TToJson(this);
	}
}
