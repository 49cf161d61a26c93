/*
 * A CursorAdapter base that holds a list of names handed in by its owner and exposes it to
 * subclasses. The list is kept by reference, so later changes to its contents are seen without
 * calling the setter again.
 */
package hk.taldazo.facade.contact;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;

import java.util.List;

public abstract class ContactCursorAdapterBase extends CursorAdapter {

	private List<String> listCloudName;

	public ContactCursorAdapterBase(Context context, Cursor c) {
		super(context, c);
	}

	protected List<String> getListCloudName() {

		return listCloudName;
	}

	public void setListCloudName(List<String> listCloudName) {
		this.listCloudName = listCloudName;
	}
}
