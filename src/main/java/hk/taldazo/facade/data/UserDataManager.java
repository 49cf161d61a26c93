/*
 * Stores User records as encrypted blobs in the content provider's "users" table, one row per user
 * number in the CODE column, and offers static save, lookup, listing and delete calls. Every call
 * builds the table URI from an authority string resource through ContentProviderUtil. addUser
 * encrypts the user with UserEncryptUtil and updates the row with the same CODE or inserts a new
 * one, then writes the row id back onto the User. Reads decode USERDATA with
 * UserEncryptUtil.parseUser. Provider failures are printed and returned as false or null instead
 * of being thrown.
 */
package hk.taldazo.facade.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import hk.taldazo.common.data.ContentProviderUtil;
import hk.taldazo.facade.R;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.user.UserEncryptUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class UserDataManager {
	public static final int MAX_ACCOUNT_SIZE = 10;
	private static final String TAG = "UserDataManager";

	/**
	 * The authority is read from app resources, so the provider it names is chosen by resources.
	 */
	private static String getAuthority(Context context) {
		return context.getString(R.id.authority_data);
	}

	static Uri getUserDataContentUri(Context context) {
		Uri uri = ContentProviderUtil.getContentUri(getAuthority(context), "users");
		return uri;
	}
	/**
	 * Returns false without writing when the user number is empty or encryption yields null or
	 * throws JSONException. Example: if a row with CODE equal to the user number has _id "7", the
	 * user gets id 7 and that row is updated; otherwise a new row is inserted.
	 */
	public static boolean addUser(Context context, User user,boolean loginedFlag) {
		Cursor cursor = null;
		if (TextUtils.isEmpty(user.getUserNumber()))
			return false;
		Uri aUri = getUserDataContentUri(context);
		String id = null;
		try {
			// This lookup decides between update and insert, so each CODE keeps a single row.
			cursor = context.getContentResolver().query(aUri,
					ContentProviderUtil.ID_PROJECTION, "CODE=?",
					new String[] { user.getUserNumber() }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					id = cursor.getString(0);
				}
				cursor.close();
			}


			byte[] user_data;
			try {
				user_data = UserEncryptUtil.encryptUser(context, user);
				if (user_data == null) return false;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			Date time = new Date();

			ContentValues values = new ContentValues();
			// Only a login sets LASTLOGINTIME; a plain save leaves out the column, so an update
			// keeps the earlier login time.
			if(loginedFlag){
				values.put("LASTLOGINTIME", time.getTime());
			}
			values.put("CODE", user.getUserNumber());
			values.put("USERDATA", user_data);
			if(id != null){
				user.setId(Integer.parseInt(id));
				context.getContentResolver().update(aUri, values, "_id=?", new String[]{id});
			}else{
				// TIME_STAMP is written only on insert, so it keeps the row's creation time and
				// later updates do not change it.
				values.put("TIME_STAMP", time.getTime());
				Uri uri = context.getContentResolver().insert(aUri, values);
				// The insert returns the new row's URI; querying it is how the generated _id gets
				// back onto the user.
				cursor = context.getContentResolver().query(uri,
						ContentProviderUtil.ID_PROJECTION, null,
						null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						user.setId(cursor.getInt(0));
					}
					cursor.close();
				}
			}
			return true;
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			// Closes whichever cursor is still open when an exception cut the normal path short.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Tries the row for userCode first and falls back when userCode is null, no row matches, or
	 * the blob does not decode. The fallback picks the row with the latest LASTLOGINTIME, with
	 * ties going to the newest TIME_STAMP. Returns null when no row has ever been saved as a
	 * login.
	 */
	public static User getLastLoginUser(Context context, String userCode){
		Cursor cursor = null;
		try {

			Uri aUri = getUserDataContentUri(context);

			if(userCode != null){
				cursor = context.getContentResolver().query(aUri,
						null, "CODE=?",
						new String[] { userCode }, null);
				if (cursor != null) {
					User user = null;
					if (cursor.moveToFirst()) {
						user = getUserFromCursor(context, cursor);
					}
					cursor.close();
					// Cleared so that if the fallback query throws, finally does not act on this
					// closed cursor.
					cursor = null; 
					if(user != null){
						return user;
					}
				}
			}
			
			cursor = context.getContentResolver().query(aUri,
					null, "LASTLOGINTIME IS NOT NULL",
					null, "LASTLOGINTIME DESC,TIME_STAMP DESC");
			if (cursor != null) {
				User user = null;
				if (cursor.moveToFirst()) {
					user = getUserFromCursor(context, cursor);
				}
				cursor.close();
				return user;
			}

		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Decodes only the row the caller has already positioned on; returns null for a null blob or a
	 * parse failure.
	 */
	private static User getUserFromCursor(Context context, Cursor cursor){
		int id = cursor.getInt(cursor
				.getColumnIndex("_id"));
		byte[] user_data = cursor.getBlob(cursor
				.getColumnIndex("USERDATA"));
		if (user_data != null) {
			try {
				return UserEncryptUtil.parseUser(context, user_data);
			} catch (Throwable ex) {
				ex.printStackTrace();
				return null;
			}
		}
		return null;
	}

	/**
	 * Looks up an exact CODE match and returns the first row decoded; returns null when no row
	 * matches, the blob is null, or parsing throws.
	 */
	public static User loadUser(Context context, String user_number) {
		Cursor cursor = null;
		try {

			Uri aUri = getUserDataContentUri(context);

			cursor = context.getContentResolver().query(aUri,
					null, "CODE=?",
					new String[] { user_number }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int id = cursor.getInt(cursor
							.getColumnIndex("_id"));
					byte[] user_data = cursor.getBlob(cursor
							.getColumnIndex("USERDATA"));
					if (user_data != null) {
						// Returning here skips the close below; finally closes the cursor.
						return UserEncryptUtil.parseUser(context, user_data);
					}
				}
				cursor.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns true once delete completes without throwing, even when no row matched.
	 */
	public static boolean removeUser(Context context, String user_number) {

		try {

			Uri aUri = getUserDataContentUri(context);

			context.getContentResolver().delete(aUri, "CODE=?",
					new String[] { user_number });
			return true;

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Passing a null selection deletes every stored user.
	 */
	public static boolean clearUser(Context context){

		try {

			Uri aUri = getUserDataContentUri(context);

			context.getContentResolver().delete(aUri, null, null);
			return true;

		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Users come back ordered by CODE ascending and rows that do not decode are skipped. An empty
	 * table gives an empty list; null means the query returned null or threw.
	 */
	public static List<User> getUserList(Context context) {

		Cursor cursor = null;
		try {
			Uri aUri = getUserDataContentUri(context);
			cursor = context.getContentResolver().query(aUri, null, null, null, "CODE");
			if (cursor != null) {
				List<User> userList = new ArrayList<User>();
				if (cursor.moveToFirst()) {
					// Column indexes are looked up once before the loop rather than once per row.
					int id_index = cursor.getColumnIndex("_id");
					int code_index = cursor.getColumnIndex("CODE");

					int user_data_index = cursor.getColumnIndex("USERDATA");

					int last_login_time_index = cursor.getColumnIndex("LASTLOGINTIME");
					int time_stamp_index = cursor.getColumnIndex("TIME_STAMP");
					
					while (!cursor.isAfterLast()) {
						int id = cursor.getInt(id_index);

						byte[] user_data = cursor.getBlob(user_data_index);
						User user = null;
						if (user_data != null) {
							try {
								user = UserEncryptUtil.parseUser(context, user_data);
							} catch (Exception jse) {
								jse.printStackTrace();
								user = null;
							}
						}
						if (user != null)
							userList.add(user);
						cursor.moveToNext();
					}
				}
				cursor.close();
				return userList;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return null;
	}
}
