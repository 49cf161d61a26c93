/*
 * Runs the sync on ThreadExecutor's pool through an AsyncTask: onPreExecute may show a dialog on
 * the activity, doInBackground calls sync with the application context, and onPostExecute
 * dismisses the dialog, fires the success event and shows a toast. sync returns one of three
 * status codes, and these codes decide both the event and the message. The permission granted in
 * startSyncWithCheck is stored in Configuration before the sync starts.
 */
package hk.taldazo.facade.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import hk.taldazo.common.contact.CloudContact;
import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.common.executors.ThreadExecutor;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.R;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.module.TaldaZoEventManager;
import hk.taldazo.facade.network.UserConnector;
import hk.taldazo.facade.user.LoginUserManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads the phone book's mobile numbers and keeps, as the cloud contacts, those the server
 * names as friends (users of the service). A successful sync is announced through
 * TaldaZoEventManager.notifyContactSyncSuccessed.
 */
public class ContactSyncManager {

	/**
	 * Status codes that sync returns; onPostExecute maps each to a toast string, and only
	 * SYNC_SUCCESSED fires the event.
	 */
	private static final int SYNC_SUCCESSED = 0;
	private static final int SYNC_FAILED = 1;
	private static final int SYNC_NOCONTACTS = 2;

	private final Activity mActivity;
	private final Configuration mConfiguration;

	public ContactSyncManager(Activity activity, Configuration configuration) {
		mActivity = activity;
		mConfiguration = configuration;
	}

	/**
	 * @param showProgress shows a progress dialog while the sync runs
	 * @param showResult tells the outcome in a toast
	 */
	public void startSync(boolean showProgress, boolean showResult) {
		// Each call creates a new task and runs it on ThreadExecutor's executor instead of
		// AsyncTask's default one.
		new ContactSyncTask(showProgress, showResult).executeOnExecutor(ThreadExecutor.getExecutor());
	}

	/**
	 * Asks the user before the first upload; agreeing stores the permission and syncs.
	 */
	public void startSyncWithCheck() {
		// Cancel stores nothing and starts no sync.
		new AlertDialog.Builder(mActivity)
			.setMessage(R.string.allowsync_contact)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mConfiguration.setAllowSyncContact(true);
					startSync(true, true);
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}

	/**
	 * One sync: the phone book's mobile numbers go up, and the cloud contact table is replaced by
	 * the contacts whose numbers come back in friend_list.
	 */
	private int sync(Context context) {
		// Without a logged-in number there is nothing to upload under, so this is reported as a
		// failure, not as an empty phone book.
		String userNumber = LoginUserManager.getLoginedUserNumber(mConfiguration);
		if (userNumber == null) {
			return SYNC_FAILED;
		}
		List<CloudContact> phoneList = PhoneBookUtils.getMobilePhoneList(context);
		if (phoneList == null || phoneList.isEmpty()) {
			return SYNC_NOCONTACTS;
		}
		// Keyed by phone number so that the numbers the server returns can be mapped back to
		// contacts; a number held by two contacts keeps the later contact at the first one's
		// position.
		Map<String, CloudContact> contactMap = new LinkedHashMap<String, CloudContact>();
		for (CloudContact contact : phoneList) {
			contactMap.put(contact.getPhoneNumber(), contact);
		}
		ResponseResult result = UserConnector.uploadContacts(context, userNumber, contactMap);
		// No response, a failure flag or no data all count as failed; the cloud table is left as
		// it was because the delete comes after this check.
		if (result == null || !result.isSuccess() || result.getResultData() == null) {
			return SYNC_FAILED;
		}
		// The result data is taken as the friends' numbers in a String[]; any other type throws
		// ClassCastException, which doInBackground turns into SYNC_FAILED.
		String[] friends = (String[]) result.getResultData();
		ContentResolver resolver = context.getContentResolver();
		Uri uri = CloudContactManager.getCloudContactContentUri(context);
		// The whole table is cleared first so that it ends up holding exactly this reply's
		// friends; the delete and each insert are separate provider calls.
		resolver.delete(uri, null, null);
		for (String number : friends) {
			CloudContact contact = contactMap.get(number);
			// A returned number that was not uploaded has no contact to store and is skipped.
			if (contact == null) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("CONTACTID", contact.getContactId());
			values.put("username", contact.getUsername());
			values.put("lookupkey", contact.getContactLookupKey());
			values.put("spellchar", contact.getUserSpell());
			values.put("phone", number);
			resolver.insert(uri, values);
		}
		return SYNC_SUCCESSED;
	}

	private class ContactSyncTask extends AsyncTask<Void, Void, Integer> {
		private final boolean showProgress;
		private final boolean showResult;
		/**
		 * The application context serves the background work and the toast, so they do not depend
		 * on the activity, which may finish while the sync runs.
		 */
		private final Context appContext = mActivity.getApplicationContext();
		private ProgressDialog progressDialog;

		ContactSyncTask(boolean showProgress, boolean showResult) {
			this.showProgress = showProgress;
			this.showResult = showResult;
		}

		@Override
		protected void onPreExecute() {
			// No dialog is attached to a finishing activity; progressDialog then stays null, and
			// onPostExecute skips the dismiss.
			if (showProgress && !mActivity.isFinishing()) {
				progressDialog = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.phonebook_syncing), true, false);
			}
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Any Throwable, including provider errors or the cast, becomes SYNC_FAILED instead of
			// ending the worker.
			try {
				return sync(appContext);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return SYNC_FAILED;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null) {
				// The dismiss is guarded because the activity the dialog belongs to may have gone
				// away during the sync.
				try {
					progressDialog.dismiss();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// result is unboxed for the comparison; it is never null, because doInBackground
			// returns either sync's code or SYNC_FAILED.
			if (result == SYNC_SUCCESSED) {
				TaldaZoEventManager.getInstance().notifyContactSyncSuccessed();
			}
			if (showResult) {
				// Example: SYNC_NOCONTACTS (2) picks phonebook_hasnocontactstosync; any code other
				// than 0 or 2 picks the failure text.
				int resId = result == SYNC_SUCCESSED ? R.string.phonebook_syncsuccessed
						: result == SYNC_NOCONTACTS ? R.string.phonebook_hasnocontactstosync : R.string.phonebook_failedtosync;
				Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
