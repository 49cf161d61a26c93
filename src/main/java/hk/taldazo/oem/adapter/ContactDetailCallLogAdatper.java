/*
 * Shows one contact's call history from a CallLogItem list, giving each row the number, date text,
 * a direction icon and a colored label. Outgoing calls are labeled by their CallTypeEnum, incoming
 * and missed calls by fixed strings, and unknown types are blanked. Rows are reused without a
 * holder, so every view is looked up on each bind and each branch sets text, color and icon.
 */
package hk.taldazo.oem.adapter;

import android.content.Context;
import android.graphics.Color;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.facade.bo.CallLogItem;
import hk.taldazo.facade.call.CallTypeEnum;
import hk.taldazo.oem.R;

import java.util.List;

public class ContactDetailCallLogAdatper extends
		hk.taldazo.facade.contact.ContactDetailCallLogAdatper {

	private static final String TAG = "ContactDetailCallLogAdatper";

	private final List<CallLogItem> list;

	private final Context context;

	public ContactDetailCallLogAdatper(Context context, List<CallLogItem> list) {
		super(context, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled one is refilled below, which is why
		// every branch overwrites both label and icon.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.contact_detail_logitem,
					null);
		}

		// position must be within the list passed to the constructor; the parent receives the same
		// list reference.
		CallLogItem callItem = list.get(position);
		TextView tvTaldazoType = (TextView) convertView
				.findViewById(R.id.history_calltype);
		TextView tvNumber = (TextView) convertView.findViewById(R.id.history_number);
		TextView view_area = (TextView) convertView.findViewById(R.id.area);
		
		final String phonenumber = callItem.getNumber();
		final String username = callItem.getName();
		int calltype = callItem.getType();//呼叫类型
		tvNumber.setText(phonenumber);
		
		// 时间
		TextView date = (TextView) convertView.findViewById(R.id.history_date);
		String dateText = callItem.getDateText();
		date.setText(dateText);

		// 时长
		TextView history_call_date = (TextView) convertView
				.findViewById(R.id.history_call_date);
		
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.image_history);
        // Types are compared with CallLog.Calls constants; value 10 joins the missed branch below.
        if(calltype == CallLog.Calls.OUTGOING_TYPE){
        	iv_head.setImageResource(R.drawable.icon_callout);

        	// Any taldazo type not matched below, including null, falls through to the plain
        	// phone_dial label.
        	if (callItem.getTaldazoType() == CallTypeEnum.TELCALL) {
        		tvTaldazoType.setText(R.string.taldazo_direct);
        	} else if (callItem.getTaldazoType() == CallTypeEnum.SIPCALL) {
        		tvTaldazoType.setText(R.string.taldazo_friend);
        		iv_head.setImageResource(R.drawable.icon_callout);
        		
        	} else if (callItem.getTaldazoType() == CallTypeEnum.CALLBACK) {
        		tvTaldazoType.setText(R.string.taldazo_callback);
        	} else if (callItem.getTaldazoType() == CallTypeEnum.EMPTY) {
        		tvTaldazoType.setText("");
        	} else {
        		tvTaldazoType.setText(R.string.phone_dial);
        	}
        	
        	// Every outgoing label gets this green (95, 189, 75), whatever its taldazo type.
        	tvTaldazoType.setTextColor(Color.rgb(95, 189, 75));
        }else if(calltype == CallLog.Calls.INCOMING_TYPE){
			tvTaldazoType.setText(R.string.contact_calllog_callin);
			tvTaldazoType.setTextColor(Color.rgb(11, 158, 255));
			iv_head.setImageResource(R.drawable.icon_callin);
			
        }else if(calltype == CallLog.Calls.MISSED_TYPE || calltype == 10){
			tvTaldazoType.setText(R.string.contact_calllog_missed);
			tvTaldazoType.setTextColor(Color.RED);
			iv_head.setImageResource(R.drawable.icon_missed);
			
        }else{
			tvTaldazoType.setText("");
			iv_head.setImageDrawable(null);
        }
        
		return convertView;
	}
}
