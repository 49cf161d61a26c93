/*
 * String constants for the parameter keys of authentication-related requests, plus two enums whose
 * getType returns the string value sent for a type field and a reason field. Some constant names
 * differ from their values: psd is "pwd" and gender is "sex".
 */
package com.velroro.frame.beans.httpentity.base;

@SuppressWarnings("unused")
public class AuthRequestField {
	public static final String type = "type";
	public static final String telnumber = "telnumber";
	public static final String psd = "pwd";
	public static final String curpwd = "curpwd";
	public static final String newpwd = "newpwd";
	public static final String code = "code";
	public static final String user_id = "user_id";
	public static final String reason = "reason";
	public static final String iconurl = "iconurl";
	public static final String smalliconurl = "smalliconurl";
	public static final String name = "name";
	public static final String nickname = "nickname";
	public static final String gender = "sex";
	public static final String birthday = "birthday";
	public static final String filename = "filename";
	public static final String phone = "phone";

	public static enum Type {
		Voice("voice"), Sms("sms");

		private String type;

		Type(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	public static enum Reason {
		/**
		 * ResetPsd sends "renew", not its own name, so look up values through getType rather than
		 * name().
		 */
		Register("register"), ResetPsd("renew");

		private String type;

		Reason(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}
}
