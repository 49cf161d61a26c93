/*
 * Extends the T9 search list: the parent builds each row, then the row's R.id.go view is tagged
 * with that position's T9ContactInfo and given one shared listener. A click opens
 * ContactDetailActivity with the contact's number, its optional name and the cloud name list from
 * the constructor.
 */
package hk.taldazo.oem.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import hk.taldazo.facade.adapter.T9ContactSearchAdapter;
import hk.taldazo.facade.bo.T9ContactInfo;
import hk.taldazo.oem.R;
import hk.taldazo.oem.ui.ContactDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchAdapter extends T9ContactSearchAdapter {
	private final Context mContext;
	private List<String> mCloudNameList;
	
	
	public ContactSearchAdapter(Context mContext, List<String> cloudnamelist) {
		super(mContext);
		this.mContext = mContext;
		this.mCloudNameList = cloudnamelist;
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ViewHolder holder=(ViewHolder) view.getTag();
		View rl_right = view.findViewById(R.id.go);
		
		// Retagging on every call keeps a recycled row's button pointing at the contact it now
		// shows, not the one it was first built for.
		rl_right.setTag(super.getItem(position));
		rl_right.setOnClickListener(onClickListener);
	    
		
    	return view;
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null && v.getTag() instanceof T9ContactInfo) {
				T9ContactInfo contact = (T9ContactInfo) v.getTag();
				
				// Contacts without a phone number are ignored, because the intent is built around
				// constant_number.
				if (TextUtils.isEmpty(contact.getPhoneNum())) {
					return;
				}
				
				Intent ic = new Intent(mContext, ContactDetailActivity.class);
				if (!TextUtils.isEmpty(contact.getName())) {
					ic.putExtra("constant_name", contact.getName());
				}
				 // The cast requires the constructor's list to be an ArrayList or null.
				 ic.putStringArrayListExtra("cloud_name_list", (ArrayList<String>)mCloudNameList);
				ic.putExtra("constant_number", contact.getPhoneNum());
				ic.putExtra("contact_detail_type", 2);
				mContext.startActivity(ic);
			}
		}
	};
}
