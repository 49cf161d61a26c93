/*
 * Stores the Configuration settings in a private SharedPreferences file named config and writes
 * each change synchronously with commit. The logged-in user is kept as JSON that DESUtil encrypts
 * before storing and decrypts again on read. Protected helpers let subclasses read other keys
 * whose defaults come from string resources.
 */
package hk.taldazo.facade.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import hk.taldazo.common.util.DESUtil;
import hk.taldazo.common.util.JSONUtil;
import hk.taldazo.facade.bo.User;

public class ConfigurationImpl implements Configuration {
	
	private static final String CURRENT_VERSIONCODE = "configuration_current_versioncode";
	private static final String LAST_LOGIN_USER = "configuration_lastloginuser";
	private static final String SYNC_CONTACT = "configuration_sync_contact";
	
	private final String PREFERENCE_NAME = "config";
	protected final Context context;
	protected final SharedPreferences preferences;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 */
	public ConfigurationImpl(Context context) {
		this.context = context;
		// Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
		this.preferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
	}

	/**
	 * 根据配置项资源ID获取默认的值
	 * 
	 * @param defKey
	 *            配置项的资源ID
	 * @return 配置的值
	 */
	protected String getDefSettingValue(int defKey) {
		return context.getResources().getString(defKey);
	}

	/**
	 * 根据配置项的名称和配置项的默认值资源Id获取配置的值
	 * 
	 * @param prefKey
	 *            配置的名称
	 * @param defKey
	 *            配置项的默认值的资源ID
	 * @return 配置的值
	 */
	protected String getStringSettingValue(String prefKey, int defKey) {
		return preferences.getString(prefKey, getDefSettingValue(defKey));
	}

	/**
	 * 根据配置项的名称和配置项的默认值资源Id获取配置的值
	 * 
	 * @param prefKey
	 *            配置的名称
	 * @param defKey
	 *            配置项的默认值的资源ID
	 * @return 配置的值
	 */
	protected boolean getBooleanSettingValue(String prefKey, int defKey) {
		// The resource default counts as true only when it reads "true", ignoring case; any other
		// text gives false.
		return preferences.getBoolean(prefKey,
				Boolean.parseBoolean(getDefSettingValue(defKey)));
	}

	/**
	 * 根据配置项的名称和配置项的默认值资源Id获取配置的值
	 * 
	 * @param prefKey
	 *            配置的名称
	 * @param defKey
	 *            配置项的默认值的资源ID
	 * @return 配置的值
	 */
	protected int getIntSettingValue(String prefKey, int defKey) {
		// An empty default resource yields 0; non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		String value = getDefSettingValue(defKey);
		int defaultValue = 0;
		if (!TextUtils.isEmpty(value)) {
			defaultValue = Integer.parseInt(value);
		}
		return preferences.getInt(prefKey, defaultValue);
	}
	
	@Override
	public int getCurrentVersionCode() {
		// 0 means no version code has been stored yet.
		return preferences.getInt(CURRENT_VERSIONCODE, 0);
	}

	@Override
	public void setCurrentVersionCode(int versionCode) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(CURRENT_VERSIONCODE, versionCode);
		editor.commit();
	}

	@Override
	public User getLoginUser() {
		// Returns null when no user is stored, when decryption yields null, or when the JSON
		// cannot be parsed into a User; parse errors are only printed.
		String lastuserText = preferences.getString(LAST_LOGIN_USER, null);
		User user = null;
		if (lastuserText == null) {
			user = null;
		} else {
			String string = DESUtil.decrypthexstring(DESUtil.getUserCheckString(),lastuserText);
			if (string != null) {
				try {
					user = (User) JSONUtil.parseString(User.class, string);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return user;
	}

	@Override
	public void setLoginUser(User user) {
		SharedPreferences.Editor editor = this.preferences.edit();
		if (user == null) {
			editor.remove(LAST_LOGIN_USER);
		} else {
			String userString = null;
			try {
				userString = JSONUtil.toJsonString(user);
				// Uses the same key string as getLoginUser, so the stored text can be decrypted
				// back into the JSON written here.
				userString = DESUtil.encrypthexstring(DESUtil.getUserCheckString(),userString);
			} catch (Exception e) {
				userString = null;
				e.printStackTrace();
			}
			// If serialisation or encryption failed, the old entry is removed rather than kept, so
			// getLoginUser then returns null instead of an earlier user.
			if (userString == null) {
				editor.remove(LAST_LOGIN_USER);
				editor.commit();
				return;
			} else {
				editor.putString(LAST_LOGIN_USER, userString);
			}
		}
		editor.commit();
	}

	@Override
	public boolean isAllowSyncContact() {
		// Contact syncing counts as allowed until setAllowSyncContact stores false.
		return preferences.getBoolean(SYNC_CONTACT, true);
	}

	@Override
	public void setAllowSyncContact(boolean allowSyncContact) {
		SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean(SYNC_CONTACT, allowSyncContact);
		editor.commit();
	}

}
