/*
 * Collapses call log cursor rows into one CallLogItem per number and call type, counts repeats,
 * gives each entry a date label, and hands the list to an OnCallLogDataEventListener. All the
 * grouping runs inside the constructor on the caller's thread, so the listener is called before
 * execute() starts the task. The cursor is also closed there. startCheckCallItemData builds and
 * executes the task in one call.
 */
package hk.taldazo.facade.Task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.text.TextUtils;

import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.bo.CallLogItem;
import hk.taldazo.facade.bo.T9ContactInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CallLogDataAsyncTask extends AsyncTask<Void, List<T9ContactInfo>, Void> {
    public static final String FINISH = "finish";
    private static final String TAG = CallLogDataAsyncTask.class.getSimpleName();
    /**
     * Shared pattern for calls made today: a fixed label followed by hour and minute. The next two
     * patterns cover yesterday and a month-day date.
     */
    public final static SimpleDateFormat todayFormat = new SimpleDateFormat("今天 HH:mm");
    public final static SimpleDateFormat yesterdayFormat = new SimpleDateFormat("昨天 HH:mm");
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm");
    private final Cursor mCursor;
    private final Context mContext;
    private final OnCallLogDataEventListener mListener;
    /**
     * Both calendars are captured once at construction, so labels are relative to the moment the
     * task was created.
     */
    private Calendar mCalendarToday;
    private Calendar mCalendarYesterday;

    protected CallLogDataAsyncTask(Context applicationContext, Cursor cursor, OnCallLogDataEventListener callback) {
        mContext = applicationContext;
        mCursor = cursor;
        mListener = callback;
        mCalendarToday = Calendar.getInstance();
        mCalendarYesterday = Calendar.getInstance();
        // Moving back one day-of-month rolls over the month and year as needed, so on the first of
        // a month yesterday is the last day of the previous month.
        mCalendarYesterday.add(Calendar.DAY_OF_MONTH, -1);

        List<CallLogItem> callLogList = new ArrayList<CallLogItem>();
        try {
            // Get the position for each column;
            int userNameIndex = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int phoneIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
            int callDurationindex = cursor.getColumnIndex(CallLog.Calls.DURATION);
            int callTypeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
            cursor.getColumnIndex(CallLog.Calls._ID);
            int count = 0;

            while (cursor.moveToNext()) {
                String name = cursor.getString(userNameIndex);
                String number = cursor.getString(phoneIndex);
                int type = cursor.getInt(callTypeIndex);
                // Rows are keyed by number together with type, so an incoming and a missed call
                // from the same number become two entries.
                CallLogItem callLogItem = CallLogItem.findCallLogItem(callLogList, number, type);
                if (callLogItem == null) {
                    callLogItem = new CallLogItem(number, type);
                    callLogItem.setCount(1);
                    callLogItem.setName(name);
                    // Only the first row seen for a key sets the date and label. Later rows only
                    // raise the count and fill in a missing name.
                    Date date = new Date(cursor.getLong(dateIndex));
                    callLogItem.setDate(date);
                    callLogItem.setDateText(getDateText(date));
                    callLogList.add(callLogItem);
                    count++;
                } else {
                    if (TextUtils.isEmpty(callLogItem.getName())) {
                        callLogItem.setName(name);
                    }
                    callLogItem.setCount(callLogItem.getCount() + 1);
                }
            }
        } catch (Exception e) {
            // Any failure, including a null cursor, ends the loop. The listener still gets
            // whatever was collected, possibly an empty list.
            e.printStackTrace();
        } finally {
            // Closed here once all rows are read. onPostExecute checks isClosed, so its close is
            // skipped afterwards.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        callback.onCallLogDataTaskFinished(callLogList);
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<T9ContactInfo> ciList = null;
        if (ciList == null) {
            publishProgress(new List[] {});

        } else {
            publishProgress(new List[] { ciList });
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(List<T9ContactInfo>... values) {
        if (values.length > 0) {
        }
    }

    @Override
    protected void onPostExecute(Void result) {

        if (mCursor != null && !mCursor.isClosed())
            mCursor.close();
    }

    public static void startCheckCallItemData(Context appContext, Cursor cursor, OnCallLogDataEventListener callback) {
        new CallLogDataAsyncTask(appContext, cursor, callback).execute();
    }

    private String getDateText(Date date) {
        // Date.getYear counts from 1900 and getMonth is zero-based like Calendar.MONTH, hence the
        // added 1900 and the plain month comparison. Example: a call at 21:30 on the construction
        // day uses todayFormat. One from the same year but three days earlier uses dateFormat, and
        // any other year goes to DateTimeUtils.
        if (mCalendarToday.get(Calendar.YEAR) == date.getYear() + 1900 && mCalendarToday.get(Calendar.MONTH) == (date.getMonth()) && mCalendarToday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {
            return todayFormat.format((date));
        } else if (mCalendarYesterday.get(Calendar.YEAR) == date.getYear() + 1900 && mCalendarYesterday.get(Calendar.MONTH) == (date.getMonth()) && mCalendarYesterday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {
            return yesterdayFormat.format(date);
        } else if (mCalendarToday.get(Calendar.YEAR) == date.getYear() + 1900) {
            return dateFormat.format(date);
        } else {
            return DateTimeUtils.convertDateToString(date);
        }
    }

    public interface OnCallLogDataEventListener {
        void onCallLogDataTaskFinished(List<CallLogItem> result);
    }
}
