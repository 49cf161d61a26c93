/*
 * Binds the contact detail call history list to row views, showing each call's number, date text
 * and a duration phrase chosen by call type. The list is the one the activity fills, so getCount
 * and getItem read the latest rows. formateTime turns a "minutes:seconds" duration into a string
 * resource picked by call type and by whether any whole minutes elapsed.
 */
package hk.taldazo.facade.contact;

import android.content.Context;
import android.provider.CallLog.Calls;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.facade.R;
import hk.taldazo.facade.bo.CallLogItem;

import java.util.List;

public class ContactDetailCallLogAdatper extends BaseAdapter {

    private static final String TAG = "ContactDetailCallLogAdatper";

    /**
     * Shared with the activity, which appends rows and then calls notifyDataSetChanged; the
     * adapter never changes it.
     */
    private final List<CallLogItem> list;

    private final Context context;

    public ContactDetailCallLogAdatper(Context context, List<CallLogItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    // 添加ID，为了从点击事件获取数据
    @Override
    public long getItemId(int position) {
        return list.get(position).getCallLogId();
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        // A recycled row view is reused as is; only a null one is inflated, so every field is set
        // again below for each position.
        if (v == null) {
            v = View.inflate(context, R.layout.contact_detail_logitem, null);
        }
        CallLogItem item = list.get(position);
        TextView history_calltype = (TextView) v.findViewById(R.id.history_calltype);
        TextView history_number = (TextView) v.findViewById(R.id.history_number);
        TextView area = (TextView) v.findViewById(R.id.area);
        String number = item.getNumber();
        String name = item.getName();
        int callType = item.getType();

        history_number.setText(number);

        TextView tv_date = (TextView) v.findViewById(R.id.history_date);
        tv_date.setText(item.getDateText());
        
        TextView app_call_date = (TextView) v.findViewById(R.id.history_call_date);
        ImageView image_call_type = (ImageView) v.findViewById(R.id.image_history);
        // The duration text shown depends on the call type stored in the row.
        app_call_date.setText(formateTime(item.getDuration(),callType));
        return v;
    }
    
    /**
     * 格式化时间
     * 
     * @param mDurationText duration as "minutes:seconds"
     * @param entity call type
     * @return the formatted text, or the input for unknown call types
     */
    private String formateTime(String mDurationText, int entity) {
       String mDurationTexts = mDurationText;
       String[] dateString; // 用“：”将分钟和秒分割
       String minute; // 分钟
       String second; // 秒
       // The text must contain ":" with at least two parts; e.g. "02:05" gives minute "02" and
       // second "05".
       dateString = mDurationText.split(":");
       minute = dateString[0];
       second = dateString[1];
       switch (entity) {
        case Calls.INCOMING_TYPE:
            // parseInt ignores the leading zero, so "02" counts as 2 and picks the
            // minutes-and-seconds string, while "00" picks the seconds-only string.
            if (Integer.parseInt(minute) > 0) {
                mDurationTexts = context.getString(R.string.contact_calllog_intimes,
                        minute, second);
             } else {
                mDurationTexts = context.getString(R.string.contact_calllog_intime,
                        second);
             }
            break;
        // Outgoing calls use the same strings as incoming calls.
        case Calls.OUTGOING_TYPE:
            if (Integer.parseInt(minute) > 0) {
               mDurationTexts = context.getString(R.string.contact_calllog_intimes,
                        minute, second);
             } else {
                mDurationTexts = context.getString(R.string.contact_calllog_intime,
                        second);
             }
            break;
        // Missed calls use their own pair of strings, still filled with the parsed minute and
        // second.
        case Calls.MISSED_TYPE:
            if (Integer.parseInt(minute) > 0) {
               mDurationTexts = context.getString(R.string.contact_calllog_missedtimes,
                        minute, second);
             } else {
                mDurationTexts = context.getString(R.string.contact_calllog_missedtime,
                        second);
             }
            break;
        // Call type 10 is not a system call log type; it uses the "out" strings.
        case 10://自定义
            if (Integer.parseInt(minute) > 0) {
               mDurationTexts = context.getString(R.string.contact_calllog_outtimes,
                        minute, second);
            } else {
               mDurationTexts = context.getString(R.string.contact_calllog_outtime,
                        second);
            }
            break;
        // Any other call type returns the duration text unchanged.
        default:
            break;   
       }
        
       return mDurationTexts;
    };
}
