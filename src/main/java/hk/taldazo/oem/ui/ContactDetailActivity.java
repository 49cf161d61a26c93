/*
 * Shows a contact's detail page on top of the shared base activity, adding a title bar with a back
 * button and an edit button that opens the system contact editor. The edit button is visible only
 * while the contact id is positive. That check runs once at view setup and again when the base
 * later reports an id. The call-log list uses this package's own adapter.
 */
package hk.taldazo.oem.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.taldazo.facade.bo.CallLogItem;
import hk.taldazo.facade.contact.ContactDetailActivityBase;
import hk.taldazo.facade.contact.ContactDetailCallLogAdatper;
import hk.taldazo.oem.R;

import java.util.List;

/**
 * Contact detail page
 */
public class ContactDetailActivity extends ContactDetailActivityBase implements View.OnClickListener {

	private View topLayout;
	private ImageButton btn_back;
	private TextView tv_title;

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.contact_detail));
		btn_back.setOnClickListener(this);
		topLayout.findViewById(R.id.edit).setOnClickListener(this);
		// Contacts with an id of 0 or below have no system record to edit, so the button is hidden
		// for them.
		topLayout.findViewById(R.id.edit).setVisibility(getContactId() > 0 ? View.VISIBLE : View.GONE);
	}
	@Override
	protected void onContactIdReceived(int cntId){
		// Runs when the id arrives after setup, so an id of 12 shows the button and 0 hides it.
		findViewById(R.id.edit).setVisibility(cntId > 0 ? View.VISIBLE : View.GONE);
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_back) {
			finish();
		} else if (viewId == R.id.edit) {
			// Checked again so no edit intent is ever built with a zero or negative id.
			if(getContactId() > 0)
			{
				Intent toEdit = new Intent(Intent.ACTION_EDIT);
				// Appends the id to the contacts content URI, so id 12 yields that URI ending in
				// /12.
				toEdit.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, getContactId()));
				startActivity(toEdit);
			}
		}
	}
	@Override
	protected ContactDetailCallLogAdatper onCreateContactDetailCallLogAdatper(List<CallLogItem> data)
	{
		// The fully qualified name is needed because the imported name is the base adapter type
		// with the same simple name.
		return new hk.taldazo.oem.adapter.ContactDetailCallLogAdatper(this, data);
	}
}
