/*
 * Holds string keys for preference entries. Each key equals its constant's name in lower case, so
 * changing a value loses access to entries already stored under the old key.
 */
package hk.taldazo.oem.util;

public class PrefConstants {
	public static final String PREF_SIGN_ALREADY_NUMBER = "pref_sign_already_number";
	public static final String PREF_SIGN_SUCCESS_NUMBER = "pref_sign_success_number";
	public static final String PREF_REFERRER_AWARD = "pref_referrer_award";
	public static final String PREF_RECOMMEND_AWARD = "pref_recommend_award";
	public static final String PREF_SHAKE_PAGE_ALREADY_IN = "pref_shake_page_already_in";
	public static final String PREF_SLOTMACHINE_ALREADY_IN = "pref_slotmachine_already_in";
	
	public static final String PREF_SHOW_USERINFO_WRITE_PROMPT = "pref_show_userinfo_write_prompt";
	
}
