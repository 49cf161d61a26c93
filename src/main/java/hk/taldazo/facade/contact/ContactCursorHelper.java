/*
 * Drives two contact lists through the support LoaderManager. Loader CONTACT_TYPE_PHONEBOOK
 * queries the system Contacts provider into contactAdapter, and loader CONTACT_TYPE_TALDAZO
 * queries a URI from CloudContactManager into cloudContactAdapter. The constructor shares
 * mCloudNameList with contactAdapter and starts a background task that fills it, then refreshes
 * that adapter. loadData starts both loaders, and searchContact restarts them with a substring
 * filter. The loader callbacks swap each result into the adapter matching the loader id, and
 * getSelectionPosition finds the first row whose sort letter matches a given character.
 */
package hk.taldazo.facade.contact;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.widget.ListView;

import hk.taldazo.common.contact.PhoneBookUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactCursorHelper implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Constant index
	 */
	public final static int CONTACT_TYPE_PHONEBOOK = 0;
	/**
	 * These values serve as loader ids and as the type argument of setAdapter and
	 * getSelectionPosition.
	 */
	public final static int CONTACT_TYPE_TALDAZO = 1;

	/**
	 * Selection and sorting constants
	 */
	private final static String SORTORDER = Contacts.SORT_KEY_PRIMARY
			+ " ASC";
	/**
	 * The same string is used as the sort order of the cloud query and as the column name read in
	 * getSelectionPosition.
	 */
	private final static String TALDAZO_SORTORDER = "spellchar";
	private final static String PHONEBOOK_QUESTSELECTION = Contacts.DISPLAY_NAME
			+ " like ?";
	private final static String TALDAZO_QUESTSELECTION = "username like ? OR phone like ?";

	/**
	 * Database Projection
	 */
	private final static String[] TALDAZO_PROJECTION = {
			"_id",
			"username",
			"lookupkey",
			"CONTACTID",
			"spellchar"
	};
	private final static String[] PROJECTION = {
			Contacts._ID,
			Contacts.DISPLAY_NAME,
			Contacts.LOOKUP_KEY,
			Contacts.HAS_PHONE_NUMBER,
			Contacts.SORT_KEY_PRIMARY
	};

	private final Fragment  mFragment;
    private final Activity  mActivity;

	private final ContactCursorAdapterBase contactAdapter;
	private final CursorAdapter cloudContactAdapter;
	private final List<String> mCloudNameList = new ArrayList<String>();

	public ContactCursorHelper(Activity activity, Fragment fragment,
			ContactCursorAdapterBase adapter,
			CursorAdapter cloudAdapter) {
        mActivity = activity;
        mFragment = fragment;
		contactAdapter = adapter;
		this.cloudContactAdapter = cloudAdapter;
		// The list is shared before the task starts, so the clear and addAll in onPostExecute
		// reach the adapter's copy of the reference.
		this.contactAdapter.setListCloudName(mCloudNameList);
		// Runs once per helper instance, so the name list is loaded only at construction.
		new ContactAsyncTask().execute();
	}

	public List<String> getmCloudNameList() {
		return mCloudNameList;
	}

	public void loadData() {

		// initLoader reuses an existing loader with the same id, so calling loadData again does
		// not run the queries again. searchContact uses restartLoader to force a new query.
		mFragment.getLoaderManager().initLoader(CONTACT_TYPE_PHONEBOOK, null, this);

		mFragment.getLoaderManager().initLoader(CONTACT_TYPE_TALDAZO, null, this);
	}

	/**
	 * Start a new query with the constraint as a filter
	 * 
	 * @param constraint
	 */
	public void searchContact(String constraint) {

		Bundle bundle = null;
		// A null or empty constraint sends a null bundle, which makes onCreateLoader build the
		// unfiltered query.
		if (!TextUtils.isEmpty(constraint)) {
			bundle = new Bundle();
			bundle.putString("constant_key", constraint);
		}
		mFragment.getLoaderManager().restartLoader(CONTACT_TYPE_PHONEBOOK, bundle, this);
		mFragment.getLoaderManager().restartLoader(CONTACT_TYPE_TALDAZO, bundle, this);
	}

	/**
	 * set adapter
	 * 
	 * @param view
	 * @param type
	 *            PhoneBook or TaldaZo
	 */
	public void setAdapter(ListView view, int type) {
		// Any type other than CONTACT_TYPE_PHONEBOOK selects the cloud adapter.
		if (type == CONTACT_TYPE_PHONEBOOK) {
			view.setAdapter(null);
			view.setAdapter(contactAdapter);
		} else {
			view.setAdapter(null);
			view.setAdapter(cloudContactAdapter);
		}
	}

	/**
	 * Query database methods
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
		String filter = null;
		if (bundle != null) {
			filter = bundle.getString("constant_key");
		}

        Activity activity = null;
        activity = mFragment.getActivity();

        if (activity == null) {
            return null;
        }
        CursorLoader cursorloader = null;

        if (loaderId == CONTACT_TYPE_TALDAZO) {
			Uri cloudContentUri = CloudContactManager
					.getCloudContactContentUri(activity);
			if (TextUtils.isEmpty(filter)) {
				cursorloader = new CursorLoader(activity, cloudContentUri, TALDAZO_PROJECTION,
						null, null, TALDAZO_SORTORDER);
			} else {
				// For the filter "li" this gives "%li%", bound to both the username and the phone
				// placeholder. It therefore matches the text anywhere in either column. The value
				// goes in as a selection argument, but a typed % or _ still acts as a LIKE
				// wildcard.
				String likeFilter = "%" + filter + "%";

				cursorloader = new CursorLoader(activity, cloudContentUri, TALDAZO_PROJECTION,
						TALDAZO_QUESTSELECTION, new String[] { likeFilter,
								likeFilter }, TALDAZO_SORTORDER);
			}
        } else {
			if (TextUtils.isEmpty(filter)) {
				cursorloader = new CursorLoader(activity,
						Contacts.CONTENT_URI,
						PROJECTION, null, null, SORTORDER);
			} else {
				String likeFilter = "%" + filter + "%";
				cursorloader = new CursorLoader(activity,
						Contacts.CONTENT_URI,
						PROJECTION,
						PHONEBOOK_QUESTSELECTION,
						new String[] { likeFilter }, SORTORDER);
			}
        }
		return cursorloader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        Activity activity = null;
        activity = mFragment.getActivity();

        // Results that arrive after the fragment has lost its activity are dropped.
        if (activity == null) {
            return;
        }

        // Dispatches on the loader id: every id other than CONTACT_TYPE_TALDAZO feeds the
        // phonebook adapter.
        if (loader.getId() == CONTACT_TYPE_TALDAZO) {
			if (cloudContactAdapter != null) {
				cloudContactAdapter.swapCursor(cursor);
			}
        } else {
			if (contactAdapter != null) {
				contactAdapter.swapCursor(cursor);
			}
        }
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

        Activity activity = null;
        activity = mFragment.getActivity();

        if (activity == null) {
            return;
        }
        if (loader.getId() == CONTACT_TYPE_TALDAZO) {
			if (cloudContactAdapter != null) {
				// Swapping in null makes the adapter let go of the cursor that the loader is
				// resetting.
				cloudContactAdapter.swapCursor(null);
			}
        } else {
			if (contactAdapter != null) {
				contactAdapter.swapCursor(null);
			}
        }
	}

	public void destroy() {

        if (contactAdapter != null) {
            Cursor mCurrentCursor = contactAdapter.getCursor();
            // Closes cursors only below ICE_CREAM_SANDWICH. On later versions the cursors are left
            // to the loaders that produced them.
            if (mCurrentCursor != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                try {
					mCurrentCursor.close();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
		if (cloudContactAdapter != null) {
			Cursor mCurrentCursor = cloudContactAdapter.getCursor();
			if (mCurrentCursor != null
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				try {
					mCurrentCursor.close();
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the position of the first row whose sort letter equals selectChar, or -1. For rows
	 * with letters A, A, C and selectChar 'C' the result is 2. It scans only when the cursor
	 * already sits on a row (oldPos >= 0). On a match the cursor stays at that row, and when
	 * nothing matches it is moved back to oldPos.
	 */
	public int getSelectionPosition(int constant, char selectChar) {

		if (constant == CONTACT_TYPE_PHONEBOOK) {
			Cursor cursor = contactAdapter.getCursor();
			int oldPos = cursor.getPosition();
			int columnIndexOfSortKey = cursor
					.getColumnIndex(Contacts.SORT_KEY_PRIMARY);

			if (oldPos >= 0) {
				if (cursor.moveToFirst()) {
					do {
						// Phonebook rows take their letter from PhoneBookUtils.getSortSpellChar,
						// while cloud rows below use the first character of the spellchar column.
						// The comparison is exact char equality.
						char selectCh = PhoneBookUtils.getSortSpellChar(
								cursor, columnIndexOfSortKey);
						if (selectCh == selectChar) {
							return cursor.getPosition();
						}
					} while (cursor.moveToNext());
				}
				cursor.moveToPosition(oldPos);
			}
		} else {
			Cursor cursor = cloudContactAdapter.getCursor();
			int oldPos = cursor.getPosition();
			int columnIndexOfSortKey = cursor
					.getColumnIndex(TALDAZO_SORTORDER);

			if (oldPos >= 0) {
				if (cursor.moveToFirst()) {
					do {
						char selectCh = cursor
								.getString(columnIndexOfSortKey).charAt(0);

						if (selectCh == selectChar) {
							return cursor.getPosition();
						}
					} while (cursor.moveToNext());
				}
				cursor.moveToPosition(oldPos);
			}
		}

		return -1;
	}

	/**
	 * Loads the cloud user names off the main thread and publishes them on the main thread.
	 */
	private class ContactAsyncTask extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {

            Activity activity = null;
            activity = mFragment.getActivity();

            // Returning null leaves the shared list untouched, because onPostExecute skips null
            // results.
            if (activity == null) {
                return null;
            }

			return CloudContactManager
					.getCloudContactUserNameList(activity.getApplicationContext());
		}

		@Override
		protected void onPostExecute(List<String> result) {

            Activity activity = null;
            activity = mFragment.getActivity();

            if (activity == null) {
                return;
            }

			if (result != null) {
				// Replaces the contents in place, keeping the same list instance that
				// contactAdapter holds. notifyDataSetChanged then rebinds the visible rows.
				mCloudNameList.clear();
				mCloudNameList.addAll(result);
				if (contactAdapter != null) {
					contactAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
