/*
 * Customizes the shared call-log tab with local search and call-log adapters, an introduction
 * image that shows until a preference flag is set, and an empty view that offers to add a contact.
 * onCreate loads the preferences that onStart reads, and onInitView binds the views that onStart
 * and onClick use, so view setup must happen before onStart. Dragging the introduction scroll view
 * asks the hosting main activity to show the dialer tab, while dragging the empty list view calls
 * the inherited onDialpadSwitch.
 */
package hk.taldazo.oem.tab;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import hk.taldazo.facade.IMainActivity;
import hk.taldazo.facade.adapter.CallLogCursorAdapter;
import hk.taldazo.facade.adapter.T9ContactSearchAdapter;
import hk.taldazo.oem.R;
import hk.taldazo.oem.adapter.ContactSearchAdapter;

public class CallLogFragmentTab extends hk.taldazo.facade.tab.CallLogFragmentTab
{
	private View emptyview_dial_introduce;
	private View emptyview_add_contact;
	private View sc_dial_introduce;
	private SharedPreferences mPref;
	private ImageView iv_dial_introduce;
	/**
	 * Read only in onStart; while the key is missing or false the introduction stays visible.
	 */
	private static final String PREF_HAS_FIST_DIAL_ALREADY = "pref_has_first_dial_already";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
	}
	@Override
	protected T9ContactSearchAdapter onCreateContactSearchAdapter() {
		return new ContactSearchAdapter(getActivity(), super.getCloudNameList());
	}
	@Override
	protected CallLogCursorAdapter onCreateCallLogCursorAdapter() {
    	return new hk.taldazo.oem.adapter.CallLogCursorAdapter(getActivity(), super.getCloudNameList());
    }
	
	@Override
	protected void onInitView(View contentView) {
		super.onInitView(contentView);
		// Both touch listeners return false, so the scroll views still receive the events and
		// scroll normally; the callback runs on every ACTION_MOVE event, not once per drag.
		sc_dial_introduce = (ScrollView) contentView.findViewById(R.id.sc_dial_introduce);
		sc_dial_introduce .setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction())
		        {
		            case MotionEvent.ACTION_MOVE:
		            	MoveHideDialer();
		                break;
		        }
				return false;
			}
		});
		emptyview_add_contact = (RelativeLayout)contentView.findViewById(R.id.emptyview_add_contact);
		emptyview_add_contact.setOnClickListener(this);
		iv_dial_introduce = (ImageView) contentView.findViewById(R.id.iv_dial_introduce);
		
		// The image is sized to the full display width and given a height that keeps a 640 by 1900
		// ratio; for a 720-pixel-wide display that is 720 * 1900 / 640 = 2137, since integer
		// division drops the .5. If the width is 0 the display height is used instead.
		int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		if (width > 0){
			// scale the intro image to screen width, keeping its 640x1900 proportions
			height = ((width * 1900) / 640);
		}
		
		ViewGroup.LayoutParams lp = iv_dial_introduce.getLayoutParams();
		lp.height = height;
		lp.width = width;
		iv_dial_introduce.setLayoutParams(lp);
		
		// This scroll view becomes the list's empty view, so it shows whenever the call-log list
		// has no rows.
		emptyview_dial_introduce = (ScrollView) contentView.findViewById(R.id.sv_emptyview_dial_introduce);
		emptyview_dial_introduce.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction())
		        {
		            case MotionEvent.ACTION_MOVE:
		            	onDialpadSwitch();
		                break;
		        }
				return false;
			}
		});
		ListView listViewContact = (ListView) contentView.findViewById(R.id.list);
		listViewContact.setEmptyView(emptyview_dial_introduce);  
	}
	@Override
	public void onStart() {
		super.onStart();
		// Checked on every start rather than once in onCreate, so the introduction hides as soon
		// as the flag turns true without recreating the fragment.
		boolean hasFirstDialAlready = mPref.getBoolean(PREF_HAS_FIST_DIAL_ALREADY, false);
		if (hasFirstDialAlready) {
			sc_dial_introduce.setVisibility(View.GONE);
		}else{
			sc_dial_introduce.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The superclass handles its own buttons first; here only the add-contact view is handled,
		// by opening the system contact insert screen through a generic INSERT intent.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.emptyview_add_contact:
			Intent intent = new Intent("android.intent.action.INSERT");
		    intent.setType("vnd.android.cursor.dir/contact");
		    startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Does nothing when the fragment is detached or the host does not implement IMainActivity;
	 * otherwise passes true for both arguments of onShowDialerTab.
	 */
	private void MoveHideDialer()
	{
		if(getActivity() != null && getActivity() instanceof IMainActivity)
		{
			IMainActivity mainActivity=(IMainActivity)getActivity();
			mainActivity.onShowDialerTab(true,true);
		}
	}
	
}
