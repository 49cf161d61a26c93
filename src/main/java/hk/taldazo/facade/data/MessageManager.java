package hk.taldazo.facade.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import hk.taldazo.common.data.ContentProviderUtil;
import hk.taldazo.common.executors.ThreadExecutor;
import hk.taldazo.facade.R;
import hk.taldazo.facade.bo.MessageItem.MessageColumnItems;

import java.util.Date;

/**
 * Stores the system messages of each user in the "messages" table of the content provider. A
 * message is unread while its readtime is null.
 */
public class MessageManager {

	public static final String[] PROJECTION = new String[] {
		MessageColumnItems._ID,
		MessageColumnItems.USERNUMBER,
		MessageColumnItems.DATE_TIME,
		MessageColumnItems.CONTENT,
		MessageColumnItems.READ_TIME
	};

	private static String getAuthority(Context context) {
		return context.getString(R.id.authority_data);
	}

	public static Uri getMessageContentUri(Context context) {
		return ContentProviderUtil.getContentUri(getAuthority(context), MessageDataAdapter.PATH);
	}

	static Uri getMessageCountContentUri(Context context) {
		return ContentProviderUtil.getContentUri(getAuthority(context), MessageCountDataAdapter.PATH);
	}

	/**
	 * Inserts an unread message on the shared background pool; time_stamp is the message's date
	 * in epoch milliseconds. Failures are printed and dropped.
	 */
	public static void addMessageWithDateAsync(Context context, final String userNumber, final int type, final Date date, final String content) {
		final Context appContext = context.getApplicationContext();
		ThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ContentValues values = new ContentValues();
					values.put(MessageColumnItems.USERNUMBER, userNumber);
					values.put(MessageColumnItems.TYPE, type);
					values.put(MessageColumnItems.CONTENT, content);
					values.put(MessageColumnItems.DATE_TIME, date.getTime());
					appContext.getContentResolver().insert(getMessageContentUri(appContext), values);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Sets the message's readtime to now on the shared background pool.
	 */
	public static void updateMessageReadedAsync(Context context, final int id) {
		final Context appContext = context.getApplicationContext();
		ThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ContentValues values = new ContentValues();
					values.put(MessageColumnItems.READ_TIME, System.currentTimeMillis());
					appContext.getContentResolver().update(getMessageContentUri(appContext), values,
							MessageColumnItems._ID + "=?", new String[] { String.valueOf(id) });
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Counts the user's messages whose readtime is null; 0 when the count cannot be read.
	 */
	public static int getUnReadedMessageCount(Context context, String userNumber) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(getMessageCountContentUri(context), null,
					MessageColumnItems.USERNUMBER + "=?", new String[] { userNumber }, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(cursor.getColumnIndex(MessageColumnItems.MESSAGE_COUNT));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}
}
