/*
 * Supplies the content provider with the cloud contacts table's schema and URI routing. onCreate
 * creates TB_CLOUDCONTACT when the database is first made. getDataAdapter returns an adapter for
 * that table when a URI's first path segment is "cloudcontacts". The adapter maps each of the six
 * column names to itself.
 */
package hk.taldazo.common.contact;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import hk.taldazo.common.data.CloudContentProviderBase;
import hk.taldazo.common.data.DataAdapter;
import hk.taldazo.common.data.IDatabaseCreator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud contacts table, one row per number of a contact who uses the service, at path
 * "cloudcontacts".
 */
public class ContactDatabaseCreator implements IDatabaseCreator {

	static final String DATABASE_TABLE_CLOUDCONTACT = "TB_CLOUDCONTACT";
	static final String PATH = "cloudcontacts";
	private static final int DB_VERSION = 1;

	/**
	 * _id is the row key; the other columns mirror CloudContact's contact id, name, lookup key,
	 * section letter and number.
	 */
	private static final String createCloudContactSql = "CREATE TABLE IF NOT EXISTS TB_CLOUDCONTACT(_id integer primary key autoincrement,CONTACTID int,username nvarchar(50),lookupkey nvarchar(100),spellchar nvarchar(10),phone nvarchar(50))";

	public ContactDatabaseCreator(CloudContentProviderBase contentProvider) {
	}

	@Override
	public DataAdapter getDataAdapter(Uri uri) {
		List<String> segments = uri.getPathSegments();
		// A URI with no path, or with any other first segment, gets null.
		if (!segments.isEmpty() && PATH.equals(segments.get(0))) {
			return new CloudContactDataAdapter();
		}
		return null;
	}

	@Override
	public int getDBVersion() {
		return DB_VERSION;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createCloudContactSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static class CloudContactDataAdapter extends DataAdapter {
		private static final Map<String, String> sColumnItemsProjectionMap = createColumnItemsProjectionMap();

		static Map<String, String> createColumnItemsProjectionMap() {
			Map<String, String> map = new HashMap<String, String>();
			// Each of the table's six columns maps to the same name.
			for (String column : new String[] { "_id", "CONTACTID", "username", "lookupkey", "spellchar", "phone" }) {
				map.put(column, column);
			}
			return map;
		}

		@Override
		public String getTableName() {
			return DATABASE_TABLE_CLOUDCONTACT;
		}

		@Override
		protected Map<String, String> getColumItemProjectionMap() {
			return sColumnItemsProjectionMap;
		}

		@Override
		public String getPath() {
			return PATH;
		}
	}
}
