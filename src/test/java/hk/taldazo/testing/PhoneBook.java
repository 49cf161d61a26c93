package hk.taldazo.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Test stand-in for the phone's contacts and call-log providers, which Robolectric lacks: an
 * in-memory database answering the URIs the dialer queries (contacts, phones, phone lookup, calls)
 * with the columns ContactsContract and CallLog name.
 */
public class PhoneBook extends ContentProvider {

    private SQLiteDatabase db;

    /** Registers a new, empty phone book for both authorities. */
    public static PhoneBook install() {
        PhoneBook book = Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, book);
        return book;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, sort_key TEXT,"
                + " has_phone_number INTEGER)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 INTEGER)");
        db.execSQL("CREATE VIEW phone_view AS SELECT phones._id AS _id, contact_id, display_name, data1, data2, lookup,"
                + " sort_key FROM phones JOIN contacts ON contacts._id = contact_id");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, date INTEGER, type INTEGER,"
                + " duration INTEGER, numberlabel TEXT, numbertype INTEGER)");
        return true;
    }

    /** A contact with mobile numbers; returns its id. */
    public long addContact(String name, String sortKey, String... mobiles) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        contact.put("lookup", "key-" + name);
        contact.put("sort_key", sortKey);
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

    /** A call of the system call log. */
    public void addCall(String number, int type, long date, int seconds) {
        ContentValues call = new ContentValues();
        call.put("number", number);
        call.put("date", date);
        call.put("type", type);
        call.put("duration", seconds);
        db.insert("calls", null, call);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String path = uri.getPath();
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            table = "calls";
        } else if (path.equals("/contacts")) {
            table = "contacts";
        } else if (path.equals("/data/phones")) {
            table = "phone_view";
        } else if (path.startsWith("/phone_lookup/")) {
            table = "phone_view";
            selection = "data1 = ?";
            selectionArgs = new String[] { uri.getLastPathSegment() };
            projection = new String[] { "contact_id AS _id", "display_name", "lookup" };
        } else {
            return null;
        }
        Cursor cursor = db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
