package com.velroro.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers: JSON to maps and lists, maps onto bean fields by name, beans and maps back to JSON.
 * Numbers keep the type org.json gives them (Integer, Long, Double).
 */
public class JSONUtil {

	/**
	 * An object that reads itself from and writes itself to a JSONObject.
	 */
	public interface JsonParsable {
		void parse(JSONObject data) throws JSONException;

		JSONObject toJson() throws JSONException;
	}

	public static void parseString(JsonParsable target, String json) throws JSONException {
		target.parse(new JSONObject(json));
	}

	public static JSONObject toJsonObject(JsonParsable source) throws JSONException {
		return source.toJson();
	}

	/**
	 * Nested objects become HashMaps, arrays ArrayLists, JSON null becomes null.
	 */
	public static HashMap<String, Object> jsonToMap(JSONObject json) throws JSONException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			result.put(key, fromJson(json.get(key)));
		}
		return result;
	}

	public static ArrayList<Object> jsonToList(JSONArray array) throws JSONException {
		ArrayList<Object> result = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			result.add(fromJson(array.get(i)));
		}
		return result;
	}

	private static Object fromJson(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return jsonToMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return jsonToList((JSONArray) value);
		} else if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}

	/**
	 * Sets each field of target (superclasses included) whose name is a key of the map, converted to
	 * the field's type. Static and final fields, unknown keys and values that do not convert are
	 * skipped; a list or map going into a String field is stored as its JSON text.
	 */
	public static void mapToT(Object target, HashMap<String, Object> map) {
		if (target == null || map == null) {
			return;
		}
		for (Field field : ClassUtil.getDeclaredFields(target.getClass())) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !map.containsKey(field.getName())) {
				continue;
			}
			Object value = map.get(field.getName());
			try {
				field.setAccessible(true);
				if (value == null) {
					if (!field.getType().isPrimitive()) {
						field.set(target, null);
					}
					continue;
				}
				Object converted = convert(value, field.getType());
				if (converted != null) {
					field.set(target, converted);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The value as the given type, or null when it does not convert.
	 */
	private static Object convert(Object value, Class<?> type) {
		if (type.isPrimitive()) {
			type = boxed(type);
		}
		if (type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			if (value instanceof List) {
				return new JSONArray((List<?>) value).toString();
			} else if (value instanceof Map) {
				return new JSONObject((Map<?, ?>) value).toString();
			}
			return String.valueOf(value);
		}
		if (type == Boolean.class) {
			if (value instanceof Number) {
				return ((Number) value).intValue() != 0;
			}
			String text = String.valueOf(value).trim();
			return "true".equalsIgnoreCase(text) || "1".equals(text);
		}
		Number number = null;
		if (value instanceof Number) {
			number = (Number) value;
		} else if (value instanceof Boolean) {
			number = ((Boolean) value) ? 1 : 0;
		} else if (value instanceof String) {
			String text = ((String) value).trim();
			try {
				// whole numbers are read exactly, so long ids keep every digit
				if (text.matches("-?[0-9]+")) {
					number = Long.valueOf(text);
				} else {
					number = Double.valueOf(text);
				}
			} catch (NumberFormatException e) {
				return null;
			}
		}
		if (number == null) {
			return null;
		}
		if (type == Integer.class) {
			return number.intValue();
		} else if (type == Long.class) {
			return number.longValue();
		} else if (type == Double.class) {
			return number.doubleValue();
		} else if (type == Float.class) {
			return number.floatValue();
		} else if (type == Short.class) {
			return number.shortValue();
		}
		return null;
	}

	private static Class<?> boxed(Class<?> type) {
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == short.class) return Short.class;
		if (type == boolean.class) return Boolean.class;
		return type;
	}

	/**
	 * The non-static fields of obj (superclasses included) as a JSONObject; null fields are left out.
	 */
	public static JSONObject TToJson(Object obj) throws JSONException {
		JSONObject result = new JSONObject();
		for (Field field : ClassUtil.getDeclaredFields(obj.getClass())) {
			if (Modifier.isStatic(field.getModifiers()) || result.has(field.getName())) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(obj);
				if (value != null) {
					result.put(field.getName(), toJsonValue(value));
				}
			} catch (IllegalAccessException e) {
				throw new JSONException(e.toString());
			}
		}
		return result;
	}

	/**
	 * The map as a JSONObject; null values are left out, lists become arrays, parsables their JSON.
	 */
	public static JSONObject mapToJson(HashMap<String, Object> map) throws JSONException {
		JSONObject result = new JSONObject();
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				if (entry.getValue() != null) {
					result.put(entry.getKey(), toJsonValue(entry.getValue()));
				}
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static Object toJsonValue(Object value) throws JSONException {
		if (value instanceof JsonParsable) {
			return ((JsonParsable) value).toJson();
		} else if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<Object>) value) {
				array.put(item == null ? JSONObject.NULL : toJsonValue(item));
			}
			return array;
		} else if (value instanceof Map) {
			return mapToJson(new HashMap<String, Object>((Map<String, Object>) value));
		}
		return JSONObject.wrap(value);
	}

	/**
	 * The value under key converted to the type of defaultValue; defaultValue when the key is
	 * missing, null or does not convert. With a null defaultValue the raw value comes back.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T optT(JSONObject json, String key, T defaultValue) {
		Object value = json == null ? null : json.opt(key);
		if (value == null || value == JSONObject.NULL) {
			return defaultValue;
		}
		if (defaultValue == null) {
			return (T) value;
		}
		Object converted = convert(value, defaultValue.getClass());
		return converted == null ? defaultValue : (T) converted;
	}
}
