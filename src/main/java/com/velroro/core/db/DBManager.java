package com.velroro.core.db;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.velroro.core.db.modle.BaseDBModle;
import com.velroro.core.db.provider.BaseContentProvider;
import com.velroro.core.db.provider.CommonDataAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Public face of DBCoreUtil. Every call goes through the framework's content provider.
 */
public final class DBManager {

	private DBManager() {
	}

	public static boolean saveOrUpdate(Context context, BaseDBModle obj) {
		return DBCoreUtil.saveOrUpdate(context, obj);
	}

	/**
	 * Writes only the columns that columnBean names.
	 */
	public static boolean saveOrUpdate(Context context, BaseDBModle obj, Class<?> columnBean) {
		return DBCoreUtil.saveOrUpdate(context, obj, obj, columnBean);
	}

	/**
	 * All elements must belong to one table; they are written in one batch.
	 */
	public static boolean saveOrUpdateAll(Context context, BaseDBModle[] objs) {
		return DBCoreUtil.saveOrUpdateAll(context, objs, true);
	}

	public static boolean saveOrUpdateAll(Context context, BaseDBModle[] objs, Class<?> columnBean) {
		return DBCoreUtil.saveOrUpdateAll(context, objs, columnBean);
	}

	public static boolean update(Context context, BaseDBModle obj, String where, String[] arg, Class<?> columnBean) {
		return DBCoreUtil.update(context, obj, where, arg, columnBean);
	}

	public static boolean delete(Context context, Class<?> cls, String where, String[] arg) {
		return DBCoreUtil.delete(context, cls, where, arg, false);
	}

	/**
	 * Deletes the row that obj's primary key values select.
	 */
	public static boolean delete(Context context, BaseDBModle obj) {
		return DBCoreUtil.delete(context, obj);
	}

	public static boolean deleteAll(Context context, Class<?> cls) {
		return DBCoreUtil.deleteAll(context, cls);
	}

	/**
	 * Null when no row matches. sortOrder may end in " limit N".
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> findAll(Context context, Class<T> cls, String where, String[] arg, String sortOrder) {
		return (List<T>) (List<?>) DBCoreUtil.findAllModle(context, cls, where, arg, sortOrder);
	}

	/**
	 * The first matching row, or null.
	 */
	public static Object find(Context context, Class<?> cls, String where, String[] arg) {
		return DBCoreUtil.findModle(context, cls, where, arg);
	}

	/**
	 * Runs a raw resource of SQL statements (one or more lines each, ended by ";" at a line end;
	 * lines starting with "--" are comments) in one transaction on the provider's database.
	 * Throws when the resource cannot be read or a statement fails; nothing is written then.
	 */
	public static void importRawSQL(Context context, int rawResId) throws IOException {
		List<String> statements = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(rawResId), "UTF-8"));
		try {
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.length() == 0 || trimmed.startsWith("--")) {
					continue;
				}
				statement.append(trimmed).append('\n');
				if (trimmed.endsWith(";")) {
					statements.add(statement.toString());
					statement.setLength(0);
				}
			}
			if (statement.toString().trim().length() > 0) {
				statements.add(statement.toString());
			}
		} finally {
			reader.close();
		}

		Bundle extras = new Bundle();
		extras.putStringArray(BaseContentProvider.KEY_SQL, statements.toArray(new String[statements.size()]));
		Uri uri = Uri.parse("content://" + CommonDataAdapter.getAuthority(context));
		Bundle result = context.getContentResolver().call(uri, BaseContentProvider.METHOD_EXEC_SQL, null, extras);
		if (result == null) {
			throw new IOException("no provider for " + uri);
		}
	}
}
