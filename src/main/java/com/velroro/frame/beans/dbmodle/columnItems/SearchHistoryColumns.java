/*
 * Column names for a user's search history entries with a time and a count.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class SearchHistoryColumns implements BaseColumns {
	public static final String USER_ID = "user_id";
	/**
	 * The constant is named SEARCH_TYPE but the column is type.
	 */
	public static final String SEARCH_TYPE = "type";
	public static final String HISTORY = "history";
	public static final String TIME = "time";
	public static final String COUNT = "count";
}
