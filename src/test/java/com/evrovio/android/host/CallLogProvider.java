/*
 * An in-memory SQLite call log under the CallLog authority. Its table columns match the
 * CallLog.Calls column names. addCall goes through the content resolver, so each call passes
 * through insert. Insert and delete notify CallLog.Calls.CONTENT_URI, and every query cursor is
 * registered on that URI, so open cursors see the change. install() must run before addCall, or
 * the insert finds no provider.
 */
package com.evrovio.android.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/**
 * Host configuration, not project code: the system call log, which Robolectric lacks: one table,
 * notifying on change.
 */
public class CallLogProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a new, empty call log. */
    public static CallLogProvider install() {
        return Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    /** A call of the call log, as the phone records it (name null when the number is no contact). */
    public static void addCall(Context context, String number, String name, long date, int type, int seconds) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        // A null name is stored as SQL NULL.
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, seconds);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        // create(null) opens a database in memory only, so each provider made by install() starts
        // empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, date INTEGER,"
                + " type INTEGER, duration INTEGER, numberlabel TEXT, numbertype INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The URI is not looked at; every query reads the one table with the caller's selection
        // and order.
        Cursor cursor = db.query("calls", projection, selection, args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), CallLog.Calls.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the calls URI for the caller.
        long id = db.insert("calls", null, values);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // A null selection deletes every row; the count returned is the rows removed.
        int count = db.delete("calls", selection, args);
        getContext().getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Updates change nothing and report 0 rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
