/*
 * Serves a read-only count of unread TB_MESSAGE rows, those whose readtime is NULL, at the
 * messagecount path. Inserts are refused, and query replaces the base behaviour with a raw COUNT
 * statement whose single column is MESSAGECOUNT.
 */
package hk.taldazo.facade.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import hk.taldazo.common.data.DataAdapter;

import java.util.HashMap;
import java.util.Map;

public class MessageCountDataAdapter extends DataAdapter{
	static final int NESSAGECOUNT=1;
	static final String PATH="messagecount";
	private static final String query_count_sql="SELECT COUNT(_id) AS MESSAGECOUNT FROM "+CloudDatabaseCreator.DATABASE_TABLE_MESSAGE+" WHERE readtime IS NULL";
	static Map<String, String> createColumnItemsProjectionMap(){
		Map<String, String> map = new HashMap<String, String>();
		// 标识
		map.put("_id", "_id");
		// 所属用户
		map.put("usernumber", "usernumber");
		// 消息类型
		map.put("type", "type");
		// 消息内容
		map.put("content", "content");

		// 版本
		map.put("ver", "ver");

		// 阅读时间
		map.put("readtime", "readtime");
		
		// 时间戳
		map.put("time_stamp", "time_stamp");

		return map;
		
	}
	@Override
	public String getTableName() {
		return CloudDatabaseCreator.DATABASE_TABLE_MESSAGE;
	}
	@Override
	protected Map<String, String> getColumItemProjectionMap() {
		return null;
	}
	@Override
	public String getPath() {
		return PATH;
	}
	@Override
	protected boolean isInsertable(Uri uri) {
		return false;
	}
	/**
	 * Ignores projection and sortOrder and ANDs any selection in parentheses. For example,
	 * usernumber=? gives WHERE readtime IS NULL AND (usernumber=?), with selectionArgs bound to
	 * it.
	 */
	@Override
	protected Cursor query(Context context,SQLiteOpenHelper openHelper, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor;
		if(!TextUtils.isEmpty(selection)){
			String newSql=query_count_sql+" AND ("+selection+")";
			cursor=db.rawQuery(newSql, selectionArgs);
		}
		else
			cursor=db.rawQuery(query_count_sql, null);
		
		// Registers the cursor for change notifications on the requested URI.
		cursor.setNotificationUri(context.getContentResolver(), uri);
		return cursor;
	}

	
}
