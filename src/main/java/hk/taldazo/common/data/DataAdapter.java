package hk.taldazo.common.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * One table behind the content provider. Its URIs are content://authority/path for all rows and
 * content://authority/path/# for the row with that _id.
 */
public abstract class DataAdapter {

	public abstract String getTableName();

	/** Column names a query may ask for, mapped to the table's columns; null allows every column. */
	protected abstract Map<String, String> getColumItemProjectionMap();

	public abstract String getPath();

	protected boolean isInsertable(Uri uri) {
		return true;
	}

	/** The _id of a row URI (path/#), or -1 for the URI of all rows. */
	private long getRowId(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() == 2 && TextUtils.isDigitsOnly(segments.get(1))) {
			return Long.parseLong(segments.get(1));
		}
		return -1;
	}

	protected String getType(Uri uri) {
		return (getRowId(uri) < 0 ? "vnd.android.cursor.dir/vnd." : "vnd.android.cursor.item/vnd.")
				+ uri.getAuthority() + "." + getPath();
	}

	protected Cursor query(Context context, SQLiteOpenHelper openHelper, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(getTableName());
		Map<String, String> projectionMap = getColumItemProjectionMap();
		if (projectionMap != null) {
			qb.setProjectionMap(projectionMap);
		}
		long rowId = getRowId(uri);
		if (rowId >= 0) {
			qb.appendWhere(BaseColumns._ID + "=" + rowId);
		}
		Cursor cursor = qb.query(openHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(context.getContentResolver(), uri);
		return cursor;
	}

	/** Returns the URI of the new row. */
	protected Uri insert(Context context, SQLiteOpenHelper openHelper, Uri uri, ContentValues values) {
		if (!isInsertable(uri) || getRowId(uri) >= 0) {
			throw new IllegalArgumentException("Cannot insert into " + uri);
		}
		long rowId = openHelper.getWritableDatabase().insert(getTableName(), null, values);
		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + uri);
		}
		Uri rowUri = ContentUris.withAppendedId(uri, rowId);
		context.getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	protected int update(Context context, SQLiteOpenHelper openHelper, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int count = openHelper.getWritableDatabase().update(getTableName(), values, rowSelection(uri, selection), selectionArgs);
		if (count > 0) {
			context.getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	protected int delete(Context context, SQLiteOpenHelper openHelper, Uri uri, String selection, String[] selectionArgs) {
		int count = openHelper.getWritableDatabase().delete(getTableName(), rowSelection(uri, selection), selectionArgs);
		if (count > 0) {
			context.getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/** The selection, limited to the row of a row URI. */
	private String rowSelection(Uri uri, String selection) {
		long rowId = getRowId(uri);
		if (rowId < 0) {
			return selection;
		}
		return BaseColumns._ID + "=" + rowId + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
	}
}
