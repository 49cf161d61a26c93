/*
 * Binds a fragment's ListView to either a call-log cursor adapter or a T9 contact search adapter
 * and keeps both supplied with data. The constructor registers a content observer and a
 * cloud-contact listener, and starts a background fetch of cloud user names. startLoadData must be
 * called next: it stores the ListView that setCallLogAdapter and filterContact later use, starts
 * the call-log loader and loads the T9 contact list in the background. Loader callbacks route each
 * cursor by loader id. filterContact swaps the list to the search adapter and filters a snapshot
 * of the loaded contacts; onDestroy undoes both registrations.
 */
package hk.taldazo.facade.tab;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ListView;

import hk.taldazo.common.executors.ThreadExecutor;
import hk.taldazo.facade.adapter.CallLogCursorAdapter;
import hk.taldazo.facade.adapter.ICallLogPhoneNumberChangedEventListener;
import hk.taldazo.facade.adapter.T9ContactSearchAdapter;
import hk.taldazo.facade.bo.T9ContactInfo;
import hk.taldazo.facade.contact.CloudContactManager;
import hk.taldazo.facade.util.T9ContactDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements an {@link ICallLogPhoneNumberChangedEventListener} to listen the event
 * that a phone number is changed in logged-in user's contact list, so it will add the phone
 * number to the call log adapter's cache and refresh the call log list.
 */
public class CallLogListHelper implements LoaderManager.LoaderCallbacks<Cursor>, ICallLogPhoneNumberChangedEventListener {

    /**
     * Loader id for the call-log query; onLoadFinished and onLoaderReset also compare against it
     * to route cursors.
     */
    private static final int                LISTVIEWTYPE_CALLLOG                = 0;

    /**
     * Loader id for the phone-contacts query built in onCreateLoader.
     */
    private static final int                LISTVIEWTYPE_CONTACT                = 1;

    /**
     * Orders contacts by display name using the device locale's collation.
     */
    private static final String             SORTORDER                           = Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

