/*
 * Builds the schema and URI routing for a content provider from a fixed list of creators. onCreate
 * registers the basic creator and then the business creator before calling the base onCreate. The
 * overrides then merge the creators' create statements and upgrade maps and ask each creator in
 * turn for an adapter. List order sets both the statement order and which creator answers a URI
 * first.
 */
package com.velroro.frame.db;

import android.content.Context;
import android.net.Uri;

import com.velroro.core.db.provider.BaseContentProvider;
import com.velroro.core.db.provider.DataAdapter;
import com.velroro.core.db.provider.IDataAdapterFactory;
import com.velroro.core.db.provider.IDatabaseCreator;
import com.velroro.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonContentProvider extends BaseContentProvider {
	/**
	 * Filled only in onCreate. Registration order, basic then business, is the order every loop
	 * below follows.
	 */
	private final List<IDatabaseCreator> mListDBCreator = new ArrayList<IDatabaseCreator>();

	@Override
	public boolean onCreate() {
		mListDBCreator.add(new BasicDBCreator());
		mListDBCreator.add(new BusinessDBCreator());

		return super.onCreate();
	}

	@Override
	protected List<String> onCreateSQLString() {
		List<String> createSQLList = new ArrayList<String>();
		for (IDatabaseCreator creator : mListDBCreator) {
			// Calls onCreateString twice per creator. Each creator returns a new list each time,
			// and a creator whose list ListUtils.isEmpty rejects adds nothing.
			if (!ListUtils.isEmpty(creator.onCreateString()))
				createSQLList.addAll(creator.onCreateString());
		}
		return createSQLList;
	}

	/**
	 * 有需要时才添加升级脚本 <br/>
	 * <br/> key -> 版本号
	 * <br/> value -> 语句List
	 */
	@Override
	protected Map<Integer, List<String>> onUpgradeSQLString() {
		// Returns an empty map, never null, when no creator has scripts, which is the case now
		// because both creators return null.
		Map<Integer, List<String>> upgradeSQLMap = new HashMap<Integer, List<String>>();
		for (IDatabaseCreator creator : mListDBCreator) {
			Map<Integer, List<String>> tempMap = creator.onUpgradeString();
			// Scripts for the same version are joined in creator order, so every creator's list
			// is kept.
			if (tempMap != null && !tempMap.isEmpty()) {
				for (Map.Entry<Integer, List<String>> entry : tempMap.entrySet()) {
					List<String> merged = upgradeSQLMap.get(entry.getKey());
					if (merged == null) {
						merged = new ArrayList<String>();
						upgradeSQLMap.put(entry.getKey(), merged);
					}
					if (entry.getValue() != null)
						merged.addAll(entry.getValue());
				}
			}
		}
		return upgradeSQLMap;
	}

	@Override
	protected IDataAdapterFactory onCreateDataAdapterFactory() {
		return new DataAdapterFactory();
	}

	private class DataAdapterFactory implements IDataAdapterFactory {
		@Override
		public DataAdapter getDataAdapter(final Context context,
				final Uri uri) {
			// Tries the creators in registration order and returns the first non-null adapter.
			for (IDatabaseCreator creator : mListDBCreator) {
				DataAdapter dataAdapter = creator.getDataAdapter(uri);
				if (dataAdapter != null)
					return dataAdapter;
			}
			// Reached when no creator resolves the URI, including when a matching model's
			// newInstance failed and its creator returned null.
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}
}
