/*
 * An in-memory SQLite contacts provider under the ContactsContract authority. A contacts table and
 * a phones table are joined by phone_view, and query picks one of them by URI path. addContact
 * writes straight to the database on the instance install() returns, so it sends no change
 * notification. Delete of a contact's raw contacts removes its phones and its contact row, then
 * notifies the Contacts URI.
 */
package com.evrovio.android.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Test stand-in for the phone's contacts provider, which Robolectric lacks: an in-memory database
 * answering the URIs the dialer queries (contacts, phones, phone lookup) with the columns
 * ContactsContract names.
 */
public class PhoneBook extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers a new, empty phone book. */
    public static PhoneBook install() {
        return Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, sort_key TEXT,"
                + " has_phone_number INTEGER)");
        // data1 and data2 are the generic data columns that the phone number and phone type live
        // in.
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 INTEGER)");
        // In the view, _id is the phone row's id, and contact_id links back to the contact.
        db.execSQL("CREATE VIEW phone_view AS SELECT phones._id AS _id, contact_id, display_name, data1, data2, lookup,"
                + " sort_key FROM phones JOIN contacts ON contacts._id = contact_id");
        return true;
    }

    /** A contact with mobile numbers; returns its id. */
    public long addContact(String name, String sortKey, String... mobiles) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        // The lookup key comes from the name, so two contacts with one name share a key.
        contact.put("lookup", "key-" + name);
        contact.put("sort_key", sortKey);
        // has_phone_number is 1 when at least one number is given, else 0.
        contact.put("has_phone_number", mobiles.length > 0 ? 1 : 0);
        long id = db.insert("contacts", null, contact);
        for (String number : mobiles) {
            ContentValues phone = new ContentValues();
            phone.put("contact_id", id);
            phone.put("data1", number);
            phone.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            db.insert("phones", null, phone);
        }
        return id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String path = uri.getPath();
        // Paths must match exactly, so a trailing segment after "/contacts" falls to the null
        // branch.
        if (path.equals("/contacts")) {
            table = "contacts";
        } else if (path.equals("/data/phones")) {
            table = "phone_view";
        } else if (path.startsWith("/phone_lookup/")) {
            table = "phone_view";
            // The caller's selection, arguments and projection are replaced. The number from the
            // URI must equal data1 as stored, string for string, with no normalising. The
            // projection returns the contact id as _id, so a number stored twice gives two rows.
            selection = "data1 = ?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
            projection = new String[] { "contact_id AS _id", "display_name", "lookup" };
        } else {
            return null;
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // Each cursor is registered on the URI it was queried with.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Contacts are added only through addContact, never through the resolver.
        throw new UnsupportedOperationException();
    }

    /** Deleting a contact's raw contacts ("contact_id=?", as the Contacts tab does) deletes the contact. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only deleting raw contacts by contact_id is accepted; any other URI or selection throws.
        if (!uri.getPath().equals("/raw_contacts") || !selection.equals("contact_id=?")) {
            throw new UnsupportedOperationException();
        }
        // The same selection works on phones because that table also has contact_id; its argument
        // is then reused as the contact's _id.
        db.delete("phones", selection, selectionArgs);
        // The count is the contact rows removed, 0 or 1, not the phone rows.
        int count = db.delete("contacts", "_id=?", selectionArgs);
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
