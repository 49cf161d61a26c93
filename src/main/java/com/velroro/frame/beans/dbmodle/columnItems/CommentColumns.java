/*
 * Column names for comment rows, each tied to an article by article_id and to its author by
 * user_id, with the author's name and small icon stored on the row as well as like counts.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class CommentColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String COMMENTARY = "commentary";
	public static final String CREATETIME = "createtime";
	public static final String SMALLICONURL = "smalliconurl";
	public static final String LIKE_COUNT = "like_count";
	public static final String LIKE_CLICKED = "like_clicked";
	public static final String ARTICLE_ID = "article_id";
}
