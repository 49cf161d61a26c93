/*
 * Column names for the UserInfo table; ID is the key UserInfo.getTablePrimaryKey returns.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class UserInfoColumns implements BaseColumns {
	public static final String ID = "id"; // user_id
	public static final String USER_DATA = "user_data";
	public static final String AGENT_NAME ="agent_name";
}
