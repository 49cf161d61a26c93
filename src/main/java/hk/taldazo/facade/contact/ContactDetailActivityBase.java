/*
 * Shows one contact's or phone number's details, with a list header from ContactDetailHeader and
 * its recent call history below it. onCreate reads the launching Intent's extras, creates the call
 * handler, builds the header and adapter, and then starts HistoryDataAsyncTask. That task queries
 * the system call log for the header's numbers and pushes rows into mHistoryCallLogList, the list
 * the adapter also reads. It then sets a call type on outgoing rows from a second content provider
 * and refreshes the list. Picking a phone book contact in onActivityResult updates the contact id,
 * the header name and the stored call records.
 */
package hk.taldazo.facade.contact;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.taldazo.common.contact.PhoneBookContact;
import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.R;
import hk.taldazo.facade.Task.CallLogDataAsyncTask;
import hk.taldazo.facade.bo.CallLogItem;
import hk.taldazo.facade.call.CallEventManage;
import hk.taldazo.facade.call.CallTypeEnum;
import hk.taldazo.facade.call.ICallable;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.data.CallLogDataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ContactDetailActivityBase extends ActivityPageBase implements AdapterView.OnItemClickListener {
    /**
     * Values of the DETAILVIEW_TYPE extra; onCreate uses 0 (contact) when the extra is absent.
     */
    public static final int DETAILVIEW_TYPE_CONTACT = 0;

    public static final int DETAILVIEW_TYPE_CLOUD = 1;

    public static final int DETAILVIEW_TYPE_NUMBER = 2;

    public static final String DETAILVIEW_TYPE = "contact_detail_type";

    public static final String CLOUDNAMELIST = "cloud_name_list";

    /**
     * Columns read from the system call log; the history query resolves each one by name with
     * getColumnIndex.
     */
    private static final String[] CALLLOG_PROJECTION = { CallLog.Calls._ID, CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION,
            CallLog.Calls.CACHED_NUMBER_LABEL, CallLog.Calls.CACHED_NUMBER_TYPE };

    /**
     * Row cap added to the call log query's sort order as a LIMIT clause, so at most this many of
     * the newest calls are shown.
     */
    private static final int MAX_HISTORYCOUNT = 50;

    /**
     * Columns of the provider behind CallLogDataManager.getCallLogContentUri; syscallLogId holds a
     * system call log _ID.
     */
    private static final String[] CLOUDLOG_PROJECTION = { "_id", "calloutype", "syscallLogId" };

    /**
     * Number of months back that the history window starts; the window begins on the 1st of that
     * month at midnight.
     */
    private static final int SHOW_MOTH_COUNT = 3;

    /**
     * The same list instance is handed to the adapter, so rows appended in onProgressUpdate appear
     * after notifyDataSetChanged without replacing the adapter's data.
     */
    private final List<CallLogItem> mHistoryCallLogList = new ArrayList<CallLogItem>();

    private String contactLoopupKey = null;

    private String contactsName = null;

    private String contactsNumber = null;

    private int mCurrentViewType = 0;

    private int mContactId;

    private ListView mListView;

    private ContactDetailCallLogAdatper mCallLogHistoryAdapter;

    private ICallable mCallEvent;

    private ContactDetailHeader mContactDetailHeader;

    private List<String> mCloudNameList;

    private Configuration configuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing type extra gives 0, which is DETAILVIEW_TYPE_CONTACT.
        mCurrentViewType = intent.getIntExtra(DETAILVIEW_TYPE, 0);
        contactLoopupKey = intent.getStringExtra("constant_key");
        // Only a number view, or a view with a non-empty lookup key, has anything to show;
        // otherwise the activity closes without inflating a layout.
        if (mCurrentViewType == DETAILVIEW_TYPE_NUMBER || (!TextUtils.isEmpty(contactLoopupKey))) {
            setContentView(R.layout.contact_detail);
            contactsName = intent.getStringExtra("constant_name");
            contactsNumber = intent.getStringExtra("constant_number");
            mContactId = intent.getIntExtra("constant_id", 0);
            mCloudNameList = intent.getStringArrayListExtra(CLOUDNAMELIST);
            // The call handler must exist before initView, because the header constructor receives
            // mCallEvent.
            mCallEvent = onCreateCallEvent();
            initView();
            onInitContentView();
        } else {
            finish();
        }
    }

    protected ICallable onCreateCallEvent() {
        return new CallEventManage(this);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        mContactDetailHeader = onCreateContactDetailHeader(mListView);
        mListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mCallLogHistoryAdapter = onCreateContactDetailCallLogAdatper(mHistoryCallLogList);
        mListView.setAdapter(mCallLogHistoryAdapter);
        // History is loaded only when there is a number to match: either one passed in the Intent
        // or at least one reported by the header.
        if (contactsNumber != null || mContactDetailHeader.getNumberCount() > 0) {
            new HistoryDataAsyncTask().execute();
        }
    }

    /** Creates the list header; subclasses may override it. */
    protected ContactDetailHeader onCreateContactDetailHeader(ListView listView) {
        View headerView = View.inflate(this, R.layout.contact_detail_header, null);
        // Also stores the header in mContactDetailHeader; the caller assigns the returned value to
        // the same field.
        mContactDetailHeader = new ContactDetailHeader(this, headerView, mCurrentViewType, mContactId,
                contactsName, contactsNumber, contactLoopupKey, mCallEvent, mCloudNameList);
        mListView.addHeaderView(headerView);
        return mContactDetailHeader;
    }

    /** Creates the adapter for the call history; subclasses override it. */
    protected ContactDetailCallLogAdatper onCreateContactDetailCallLogAdatper(List<CallLogItem> list) {
        return null;
    }

    /** Called once the views have been initialized. */
    protected void onInitContentView() {
    }

    protected int getContactId() {
        return mContactId;
    }

    /** Called when a contact id has been picked from the phone book. */
    protected void onContactIdReceived(int contactId) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request code 1 is the phone book pick; the returned Uri's last path segment is taken as
        // the numeric contact id.
        case 1:
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                PhoneBookContact contact = PhoneBookUtils.getContact(this, uri);
                if (contact != null) {
                    String name = contact.getUsername();
                    String lastPathSegment = uri.getLastPathSegment();
                    CloudContactManager.notifyCallLogPhoneNumberChanged(name, contactsNumber);
                    // The id is stored before onContactIdReceived and the header update, so both
                    // see the picked contact.
                    mContactId = Integer.parseInt(lastPathSegment);
                    onContactIdReceived(mContactId);
                    mContactDetailHeader.updateContactName(mContactId, name);
                    // 更新通话记录
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The stored call records are rewritten on a plain background thread,
                            // keeping this content work off the UI thread; it reads mContactId
                            // when it runs.
                            CallLogDataManager.updateCallLogByContactUri(ContactDetailActivityBase.this, mContactId);
                        }
                    }).start();

                }
            }
            break;
        }

    }

    private class HistoryDataAsyncTask extends AsyncTask<Void, List<CallLogItem>, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Window start: going back SHOW_MOTH_COUNT months and then setting day 1 at 00:00:00
            // means that on 15 May the boundary is 1 Feb at 00:00:00.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -SHOW_MOTH_COUNT);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            long timeMillis = calendar.getTimeInMillis();
            Cursor cursor = null;
            try {
                // Builds one placeholder per number, e.g. passed number "123" and header numbers
                // ["456"] give "number in (?,?) AND date>?" with args ["123", "456",
                // windowStartMillis].
                StringBuilder whereBuilder = new StringBuilder("number in (");
                List<String> selectionArgs = new ArrayList<String>();
                int size = 0;
                if (contactsNumber != null) {
                    whereBuilder.append("?");
                    selectionArgs.add(contactsNumber);
                    size++;
                }
                final List<String> numberList = mContactDetailHeader.getNumberList();
                if (numberList.size() > 0) {
                    for (String string : numberList) {
                        if (size > 0) {
                            whereBuilder.append(",");
                        }
                        whereBuilder.append("?");
                        selectionArgs.add(String.valueOf(string));
                        size++;
                    }
                }

                // With no numbers the clause would be "number in ()", so the query is skipped and
                // nothing is published.
                if (size > 0) {
                    size = 0;
                    whereBuilder.append(") AND date>?");
                    selectionArgs.add(String.valueOf(timeMillis));
                    cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, CALLLOG_PROJECTION,
                            whereBuilder.toString(), selectionArgs.toArray(new String[0]),
                            CallLog.Calls.DEFAULT_SORT_ORDER + " LIMIT " + MAX_HISTORYCOUNT);
                    List<CallLogItem> logList = null;
                    if (cursor != null) {
                        Calendar now = Calendar.getInstance();
                        Calendar yesterday = Calendar.getInstance();
                        yesterday.add(Calendar.DATE, -1);
                        if (cursor.moveToFirst()) {
                            logList = new ArrayList<CallLogItem>();
                            String name = null;
                            String number = null;
                            int callType = 0;
                            String durationTexte = null;
                            long callDurationMS = 0;
                            Date date = null;
                            int columnIndex_name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
                            int columnIndex_number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
                            int columnIndex_date = cursor.getColumnIndex(CallLog.Calls.DATE);
                            int columnIndex_duration = cursor.getColumnIndex(CallLog.Calls.DURATION);
                            int columnIndex_type = cursor.getColumnIndex(CallLog.Calls.TYPE);
                            int columnIndex_logid = cursor.getColumnIndex(CallLog.Calls._ID);
                            do {
                                name = cursor.getString(columnIndex_name);
                                number = cursor.getString(columnIndex_number);
                                callType = cursor.getInt(columnIndex_type);
                                // The DURATION column holds seconds; it is multiplied by 1000
                                // because DateTimeUtils.getDurationTime takes a Date built from
                                // milliseconds.
                                callDurationMS = cursor.getLong(columnIndex_duration) * 1000;
                                durationTexte = DateTimeUtils.getDurationTime(new Date(callDurationMS));
                                CallLogItem logItem = new CallLogItem(number, callType);
                                logItem.setName(name);
                                date = new Date(cursor.getLong(columnIndex_date));
                                logItem.setDate(date);
                                logItem.setDuration(durationTexte);
                                logItem.setDateText(getDateText(now, yesterday, date));
                                logItem.setCallLogId(cursor.getInt(columnIndex_logid));
                                logList.add(logItem);
                            } while (cursor.moveToNext());
                            // The first publish shows the rows at once, before the second lookup
                            // sets their call types.
                            publishProgress(logList);
                        }
                        cursor.close();
                        cursor = null;
                    }
                    if (logList != null && logList.size() > 0) {
                        StringBuilder condtionBuilder = new StringBuilder("syscallLogId IN (");
                        for (CallLogItem callLogItem : logList) {
                            // Every row starts as NONE; only rows whose _ID appears in the second
                            // provider get another type.
                            callLogItem.setTaldazoType(CallTypeEnum.NONE);
                            // Only outgoing calls are looked up. Their ids are appended as integer
                            // literals, e.g. "syscallLogId IN (12,15)", so this query passes no
                            // selection args; size was reset above so the comma logic starts
                            // fresh.
                            if (callLogItem.getType() == CallLog.Calls.OUTGOING_TYPE) {
                                if (size > 0) {
                                    condtionBuilder.append(",");
                                }
                                condtionBuilder.append(callLogItem.getCallLogId());
                                size++;
                            }
                        }
                        if (size > 0) {
                            size = 0;
                            condtionBuilder.append(")");
                            Uri uri = CallLogDataManager.getCallLogContentUri(ContactDetailActivityBase.this);
                            cursor = getContentResolver().query(uri, CLOUDLOG_PROJECTION, condtionBuilder.toString(),
                                    null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int columnIndex_calltype = cursor.getColumnIndex("calloutype");
                                    int columnIndex_userId = cursor.getColumnIndex("syscallLogId");
                                    int sysCallLogId = 0;
                                    int clloType = 0;
                                    do {
                                        sysCallLogId = cursor.getInt(columnIndex_userId);
                                        clloType = cursor.getInt(columnIndex_calltype);
                                        for (CallLogItem callLogItem : logList) {
                                            if (callLogItem.getCallLogId() == sysCallLogId) {
                                                // A provider row may match more than one item; each
                                                // item whose system call log id matches gets the
                                                // type from CallTypeEnum.valueOf.
                                                callLogItem.setTaldazoType(CallTypeEnum.valueOf(clloType));
                                            }
                                        }

                                    } while (cursor.moveToNext());
                                    // Publishing with no arguments gives onProgressUpdate an empty
                                    // array. It then only redraws, so the types just set on the
                                    // already-shown items become visible without adding rows
                                    // again.
                                    publishProgress();
                                }
                                cursor.close();
                                cursor = null;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes a cursor left open when an exception stops either query partway; the
                // normal paths close it themselves and set it to null.
                if (cursor != null && (!cursor.isClosed())) {
                    cursor.close();
                    cursor = null;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(List<CallLogItem>... values) {
            // Only a publish that carries rows appends to the shared list and shows the history
            // title; the type-only publish just redraws.
            if (values.length > 0) {
                List<CallLogItem> list = values[0];
                mHistoryCallLogList.addAll(list);
            }
            mCallLogHistoryAdapter.notifyDataSetChanged();
            if (values.length > 0) {
                mContactDetailHeader.showHistoryTitle(true);
            }
        }
    }

    private String getDateText(Calendar now, Calendar yesterday, Date date) {
        String dateText = null;
        // Date.getYear counts from 1900 and getMonth is 0-based like Calendar.MONTH, so a 2023
        // date gives getYear() == 123, which the +1900 turns back into 2023.
        if ((now.get(Calendar.YEAR) == (date.getYear() + 1900)) && (now.get(Calendar.MONTH) == date.getMonth())
                && (now.get(Calendar.DAY_OF_MONTH) == date.getDate())) { // 今天的记录，则显示当前时间.
            dateText = CallLogDataAsyncTask.todayFormat.format(date);
        } else if ((yesterday.get(Calendar.YEAR) == (date.getYear() + 1900))
                && (yesterday.get(Calendar.MONTH) == date.getMonth())
                && (yesterday.get(Calendar.DAY_OF_MONTH) == date.getDate())) { // 昨天的记录，则显示“昨天”
            dateText = CallLogDataAsyncTask.yesterdayFormat.format(date);
        } else if (now.get(Calendar.YEAR) == (date.getYear() + 1900)) { // 今年的记录，则显示“月-日”
            dateText = CallLogDataAsyncTask.dateFormat.format(date);
        } else { // 非今年的记录，则显示“年-月-日”
            dateText = DateTimeUtils.convertDateToString(date);
        }
        return dateText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header is added without data, so clicking it yields null here and shows the
        // add-number toast; history rows call their number through mCallEvent.
        CallLogItem callItem = (CallLogItem) parent.getItemAtPosition(position);
        if (callItem != null && callItem.getNumber() != null) {
            mCallEvent.onCallNumber(view, callItem.getName(), callItem.getNumber());
        } else {
            ContextUtils.showToast(this, R.string.add_num);
        }
    }
}
