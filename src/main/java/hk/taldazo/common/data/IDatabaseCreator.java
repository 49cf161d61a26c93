package hk.taldazo.common.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * A part of the database schema: creates and upgrades its tables and routes the URIs of its paths.
 */
public interface IDatabaseCreator {

	/** The adapter for the URI, or null when the URI is not one of this creator's paths. */
	DataAdapter getDataAdapter(Uri uri);

	int getDBVersion();

	void onCreate(SQLiteDatabase db);

	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
