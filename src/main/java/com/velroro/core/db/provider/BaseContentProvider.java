package com.velroro.core.db.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Content provider over one SQLite database. Subclasses supply the CREATE and upgrade statements
 * and the factory that maps a Uri to its table. The database version is the highest key of the
 * upgrade map, or 1 when there is none.
 */
public abstract class BaseContentProvider extends ContentProvider {

	/**
	 * call() method that runs the statements under KEY_SQL in one transaction.
	 */
	public static final String METHOD_EXEC_SQL = "execSQL";
	public static final String KEY_SQL = "sql";

	private static final String DATABASE_NAME = "velroro.db";

	private SQLiteOpenHelper mOpenHelper;
	private IDataAdapterFactory mDataAdapterFactory;

	protected abstract List<String> onCreateSQLString();

	/**
	 * key -> database version, value -> statements that lead to it
	 */
	protected abstract Map<Integer, List<String>> onUpgradeSQLString();

	protected abstract IDataAdapterFactory onCreateDataAdapterFactory();

	@Override
	public boolean onCreate() {
		mDataAdapterFactory = onCreateDataAdapterFactory();
		final Map<Integer, List<String>> upgradeSQL = onUpgradeSQLString();
		int version = 1;
		if (upgradeSQL != null) {
			for (Integer key : upgradeSQL.keySet()) {
				version = Math.max(version, key);
			}
		}
		mOpenHelper = new SQLiteOpenHelper(getContext(), DATABASE_NAME, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				List<String> createSQL = onCreateSQLString();
				if (createSQL != null) {
					for (String sql : createSQL) {
						db.execSQL(sql);
					}
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				for (int v = oldVersion + 1; v <= newVersion; v++) {
					List<String> list = upgradeSQL == null ? null : upgradeSQL.get(v);
					if (list != null) {
						for (String sql : list) {
							db.execSQL(sql);
						}
					}
				}
			}
		};
		return true;
	}

	private String getTableName(Uri uri) {
		return mDataAdapterFactory.getDataAdapter(getContext(), uri).getTableName();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// sortOrder goes in as written, so it may carry a " limit N".
		return mOpenHelper.getReadableDatabase().query(getTableName(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + getTableName(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mOpenHelper.getWritableDatabase().insert(getTableName(uri), null, values);
		return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().delete(getTableName(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().update(getTableName(uri), values, selection, selectionArgs);
	}

	/**
	 * The whole batch is one transaction: an operation that throws undoes the others.
	 */
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * METHOD_EXEC_SQL runs the statements of KEY_SQL in one transaction; a failing statement
	 * throws and undoes the others.
	 */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (METHOD_EXEC_SQL.equals(method)) {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				for (String sql : extras.getStringArray(KEY_SQL)) {
					db.execSQL(sql);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			return new Bundle();
		}
		return super.call(method, arg, extras);
	}
}
