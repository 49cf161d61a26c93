/*
 * Adds a badge to contact rows: after the parent binds, the display name is looked up in the
 * parent's cloud name list, and on a match the name text gets a trailing taldazo_friend drawable.
 */
package hk.taldazo.oem.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.widget.TextView;

import hk.taldazo.facade.contact.OnContactSelectEventListener;
import hk.taldazo.oem.R;

import java.util.List;

public class ContactCursorAdapter extends hk.taldazo.facade.contact.ContactCursorAdapter {
	
	public ContactCursorAdapter(Context context, Cursor c,
			OnContactSelectEventListener listener) {
		super(context, c, listener);
	}
	
	
	@Override
    public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		final int CONTACT_NAME_INDEX  = cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
		String name = null;
		// A missing DISPLAY_NAME column yields index -1, which leaves name null so the lookup
		// normally finds no match.
		if(CONTACT_NAME_INDEX>=0){
			 name = cursor.getString(CONTACT_NAME_INDEX);
		}
		
		TextView mTvName = (TextView) view.findViewById(R.id.linkman_text);
		List<String> list = super.getListCloudName();
		
		if(list!=null&&list.contains(name)){
			mTvName.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.taldazo_friend, 0 );
			
		}else{
			// Clearing is needed because a recycled row may still carry a previous contact's
			// badge.
			mTvName.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0 );
		}
	}
}
