/*
 * Column names for feedback rows, each tied to a user by user_id and holding the info sent and an
 * answer.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class FeedbackColumns implements BaseColumns {

	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	public static final String INFO = "info";
	public static final String CREATETIME ="createtime";
	public static final String ANSWER = "answer";

}
