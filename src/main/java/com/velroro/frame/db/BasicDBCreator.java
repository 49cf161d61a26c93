/*
 * Supplies the create statements for the user-info and search-history tables, and maps a provider
 * URI to a data adapter for one of those two models. Table names come from the models' simple
 * class names, but URI matching uses their fully qualified names.
 */
package com.velroro.frame.db;

import android.net.Uri;

import com.velroro.core.db.provider.CommonDataAdapter;
import com.velroro.core.db.provider.DataAdapter;
import com.velroro.core.db.provider.IDatabaseCreator;
import com.velroro.frame.beans.dbmodle.SearchHistory;
import com.velroro.frame.beans.dbmodle.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BasicDBCreator implements IDatabaseCreator {

	//用户信息
	private static final String userInfoSql = "CREATE TABLE IF NOT EXISTS " + UserInfo.class.getSimpleName() + "(_id integer primary key, "
		+ "id long, "
		+ "user_data blob, "
		+ "agent_name char(100))";
	
	//搜索历史
	private static final String searchHistorySql = "CREATE TABLE IF NOT EXISTS " + SearchHistory.class.getSimpleName() + "(_id integer primary key, "
			+ "user_id long, "
			+ "history text, "
			+ "time long, "
			+ "count int, "
			+ "type int)";

	
	@Override
	public List<String> onCreateString() {
		// A new list is built on each call, so the provider's two back-to-back calls each get
		// their own copy, with the user table first.
		List<String> createSQLList = new ArrayList<String>();
		createSQLList.add(userInfoSql);
		createSQLList.add(searchHistorySql);
		return createSQLList;
	}

	@Override
	public Map<Integer, List<String>> onUpgradeString() {
		// Null means there are no version-keyed upgrade scripts. CommonContentProvider skips a
		// null map.
		return null;
	}

	@Override
	public DataAdapter getDataAdapter(Uri uri) {
		try {
			final String lastPathSegment = uri.getLastPathSegment();
			final String contentType = uri.getPath();
			
			// Matches a path that ends in the class name, or one where the name is a whole inner
			// segment, such as "/com.velroro.frame.beans.dbmodle.UserInfo/7".
			if (lastPathSegment.equals(UserInfo.class.getName()) || contentType.contains("/" + UserInfo.class.getName() + "/")) {
				// newInstance needs an accessible no-argument constructor. If it fails, the catch
				// blocks below only print the error and the method returns null, so the provider
				// moves on to the next creator.
				return new CommonDataAdapter(UserInfo.class.newInstance());
			}
			else if (lastPathSegment.equals(SearchHistory.class.getName()) || contentType.contains("/" + SearchHistory.class.getName() + "/")) {
				return new CommonDataAdapter(SearchHistory.class.newInstance());
			}
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	
}
