/*
 * Writes and reads call history in two stores: the app's own TB_CALLLOG rows through its content
 * provider, and the platform call log through android.provider.CallLog. The public insertCallLog
 * stamps a CallLog bean and hands it to a background thread, which performs the provider insert
 * and records the number in a static AtomicReference. getLastCallNumber serves that cached number
 * and falls back to the newest TB_CALLLOG row only while the cache is empty. The static helpers
 * catch every Throwable and report failure through their return values.
 */
package hk.taldazo.facade.data;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.common.data.ContentProviderUtil;
import hk.taldazo.common.log.Log;
import hk.taldazo.facade.R;
import hk.taldazo.facade.data.CallLog.CallLogColumnItems;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class CallLogDataManager{

	/**
	 * Passed as the sort order, so the appended limit clause makes the provider return only the
	 * row with the highest _id.
	 */
	private static final String LAST_SORTORDER = CallLogColumnItems._ID+" DESC limit 1";
	private static final SimpleDateFormat formatDate = new SimpleDateFormat(
	"yyyy-MM-dd HH:mm");
	private final Activity activity;
	
	public CallLogDataManager(Activity activity){
		this.activity=activity;
	}
	private static String getAuthority(Context context) {
		return context.getString(R.id.authority_data);
	}
	/**
	 * Built from the authority resource and the calllogs path, the same pair the factory and
	 * creator use to route requests.
	 */
	public static Uri getCallLogContentUri(Context context){
		return ContentProviderUtil.getContentUri(getAuthority(context), CallLogDataAdapter.PATH);
	}
	/**
	 * Returns at once. The row is written later on a new thread and the result of that write is
	 * discarded, so callers cannot learn whether it succeeded.
	 */
	public final void insertCallLog(String userName, String phoneNumber,
			int callStatus, String callDate,int callOutType,long syscallLogId) {

		// The time is formatted on the caller's thread, so date reflects when the call was queued,
		// not when the row was stored.
		Date curDate = new Date();
		String strDate = formatDate.format(curDate);

		final CallLog lastCallLog = new CallLog();
		lastCallLog.setCallDate(callDate);
		lastCallLog.setDate(strDate);
		lastCallLog.setCallStatus(callStatus);
		lastCallLog.setPhoneNumber(phoneNumber);
		lastCallLog.setUserName(userName);

		new Thread() {
			@Override
			public void run() {
				super.run();
				insertCallLog(lastCallLog,callOutType,syscallLogId);
			}

		}.start();
	}
	private final boolean insertCallLog(CallLog callLog,int callOutType,long syscallLogId) {

		try {
			String userName = callLog.getUserName();
			if (TextUtils.isEmpty(userName)) {
			}
			ContentValues values = new ContentValues();
			Uri callLogUri = getCallLogContentUri(activity);

			// A null name is stored as an empty string, so this path never writes NULL into
			// username.
			values.put(CallLogColumnItems.USER_NAME, userName == null ? ""
					: userName);
			values.put(CallLogColumnItems.USER_PHONE, callLog.getPhoneNumber());
			values.put(CallLogColumnItems.CALLDATE, callLog.getCallDate());
			values.put(CallLogColumnItems.DATE, callLog.getDate());
			values.put(CallLogColumnItems.CALLSTATUS, callLog.getCallStatus());
			values.put(CallLogColumnItems.CALLOUTTYPE, callOutType);
			values.put(CallLogColumnItems.SYSCALLLOGID, syscallLogId);
			Uri uri = activity.getContentResolver().insert(callLogUri, values);
			// The cache is updated once insert returns, whether or not a URI came back, so
			// getLastCallNumber then returns this number without querying.
			lastCallNumberReference.set(callLog.getPhoneNumber());
			return uri != null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Adds a row to the platform call log and returns its id. The result is 0 if the insert
	 * throws, or if it returns a null URI or one without a numeric last segment.
	 */
	public static long insertSystemCallLog(Context context, String userName, String number,
			int type, long duration){
        ContentValues values = new ContentValues();
        values.put(android.provider.CallLog.Calls.NUMBER, number);
        values.put(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, "taldazo");
        values.put(android.provider.CallLog.Calls.CACHED_NAME, userName);
        values.put(android.provider.CallLog.Calls.DATE, System.currentTimeMillis());
        // Converts milliseconds to whole seconds by truncation; for example, 65400 becomes 65.
        values.put(android.provider.CallLog.Calls.DURATION, duration / 1000);
        values.put(android.provider.CallLog.Calls.TYPE, type);
        // Missed calls are written with NEW set to 0 and all other types with 1.
        if (type == android.provider.CallLog.Calls.MISSED_TYPE) {
        	values.put(android.provider.CallLog.Calls.NEW, 0);
        } else {
        	values.put(android.provider.CallLog.Calls.NEW, 1);
        }
        long id = 0;
        try {
			Uri insertUri = context.getContentResolver().insert(
					android.provider.CallLog.Calls.CONTENT_URI, values);
			id = Integer.parseInt(insertUri.getLastPathSegment());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return id;
	}
	public static boolean deleteSystemCallLog(Context context, String systemCallLogId){
		try {
			// Returns true whenever delete does not throw, even if no row matched the id.
			context.getContentResolver().delete(android.provider.CallLog.Calls.CONTENT_URI, android.provider.CallLog.Calls._ID + "=?", new String[]{systemCallLogId});
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	public static boolean deleteAllSystemCallLog(Context context){
		try {
			// A null selection removes every row in the platform call log.
			context.getContentResolver().delete(android.provider.CallLog.Calls.CONTENT_URI, null, null);
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Copies a contact's display name into platform call-log rows that have no cached name and
	 * whose number exactly matches one of that contact's phone numbers.
	 */
	public static boolean updateCallLogByContactUri(Context context, int id){
		try {
			final StringBuilder selectionSb = new StringBuilder();
			selectionSb.append(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
			selectionSb.append("=?");
			
			final ContentResolver cr = context.getContentResolver();
			final Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PhoneBookUtils.PHONEBOOK_PROJECTION, 
					selectionSb.toString() , new String[]{String.valueOf(id)}, null);
			String displayName = null;
			// one "?" per number, bound through numberArgs
			StringBuilder placeholders = new StringBuilder();
			List<String> numberArgs = new ArrayList<String>();
			if (phoneCursor != null) {
				if (phoneCursor.moveToFirst()) {
					final int phoneNumberIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					final int displayNameIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
					// Takes the display name from the first row and adds one placeholder and one
					// argument per phone row; a contact with two numbers yields ?,? and two args.
					do {
						if (displayName == null) {
							displayName = phoneCursor.getString(displayNameIndex);
						}
						if (placeholders.length() > 0) {
							placeholders.append(",");
						}
						placeholders.append("?");
						numberArgs.add(String.valueOf(phoneCursor.getString(phoneNumberIndex)));
					}while(phoneCursor.moveToNext());
				}
				phoneCursor.close();
			}
			Log.v("CallLogHistoryManager", "displayName=" + displayName +";number=" + TextUtils.join(",", numberArgs));
			// When the contact has no phone rows, nothing is updated and false is returned.
			if (displayName != null && placeholders.length() > 0) {
				ContentValues cvs = new ContentValues();
				cvs.put(android.provider.CallLog.Calls.CACHED_NAME, displayName);
				cr.update(android.provider.CallLog.Calls.CONTENT_URI, cvs, 
						android.provider.CallLog.Calls.CACHED_NAME  + " is NULL AND " + 
				android.provider.CallLog.Calls.NUMBER + " in (" + placeholders.toString() + ")",
						numberArgs.toArray(new String[numberArgs.size()]));
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	public static boolean insertGroupcallLog(Activity activity, String groupName, 
			String groupcallNumber, long duration, String callDate){
		return false;
	}
	private static AtomicReference<String> lastCallNumberReference = new AtomicReference<String>();
	private static final String[] PROJECTION = new String[] {
			CallLogColumnItems._ID, CallLogColumnItems.USER_NAME,
			CallLogColumnItems.USER_PHONE, CallLogColumnItems.CALLSTATUS,
			CallLogColumnItems.CALLDATE, CallLogColumnItems.DATE};

	/**
	 * Reads the cache without locking, then rechecks it under the lock, so only one thread queries
	 * the provider while the cache is empty.
	 */
	public static String getLastCallNumber(Activity activity) {
		String value = lastCallNumberReference.get();
		if (value == null) {
			synchronized (lastCallNumberReference) {
				value = lastCallNumberReference.get();
				if(value == null){
					try {
						Uri calllogUri = getCallLogContentUri(activity);
						Cursor cursor = activity.getContentResolver().query(
								calllogUri, PROJECTION, null, null,
								LAST_SORTORDER);
						// If the table is empty the cache stays null, and the next call queries
						// again.
						if (cursor != null && cursor.moveToFirst()) {
							value = cursor.getString(cursor
									.getColumnIndex(CallLogColumnItems.USER_PHONE));
							lastCallNumberReference.set(value);
						}
						if (cursor != null) {
							cursor.close();
						}
						
					} catch (Throwable e) {
						e.printStackTrace();
						value = null;
					}
				}
				
			}
		}
		return value;
	}
}
