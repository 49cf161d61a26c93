/*
 * Refines the facade call-log rows. After the parent binds a row, the call type column picks a
 * direction icon, and the row's R.id.go view gets one shared listener. That listener opens
 * ContactDetailActivity for the number stored in the view's tag and passes along the cloud name
 * list given at construction.
 */
package hk.taldazo.oem.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import hk.taldazo.oem.R;
import hk.taldazo.oem.ui.ContactDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CallLogCursorAdapter extends hk.taldazo.facade.adapter.CallLogCursorAdapter {
	private final Context mContext;
	private List<String> mCloudNameList;

    public CallLogCursorAdapter(Context context, List<String> cloudnamelist) {
		super(context);
		this.mContext = context;
		this.mCloudNameList = cloudnamelist;
	}
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
    	super.bindView(view, context, cursor);
    	
	    	// getColumnIndex gives -1 when the cursor lacks CallLog.Calls.TYPE, so the cursor must
	    	// carry that column for getInt to read it.
	    	int index=cursor.getColumnIndex(CallLog.Calls.TYPE);
	    	int callStatus=cursor.getInt(index);
	    	
	    	ImageView image= (ImageView) view.findViewById(R.id.image);
	    	View rl_right = view.findViewById(R.id.go);
	    	
			 // Values follow CallLog.Calls: 3 is missed, 1 incoming and 2 outgoing; 10 is drawn as
			 // outgoing too. Any other type leaves the image as the recycled view last had it.
			 if (callStatus == 3) {
				 image.setImageResource(R.drawable.icon_missed);
			 }else if (callStatus == 1) {//电话呼入
				 image.setImageResource(R.drawable.icon_callin);
			 }else if (callStatus == 2 || callStatus == 10) {//电话呼出
				 image.setImageResource(R.drawable.icon_callout);
			 }
	    	
			 rl_right.setOnClickListener(onClickListener);
			 	
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is read here, not set: it must be a String[] with the number at index 0 and
			// an optional name at index 1. Any other tag makes the click do nothing.
			if (v.getTag() != null && v.getTag() instanceof String[]) {
				String[] callLog = (String[]) v.getTag();
				String phoneNum = callLog[0];
				if (TextUtils.isEmpty(phoneNum)  || phoneNum.equals("-1") || phoneNum.equals("-2")) {
					return;
				}
				
				Intent ic = new Intent(mContext, ContactDetailActivity.class);
				if (!TextUtils.isEmpty(callLog[1])) {
					ic.putExtra("constant_name", callLog[1]);
				}
				 // The cast requires the constructor's list to be an ArrayList or null.
				 ic.putStringArrayListExtra("cloud_name_list", (ArrayList<String>)mCloudNameList);
				ic.putExtra("constant_number", phoneNum);
				ic.putExtra("contact_detail_type", 2);
				mContext.startActivity(ic);
				
			}
		}
	};
}
