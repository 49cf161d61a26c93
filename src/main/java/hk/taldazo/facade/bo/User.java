/*
 * Stores one user's identity, rights string, referee and agent name, and moves them to and from
 * JSONObject through parse and toJson. parse resets every parsed field, so a key that is absent
 * becomes 0 or null. toJson writes id every time and removes any other key whose value is empty.
 * level is not read or written by either method. The rights string is built by setUserRight as
 * "conf=…;confmember=…;vip=…", and the conference, member and VIP getters read it back in that
 * format.
 */
package hk.taldazo.facade.bo;

import android.provider.BaseColumns;
import android.text.TextUtils;

import hk.taldazo.common.bo.JsonParsable;
import hk.taldazo.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements JsonParsable {
	private int level;
	private int id;
	private String userNumber;

	private String name;
	private String password;

	private String userRight;

	private String referee;

	private String agentName;

	/**
	 * Create an empty user
	 */
	public User() {
	}

	/**
	 * Equivalent to creating an empty user and calling parse, so any JSONException from parse
	 * stops construction.
	 */
	public User(JSONObject data) throws JSONException {
		parse(data);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String code) {
		this.userNumber = code;
	}

	public String getUserName() {
		return name;
	}

	public void setUserName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void parse(JSONObject data) throws JSONException {
		// Each missing key gives 0 or null instead of keeping the old value, so calling parse
		// again on an existing user fully replaces these seven fields.
		id = data.has(KEY_ID) ? data.getInt(KEY_ID) : 0;
		userNumber = data.has(KEY_CODE) ? data.getString(KEY_CODE) : null;
		name = data.has(KEY_NAME) ? data.getString(KEY_NAME) : null;
		password = data.has(KEY_PASSWORD) ? data.getString(KEY_PASSWORD) : null;
		setReferee(data.has(CONFIGURATION_KEY_REFEREE) ? data.getString(CONFIGURATION_KEY_REFEREE) : null);
		userRight = data.has(CONFIGURATION_KEY_USERRIGHT) ? data.getString(CONFIGURATION_KEY_USERRIGHT) : null;
		agentName = data.has(CONFIGURATION_KEY_AGENTNAME) ? data.getString(CONFIGURATION_KEY_AGENTNAME) : null;
	}

	@Override
	public void toJson(JSONObject jsonObject) throws JSONException {
		// id is written as text, for example 7 as "7". parse reads it back with getInt, which
		// org.json converts from a numeric string.
		jsonObject.put(KEY_ID, String.valueOf(id));

		// Null or empty values remove the key rather than leaving it, so reusing a JSONObject that
		// held an older user does not keep stale entries.
		if (TextUtils.isEmpty(userNumber)) {
			jsonObject.remove(KEY_CODE);
		} else {
			jsonObject.put(KEY_CODE, userNumber);
		}

		if (TextUtils.isEmpty(name)) {
			jsonObject.remove(KEY_NAME);
		} else {
			jsonObject.put(KEY_NAME, name);
		}

		if (TextUtils.isEmpty(password)) {
			jsonObject.remove(KEY_PASSWORD);
		} else {
			jsonObject.put(KEY_PASSWORD, password);
		}

		if (TextUtils.isEmpty(getReferee())) {
			jsonObject.remove(CONFIGURATION_KEY_REFEREE);
		} else {
			jsonObject.put(CONFIGURATION_KEY_REFEREE, getReferee());
		}

		if (TextUtils.isEmpty(userRight)) {
			jsonObject.remove(CONFIGURATION_KEY_USERRIGHT);
		} else {
			jsonObject.put(CONFIGURATION_KEY_USERRIGHT, userRight);
		}

		if (TextUtils.isEmpty(agentName)) {
			jsonObject.remove(CONFIGURATION_KEY_AGENTNAME);
		} else {
			jsonObject.put(CONFIGURATION_KEY_AGENTNAME, agentName);
		}
	}

	/**
	 * Column names for a stored user row. Through BaseColumns it also inherits the standard _ID
	 * and _COUNT names, and the private constructor blocks instances.
	 */
	public static final class UserColumnItems implements BaseColumns {
		public static final String CODE = "CODE";
		public static final String USERDATA = "USERDATA";
		public static final String TIME_STAMP = "TIME_STAMP";
		public static final String LASTLOGINTIME = "LASTLOGINTIME";

		/**
		 * This utility class cannot be instantiated
		 */
		private UserColumnItems() {
		}
	}

	private static final String KEY_ID = "ID";
	private static final String KEY_CODE = "CODE";
	private static final String KEY_NAME = "NAME";
	private static final String KEY_PASSWORD = "PASSWORD";

	private static final String CONFIGURATION_KEY_REFEREE = "referee";
	private static final String CONFIGURATION_KEY_USERRIGHT = "userright";
	private static final String CONFIGURATION_KEY_AGENTNAME = "agentname";

	public int getLevel() {
		return level;
	}

	/**
	 * Update current user's level.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * True for any non-null value, even an empty string, which getVipLevel and getConfMember treat
	 * as having no rights.
	 */
	public boolean hasUserRight() {
		return userRight != null;
	}

	/**
	 * Checks only the prefix that setUserRight writes first: "conf=1;confmember=3;vip=2" gives
	 * true, and "conf=0;…" gives false.
	 */
	public boolean isConferenceEnabled() {
		return userRight == null ? false : userRight.startsWith("conf=1");
	}

	public int getVipLevel() {
		// Uses the text after the last '=' as the level: "conf=1;confmember=5;vip=12" gives 12. A
		// non-numeric value throws NumberFormatException.
		return TextUtils.isEmpty(userRight) ? 0 : Integer.parseInt(userRight.substring(userRight.lastIndexOf('=') + 1));
	}

	/**
	 * Passes the rights string, the key "confmember", the separator ";" and 0 to
	 * Utils.getParamsIntValue. An empty or null string returns 0 without that call.
	 */
	public int getConfMember() {
		return !TextUtils.isEmpty(userRight) ? Utils.getParamsIntValue(userRight, "confmember", ";", 0) : 0;
	}

	/**
	 * For example, (true, 12, 5) gives "conf=1;confmember=5;vip=12". vip must stay last because
	 * getVipLevel reads the text after the final '='.
	 */
	public void setUserRight(boolean enabledConf, int level, int confMember) {
		userRight = "conf=" + (enabledConf ? 1 : 0) + ";" + "confmember=" + confMember + ";vip=" + level;
	}

	/**
	 * Clear UserRight relevant info
	 */
	public void clearUserRight() {
		// Afterwards hasUserRight and isConferenceEnabled return false, and getVipLevel and
		// getConfMember return 0. toJson also drops the userright key.
		userRight = null;
	}

	public String getReferee() {
		return referee;
	}

	public void setReferee(String referee) {
		this.referee = referee;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
}
