/*
 * Owns a private SQLite database with one table of contact rows, reached through a per-application
 * singleton. addContacts rewrites the table as a whole and getContactPhone reads one row by exact
 * number. The SQLiteOpenHelper creates the table the first time either method opens the database.
 */
package hk.taldazo.facade.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hk.taldazo.common.contact.CloudContact;

import java.util.List;

/**
 * A local copy of the phone book's mobile numbers with their contacts' names, kept in its own
 * database. SplashActivityHelper fills it; CloudContactManager looks names up in it.
 */
public class SystemContactDataManagerAdapter {

	private static final String DATABASE_NAME = "systemcontact.db";
	private static final int DB_VERSION = 1;
	private static final String DATABASE_TABLE_SYSTEMCONTACT = "TB_SYSTEMCONTACT";
	/**
	 * There is no unique constraint on phone, so a number may be stored for several contacts, and
	 * getContactPhone then returns whichever matching row the query yields first.
	 */
	private static final String createSql = "CREATE TABLE IF NOT EXISTS TB_SYSTEMCONTACT(_id integer primary key autoincrement,CONTACTID int,username nvarchar(50),lookupkey nvarchar(100),phone nvarchar(50))";

	private static SystemContactDataManagerAdapter sInstance;

	private final Context mContext;
	private final SQLiteOpenHelper mOpenHelper;

	private SystemContactDataManagerAdapter(Context context) {
		mContext = context;
		mOpenHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(createSql);
			}

			// Empty, so raising DB_VERSION by itself changes no schema.
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized SystemContactDataManagerAdapter getSystemContactDBManager(Context context) {
		Context appContext = context.getApplicationContext();
		// A new instance is built only when the application context differs from the cached one;
		// synchronized keeps two threads from each building one.
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new SystemContactDataManagerAdapter(appContext);
		}
		return sInstance;
	}

	/**
	 * Replaces the copy with these contacts, in one transaction.
	 */
	public void addContacts(Context context, List<CloudContact> list) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// The delete and all the inserts share one transaction, so readers see either the old copy
		// or the complete new one; if an exception skips setTransactionSuccessful, endTransaction
		// rolls everything back.
		db.beginTransaction();
		try {
			db.delete(DATABASE_TABLE_SYSTEMCONTACT, null, null);
			// An empty list leaves the table empty; a null list throws after the delete, and the
			// transaction then undoes that delete.
			for (CloudContact contact : list) {
				ContentValues values = new ContentValues();
				values.put("CONTACTID", contact.getContactId());
				values.put("username", contact.getUsername());
				values.put("lookupkey", contact.getContactLookupKey());
				values.put("phone", contact.getPhoneNumber());
				db.insert(DATABASE_TABLE_SYSTEMCONTACT, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The contact stored with exactly this number, or null.
	 */
	public CloudContact getContactPhone(Context context, String number) {
		// Exact string match only: a number stored with spaces or a country code will not match a
		// bare one.
		Cursor cursor = mOpenHelper.getReadableDatabase().query(DATABASE_TABLE_SYSTEMCONTACT,
				new String[] { "CONTACTID", "username", "lookupkey" }, "phone=?", new String[] { number }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			CloudContact contact = new CloudContact();
			contact.setContactId(cursor.getInt(0));
			contact.setUsername(cursor.getString(1));
			contact.setContactLookupKey(cursor.getString(2));
			// The number is taken from the argument instead of the row; the where clause makes the
			// two equal.
			contact.setPhoneNumber(number);
			return contact;
		} finally {
			cursor.close();
		}
	}
}
