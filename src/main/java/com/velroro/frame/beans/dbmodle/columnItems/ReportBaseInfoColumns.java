/*
 * Column names for a user's base report data: name, gender, health card, birthday, height and
 * creation time; user_id is given but no id constant.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class ReportBaseInfoColumns implements BaseColumns {

	public static final String USER_ID = "user_id";
	public static final String NAME = "name";
	public static final String GENDER = "gender";
	public static final String HEALTH_CARD = "health_card";
	public static final String BIRTHDAY = "birthday";
	public static final String HEIGHT = "height";
	public static final String CREATETIME = "createtime";

}