    private static final String[]           PHONE_PROJECTION                    = new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID };

    /**
     * Columns requested from the call-log provider; the resulting cursor is handed to the call-log
     * adapter through swapCursor.
     */
    private static final String[]           CALLLOG_PROJECTION                  = new String[] { "_id", "number", "name", "date", "type", "duration", "numberlabel", "numbertype" };

    private T9ContactSearchAdapter          mContactSearchAdapter               = null;

    private CallLogCursorAdapter            mCallLogCursorAdatper               = null;

    /**
     * Full T9 contact list. ContactLoadAsyncTask replaces it wholesale and updateContactList
     * clears it. Every access locks on the list itself because the filter reads it from a worker
     * thread.
     */
    private final List<T9ContactInfo>       mAllContactList                     = new ArrayList<T9ContactInfo>();

    /**
     * Filled by ContactAsyncTask on the UI thread; getmCloudNameList returns this same instance,
     * so callers see later updates.
     */
    private final List<String>              mCloudNameList                      = new ArrayList<String>();

    /**
     * The Handler belongs to the thread that builds this helper, so onChange runs there. Each
     * change restarts the call-log loader, which delivers a fresh cursor through onLoadFinished.
     */
    private ContentObserver                 mCallLogContentObserver             = new ContentObserver(new Handler()) {
                                                                                    @Override
                                                                                    public void onChange(boolean selfChange) {
                                                                                        mCallLogFragmentTab.getLoaderManager().restartLoader(LISTVIEWTYPE_CALLLOG, null, CallLogListHelper.this);
                                                                                    }
                                                                                };

    private final CallLogFragmentTab        mCallLogFragmentTab;

    private ListView                        mListView;
    /**
     * Loads the T9 contact list in doInBackground and hands it to the UI thread through
     * publishProgress, where the shared list is replaced. A null result leaves the previous list
     * in place.
     */
    private class ContactLoadAsyncTask extends AsyncTask<Void, List<T9ContactInfo>, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            if (mCallLogFragmentTab.getActivity() != null) {
                List<T9ContactInfo> list = T9ContactDataUtil.getContactT9PhoneList(mCallLogFragmentTab.getActivity());

                if (list != null) {
                    publishProgress(list);
                }

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(List<T9ContactInfo>... values) {
            List<T9ContactInfo> list = values[0];

            // Drops the result if the fragment has been detached from its activity by the time it
            // arrives.
            if (mCallLogFragmentTab.getActivity() != null) {
                // Clearing and refilling under one lock keeps a concurrent filter snapshot from
                // seeing a half-filled list.
                synchronized (mAllContactList) {
                    mAllContactList.clear();
                    mAllContactList.addAll(list);
                }
            }
        }

    }

    /**
     * Fetches cloud contact user names off the UI thread. The result is copied only if the
     * fragment still has an activity and the result is non-null; otherwise the old names are kept.
     */
    private class ContactAsyncTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            Activity activity = mCallLogFragmentTab.getActivity();
            return (activity == null) ? null : CloudContactManager.getCloudContactUserNameList(activity.getApplicationContext());
        }

        @Override
        protected void onPostExecute(List<String> result) {
            Activity activity = mCallLogFragmentTab.getActivity();
            if (activity == null || result == null)
                return;
            mCloudNameList.clear();
            mCloudNameList.addAll(result);
        }
    }

    /**
     * Requires an attached fragment, since getActivity() is dereferenced directly. A null adapter
     * argument is replaced by a new adapter built on that activity.
     */
    public CallLogListHelper(CallLogFragmentTab fragment, T9ContactSearchAdapter contactSearchAdapter, CallLogCursorAdapter callLogCursorAdapter) {
        this.mCallLogFragmentTab = fragment;
        mCallLogFragmentTab.getActivity().getContentResolver().registerContentObserver(Contacts.CONTENT_URI, false, mCallLogContentObserver);
        if (contactSearchAdapter == null) {
            mContactSearchAdapter = new T9ContactSearchAdapter(mCallLogFragmentTab.getActivity());
        } else {
            mContactSearchAdapter = contactSearchAdapter;
        }

        if (callLogCursorAdapter == null) {
            mCallLogCursorAdatper = new CallLogCursorAdapter(fragment.getActivity());
        } else {
            mCallLogCursorAdatper = callLogCursorAdapter;
        }

        // Stays registered until onDestroy; each cloud phone-number change is then pushed into the
        // call-log adapter's cache.
        CloudContactManager.addCallLogPhoneNumberChangedListener(this);
        new ContactAsyncTask().execute();
    }

    public List<String> getmCloudNameList() {
        return mCloudNameList;
    }

    /**
     * Must run while the fragment still has its activity, because the observer is unregistered
     * through that activity's content resolver.
     */
    public void onDestroy() {
        CloudContactManager.removeCallLogPhoneNumberChangedListener(this);
        mCallLogFragmentTab.getActivity().getContentResolver().unregisterContentObserver(mCallLogContentObserver);
    }

    public BaseAdapter getContactAdapter() {
        return mContactSearchAdapter;
    }

    public BaseAdapter getCallLogAdapter() {
        return mCallLogCursorAdatper;
    }

    /**
     * Must precede setCallLogAdapter and filterContact, which dereference the ListView stored
     * here.
     */
    public void startLoadData(ListView listView) {
        this.mListView = listView;
        listView.setAdapter(mCallLogCursorAdatper);
        // initLoader reuses an existing loader with this id, so a repeated call delivers the
        // existing cursor instead of querying again.
        mCallLogFragmentTab.getLoaderManager().initLoader(LISTVIEWTYPE_CALLLOG, null, this);

        // executeOnExecutor exists from API 11, so older devices fall back to execute().
        if (Build.VERSION.SDK_INT > 10) {
            new ContactLoadAsyncTask().executeOnExecutor(ThreadExecutor.getExecutor());
        } else {
            new ContactLoadAsyncTask().execute();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (id == LISTVIEWTYPE_CONTACT) {
            return new CursorLoader(mCallLogFragmentTab.getActivity(), Phone.CONTENT_URI, PHONE_PROJECTION, null, null, SORTORDER);
        } else if (id == LISTVIEWTYPE_CALLLOG) {
            return new CursorLoader(mCallLogFragmentTab.getActivity(), CallLog.Calls.CONTENT_URI, CALLLOG_PROJECTION, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        if (loader.getId() == LISTVIEWTYPE_CONTACT) {
            updateContactList(cursor);
        } else if (loader.getId() == LISTVIEWTYPE_CALLLOG) {
            updateCallLogList(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == LISTVIEWTYPE_CONTACT) {
            updateContactList(null);
        } else if (loader.getId() == LISTVIEWTYPE_CALLLOG) {
            updateCallLogList(null);
        }
    }

    /**
     * The call-log adapter is attached only if the list currently shows a different adapter. The
     * list's adapter is set to null before the call-log adapter is set.
     */
    public void setCallLogAdapter(ListView listView) {
        if (mListView.getAdapter() != mCallLogCursorAdatper) {
            mListView.setAdapter(null);
            mListView.setAdapter(mCallLogCursorAdatper);
        }
    }

    /**
     * Android's Filter runs performFiltering on its own worker thread and publishResults on the UI
     * thread.
     */
    private Filter contactSearchfilter = new Filter() {
                                           @Override
                                           protected void publishResults(CharSequence constraint, FilterResults results) {
                                               List<T9ContactInfo> clist = (ArrayList<T9ContactInfo>) results.values;
                                               String str = constraint.toString();
                                               // A null list comes from an empty contact snapshot,
                                               // in which case the adapter keeps its previous data.
                                               if (clist != null)
                                                   mContactSearchAdapter.updateDataSet(clist, str);
                                           }

                                           @Override
                                           protected FilterResults performFiltering(CharSequence constraint) {
                                               String str = constraint.toString();
                                               FilterResults results = new FilterResults();

                                               // performFiltering runs on a worker thread and reads
                                               // a copy of mAllContactList as the async load left it.
                                               List<T9ContactInfo> snapshot;
                                               synchronized (mAllContactList) {
                                                   snapshot = new ArrayList<T9ContactInfo>(mAllContactList);
                                               }
                                               if (snapshot.size() > 0) {
                                                   ArrayList<T9ContactInfo> contactList = new ArrayList<T9ContactInfo>();
                                                   // Each contact is tested in order: full pinyin
                                                   // digits as a prefix, then pinyin-initial digits as
                                                   // a prefix, then the phone number as a substring.
                                                   // setNum marks whether the phone number was what
                                                   // matched. For the input "53", a pinyin number
                                                   // "5366" matches in the first branch with
                                                   // setNum(false). A contact whose only match is the
                                                   // phone number "0153" gets setNum(true).
                                                   for (T9ContactInfo contact : snapshot) {
                                                       if (contact.getPinYinNumber() != null && contact.getPinYinNumber().startsWith(str)) {
                                                           contact.setNum(false);
                                                           contactList.add(contact);
                                                       } else if (contact.getPinYinPrefixNumber() != null && contact.getPinYinPrefixNumber().startsWith(str)) {
                                                           contact.setNum(false);
                                                           contactList.add(contact);
                                                       } else if (contact.getPhoneNum().indexOf(str) > -1) {
                                                           contact.setNum(true);
                                                           contactList.add(contact);
                                                       } else {
                                                           contact.setNum(false);
                                                       }
                                                   }
                                                   results.values = contactList;
                                                   results.count = contactList.size();
                                               } else {
                                                   results.values = null;
                                                   results.count = 0;
                                               }
                                               return results;
                                           }
                                       };

    /**
     * The adapter swap and enabling of text filtering happen only on the first call after showing
     * another adapter; later calls only refilter.
     */
    public void filterContact(String text) {
        if (mListView.getAdapter() != mContactSearchAdapter) {
            mListView.setAdapter(null);
            mListView.setAdapter(mContactSearchAdapter);
            mListView.setTextFilterEnabled(true);
        }
        contactSearchfilter.filter(text);
    }

    /**
     * Acts only on a null or empty cursor, such as the null passed by onLoaderReset: the adapter
     * is emptied and the shared list cleared under its lock.
     */
    private void updateContactList(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            mContactSearchAdapter.updateDataSet(null, null);
            synchronized (mAllContactList) {
                mAllContactList.clear();
            }
        }
    }

    /**
     * Receives the loader's cursor from onLoadFinished, and null from onLoaderReset.
     */
    private void updateCallLogList(Cursor cursor) {
        mCallLogCursorAdatper.swapCursor(cursor);
    }

    @Override
    public void onCallLogPhoneNumberChanged(String userName, String userPhone) {
        if (mCallLogCursorAdatper != null) {
            mCallLogCursorAdatper.addUserPhoneToCache(userName, userPhone);
            mCallLogCursorAdatper.notifyDataSetChanged();
        }
    }
}
