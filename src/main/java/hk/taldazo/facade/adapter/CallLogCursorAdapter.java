/*
 * Each call log row resolves a display name from the cursor or from an in-memory number-to-name
 * cache and asks AreaAdapterHelper for the number's area. The go view in each row carries the
 * number and name as a String array tag and is sized to the row height. Names added through
 * addUserPhoneToCache appear only on rows bound after the call.
 */
package hk.taldazo.facade.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds call log rows to a name or number, the number's area, a date label, and duration text
 * that depends on the call type.
 */
public class CallLogCursorAdapter extends CursorAdapter {

    private static final String TAG = CallLogCursorAdapter.class.getName();
    /**
     * Maps phone number to name and is consulted only when the cursor's cached name column is
     * empty. A later put for the same number replaces the earlier name.
     */
    private final Map<String, String> mUserPhoneCached = new HashMap<String, String>();
    private final AreaAdapterHelper areaAdapterHelper;
    private final Context mContext;
    private SimpleDateFormat todayFormat;
    private SimpleDateFormat yesterdayFormat;
    private SimpleDateFormat dateFormat;

    public CallLogCursorAdapter(Context context) {
        // Starts with no cursor, so the list is empty until one is supplied.
        super(context, null);
        mContext = context;
        areaAdapterHelper = new AreaAdapterHelper(context);
        // Date patterns come from string resources, so the labels follow the app's localized
        // strings.
        todayFormat = new SimpleDateFormat(context.getString(R.string.format_today));
        yesterdayFormat = new SimpleDateFormat(context.getString(R.string.format_yestertoday));
        dateFormat = new SimpleDateFormat(context.getString(R.string.format_month_and_day));
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
    public void addUserPhoneToCache(String name, String phoneNumber) {
        mUserPhoneCached.put(phoneNumber, name);
    }

    @Override
    public void bindView(View view, Context arg1, Cursor cursor) {
        int userNameIndex = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int phoneIndex = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        int dateIndex = cursor.getColumnIndex(CallLog.Calls.DATE);
        int callDurationindex = cursor.getColumnIndex(CallLog.Calls.DURATION);
        int callTypeIndex = cursor.getColumnIndex(CallLog.Calls.TYPE);
        String userName = cursor.getString(userNameIndex);
        String phoneNumber = cursor.getString(phoneIndex);
        TextView tvName = (TextView) view.findViewById(R.id.name);
        TextView tvNumber = (TextView) view.findViewById(R.id.number);
        TextView tvArea = (TextView) view.findViewById(R.id.area);
        ImageView goView = (ImageView) view.findViewById(R.id.go);
        Date date = new Date(cursor.getLong(dateIndex));
        // The duration column is in seconds; multiplying by 1000 gives milliseconds for the Date
        // passed to DateTimeUtils.
        long callDuration = cursor.getLong(callDurationindex) * 1000;
        int callStatus = cursor.getInt(callTypeIndex);

        // Empty, "-1" or "-2" numbers show the unknown label with blank number and area text.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.equals("-1") || phoneNumber.equals("-2")) {
            tvName.setText(R.string.unknown);
            tvNumber.setText("");
            tvArea.setText("");
        } else {
            if (TextUtils.isEmpty(userName)) {
                userName = mUserPhoneCached.get(phoneNumber);
            }
            // With no name from the cursor or the cache, the number moves into the name view and
            // the number view is cleared.
            if (TextUtils.isEmpty(userName)) {
                tvName.setText(phoneNumber);
                tvNumber.setText("");
            } else {
                tvName.setText(userName);
                tvNumber.setText(phoneNumber);
            }
            tvArea.setText(areaAdapterHelper.getArea(phoneNumber));
        }

        Date holdingTime = new Date(callDuration);
        String holdTime = DateTimeUtils.getDurationTime(holdingTime);

        TextView tvCallDate = (TextView) view.findViewById(R.id.call_date);
        tvCallDate.setText(getDateText(date));
        TextView tvCallTime = (TextView) view.findViewById(R.id.call_time);
        tvCallTime.setText(formateTime(holdTime, callStatus));
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        View rl_right = view.findViewById(R.id.go);

        // A recycled row updates its existing tag array in place, while a new row gets a fresh
        // one. userName here may be the cached name or null.
        if(rl_right.getTag()!=null && rl_right.getTag() instanceof String[]) {
            String[] tags = (String[]) rl_right.getTag();
            tags[0] = phoneNumber;
            tags[1] = userName;
        } else {
            rl_right.setTag(new String[] {phoneNumber, userName});
        }
        
        ViewGroup.LayoutParams params = rl_right.getLayoutParams();
        int height = view.getHeight();
        // A row that is not laid out yet, such as one bound from newView, reports height 0, so
        // 45dp converted to pixels is used instead.
        if (height == 0) {
            height = ContextUtils.convertDIP2PX(mContext, 45);
        }
        params.height = height;
        rl_right.setLayoutParams(params);
    }

    @Override
    public View newView(Context arg0, Cursor cursor, ViewGroup arg2) {
        View view = View.inflate(arg0, R.layout.calllog_item, null);
        bindView(view, arg0, cursor);
        return view;
    }

    private String getDateText(Date date) {

        // Built on each call, so today and yesterday follow the current clock at bind time.
        Calendar mCalendarToday = Calendar.getInstance();
        Calendar mCalendarYesterday = Calendar.getInstance();
        mCalendarYesterday.add(Calendar.DAY_OF_MONTH, -1);

        // getYear is offset from 1900 and getMonth is zero-based, matching Calendar.MONTH.
        // Same-year dates other than today and yesterday use the month-day pattern, and other
        // years use DateTimeUtils.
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

    /**
     * Expects str in minutes:seconds form with at least two colon-separated parts. Example:
     * "02:05" gives min "02" and sec "05", and parseInt gives 2, so the two-argument string is
     * used. "00:45" uses the seconds-only string with "45".
     */
    private String formateTime(String str, int mode) {
        String[] s = str.split(":");
        String min = s[0];
        String sec = s[1];
        switch (mode) {
        // Modes 1, 2 and 3 match the CallLog.Calls incoming, outgoing and missed types. Type 10
        // reuses the outgoing strings, and any other type returns the duration string unchanged.
        case 1:
            if (Integer.parseInt(min) > 0) {
                str = mContext.getString(R.string.contact_calllog_intimes, min, sec);
            } else {
                str = mContext.getString(R.string.contact_calllog_intime, sec);
            }
            break;
        case 2:
            if (Integer.parseInt(min) > 0) {
                str = mContext.getString(R.string.contact_calllog_outtimes, min, sec);
            } else {
                str = mContext.getString(R.string.contact_calllog_outtime, sec);
            }
            break;
        case 3:
            if (Integer.parseInt(min) > 0) {
                str = mContext.getString(R.string.contact_calllog_missedtimes, min, sec);
            } else {
                str = mContext.getString(R.string.contact_calllog_missedtime, sec);
            }
            break;
        case 10:
            if (Integer.parseInt(min) > 0) {
                str = mContext.getString(R.string.contact_calllog_outtimes, min, sec);
            } else {
                str = mContext.getString(R.string.contact_calllog_outtime, sec);
            }
            break;
        }
        return str;
    }
}
