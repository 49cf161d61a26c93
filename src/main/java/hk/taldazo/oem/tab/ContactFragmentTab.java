/*
 * Adapts the shared contacts tab with a local cursor adapter, a pull-to-refresh list and two
 * segment buttons that reflect the chosen contact view type. onInitContentView binds the buttons
 * and list that switchContactView and onListViewRefresh use, so it must run before either. A pull
 * refresh starts the inherited contact sync and ends the refresh animation at once, without
 * waiting for the sync to finish. Opening a contact passes its name, key, id, the cloud name list
 * and a view type to the detail activity.
 */
package hk.taldazo.oem.tab;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import hk.taldazo.facade.contact.CloudContactManager;
import hk.taldazo.facade.contact.ContactCursorAdapterBase;
import hk.taldazo.facade.contact.ContactMessageHelper;
import hk.taldazo.facade.view.QLXListView;
import hk.taldazo.oem.R;
import hk.taldazo.oem.adapter.ContactCursorAdapter;
import hk.taldazo.oem.ui.ContactDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactFragmentTab extends hk.taldazo.facade.tab.ContactFragmentTab implements QLXListView.IXListViewListener {
	private QLXListView mListView;
	public static final int REFRESH = 0;
	public static final int STOP_REFRESH = 1;
	public static final int DELAYMILLIS = 5000;
	private Button btnCloudContact;
	private Button btnWhole;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ContactCursorAdapterBase onCreateContactCursorAdapter() {
		return new ContactCursorAdapter(getActivity(), null, this);
	}

	@Override
	protected ContactMessageHelper onCreateContactMessageHelper() {
		return new ContactMessageHelper(getActivity(), this);
	}

	@Override
	protected void onInitContentView(View v) {
		super.onInitContentView(v);
		btnCloudContact = (Button) v.findViewById(R.id.btn_taldazo);
		btnWhole = (Button) v.findViewById(R.id.btn_whole);
		mListView = (QLXListView) v.findViewById(R.id.listview);
		mListView.setXListViewListener(this);
		// Loading more is turned off and the header's time label hidden, so the list offers only
		// pull-down refresh.
		mListView.setPullLoadEnable(false, true);
		mListView.getHeaderTimeView().setVisibility(View.GONE);

	}

	@Override
	protected void switchContactView(int type) {
		super.switchContactView(type);
		// Type 0 gives the whole-list button its down background and the other button its up
		// background; type 1 reverses this, and any other value leaves both backgrounds unchanged.
		if (type == 0) {
			btnWhole.setBackgroundResource(R.drawable.btn_contact_right_down);
			btnCloudContact.setBackgroundResource(R.drawable.btn_contact_left_up);
		} else if (type == 1) {
			btnCloudContact.setBackgroundResource(R.drawable.btn_contact_left_down);
			btnWhole.setBackgroundResource(R.drawable.btn_contact_right_up);

		}
	}

	@Override
	public void onListViewLoadMore() {

	}

	@Override
	public void onListViewRefresh() {
		super.onStartSyncContact();
		// Called straight after starting the sync, so the refresh header closes immediately rather
		// than when the sync completes.
		mListView.stopRefresh();
	}
	
	/**
	 * Loads the contact key list on a background thread, then on the main thread, if a list came
	 * back, invalidates the data of the adapter returned by onCreateContactCursorAdapter.
	 */
	private class ContactAsyncTask extends AsyncTask<Void, Void, List<String>> {
    	
    	@Override
    	protected List<String> doInBackground(Void... params) {
    		List<String> list = CloudContactManager.getContactKeyList(getActivity().getApplicationContext());
    		return list;
    	}
    	
    	@Override
    	protected void onPostExecute(List<String> result) {
    		if(result != null && onCreateContactCursorAdapter() != null) {
    			onCreateContactCursorAdapter().notifyDataSetInvalidated();
    		}
    	}
    }
	@Override
	protected void onOpenContactDetailActivity(int contactId, String name,
			String key, int type) {
		 Intent intent = new Intent(getActivity().getApplicationContext(), ContactDetailActivity.class);
		 intent.putExtra("constant_name", name);
		 intent.putExtra("constant_key", key);
		 intent.putExtra("constant_id", contactId);
		 // The cast requires the inherited getCloudNameList to return an ArrayList; any other List
		 // type throws ClassCastException here.
		 intent.putStringArrayListExtra("cloud_name_list", (ArrayList<String>)super.getCloudNameList());
		 // Any type other than 0 is sent as 1, so the detail screen only ever receives those two
		 // values.
		 intent.putExtra("contact_detail_type", (type == 0 ? 0 : 1));
		 startActivity(intent);
	}

	@Override
	public void onContactSyncSuccessed() {
	}

}
