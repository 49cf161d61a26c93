package hk.taldazo.facade.contact;

import android.view.View;

/**
 * Told when the dial button of a contact row is pressed: a phone-book row or a cloud-contact
 * row, with the contact's id, name and lookup key.
 */
public interface OnContactSelectEventListener {
	void onContactSelected(View view, int contactId, String contactName, String contactKey);

	void onCloudContactSelected(View view, int contactId, String contactName, String contactKey);
}
