/*
 * Reads and writes one private SharedPreferences file. The generic get and put choose the typed
 * call from the value's class; plain String and boolean shortcuts sit beside them. Every write
 * commits at once on the calling thread.
 */
package com.velroro.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences 存取
 */
public class PreferencesUtil {

	private static final String PREFERENCES_NAME = "velroro_preferences";

	private final SharedPreferences mPreferences;

	public PreferencesUtil(Context context) {
		this.mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Read with the type of defValue (Boolean, Integer, Long, Float); a String or null default reads
	 * a String.
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defValue) {
		Object result;
		// The default's runtime class chooses the getter, so get(key, 0) reads an int and get(key,
		// 0L) reads a long. A key stored under another type makes the SharedPreferences getter
		// throw ClassCastException.
		if (defValue instanceof Boolean) {
			result = mPreferences.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			result = mPreferences.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			result = mPreferences.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			result = mPreferences.getFloat(key, (Float) defValue);
		} else {
			// A null default lands here and reads a String.
			result = mPreferences.getString(key, (String) defValue);
		}
		return (T) result;
	}

	/**
	 * Stores value under its own type; null removes the key.
	 */
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other type is stored as its text, so put(key, 1.5d) can only be read back as the
			// String "1.5".
			editor.putString(key, String.valueOf(value));
		}
		// commit() writes synchronously, before this method returns.
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		mPreferences.edit().remove(key).commit();
	}
}
