package com.velroro.core.db.provider;

import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * One group of tables: how to create them, how to upgrade them, and which Uris they answer.
 */
public interface IDatabaseCreator {

	/**
	 * CREATE statements run when the database is first made.
	 */
	List<String> onCreateString();

	/**
	 * Upgrade statements keyed by the database version they lead to; null when there are none.
	 */
	Map<Integer, List<String>> onUpgradeString();

	/**
	 * The adapter for the Uri, or null when this creator does not serve it.
	 */
	DataAdapter getDataAdapter(Uri uri);
}
