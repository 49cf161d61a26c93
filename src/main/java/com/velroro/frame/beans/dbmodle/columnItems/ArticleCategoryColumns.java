/*
 * Column names for article category rows, each linked to a channel by channel_id.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class ArticleCategoryColumns implements BaseColumns{
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String CHANNEL_ID = "channel_id";
}
