/*
 * Column name constants for article rows; besides id and title they hold the channel and category
 * ids an article belongs to, show flags, counters, cover image fields and a url. Through
 * BaseColumns the class also carries _ID and _COUNT.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class ArticleColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String CREATETIME = "createtime";
	public static final String CHANNEL_ID = "channel_id";
	public static final String CATEGORY_ID = "category_id";
	public static final String TOP_SHOW = "top_show";
	public static final String FRONT_SHOW = "front_show";
	public static final String PAGEVIEW = "pageview";
	public static final String COVER = "cover";
	public static final String SMALLCOVER = "smallcover";
	public static final String SUMMARY = "summary";
	public static final String URL = "url";
	public static final String COMMENT_COUNT = "comment_count";

}
