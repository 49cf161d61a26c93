/*
 * Hands every ContentProvider call to the DataAdapter that a subclass-supplied factory chooses for
 * the URI, along with the context and the shared database helper. onCreate must run first, because
 * it builds the factory and the helper that every other call uses. The helper names the database
 * after the factory's authority. When the database is created or upgraded, the helper runs each
 * schema part the factory lists, in list order.
 */
package hk.taldazo.common.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's content provider: one SQLite database, "<authority>.db", whose tables the factory's
 * schema parts create, and whose URIs the factory routes to the adapter of each table.
 */
public abstract class CloudContentProviderBase extends ContentProvider {

	private IDataAdapterFactory mDataAdapterFactory;
	private SQLiteOpenHelper mOpenHelper;

	protected abstract IDataAdapterFactory onCreateDataAdapterFactory();

	@Override
	public boolean onCreate() {
		mDataAdapterFactory = onCreateDataAdapterFactory();
		mOpenHelper = new DatabaseHelper(getContext(), mDataAdapterFactory);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The adapter is looked up on each call, not cached, so every URI is routed anew.
		return mDataAdapterFactory.getDataAdapter(uri).query(getContext(), mOpenHelper, uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return mDataAdapterFactory.getDataAdapter(uri).getType(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return mDataAdapterFactory.getDataAdapter(uri).insert(getContext(), mOpenHelper, uri, values);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDataAdapterFactory.getDataAdapter(uri).delete(getContext(), mOpenHelper, uri, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDataAdapterFactory.getDataAdapter(uri).update(getContext(), mOpenHelper, uri, values, selection, selectionArgs);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private final IDataAdapterFactory factory;

		DatabaseHelper(Context context, IDataAdapterFactory factory) {
			// A single version covers the whole database, so raising it calls onUpgrade on every
			// schema part.
			super(context, factory.getAuthority() + ".db", null, factory.getDataBaseVersion());
			this.factory = factory;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (IDatabaseCreator creator : factory.getDatabaseCreator()) {
				creator.onCreate(db);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Each part gets the same old and new version numbers and handles only its own tables.
			for (IDatabaseCreator creator : factory.getDatabaseCreator()) {
				creator.onUpgrade(db, oldVersion, newVersion);
			}
		}
	}
}
