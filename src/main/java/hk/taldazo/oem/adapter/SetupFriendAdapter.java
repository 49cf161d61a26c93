/*
 * Binds contact cursor rows into referrer list items. Each row shows the "username" column, a
 * letter header from the "spellchar" column when it starts a new group, and a clickable area
 * tagged with the row's "lookupkey". One shared listener reads that tag back and passes it to the
 * ISetupReferrerActivity given at construction.
 */
package hk.taldazo.oem.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.oem.R;
import hk.taldazo.oem.more.ISetupReferrerActivity;

public class SetupFriendAdapter extends CursorAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "CursorContactSetupReferrerAdapter";

	private final ISetupReferrerActivity setupReferrer;
	/**
	 * One listener serves every row, which works only because bindView stores each row's lookupkey
	 * string as the tag of the clicked view.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String key = (String) v.getTag();
			setupReferrer.onSelectContact(key);

		}
	};

	public SetupFriendAdapter(Context context, Cursor c, ISetupReferrerActivity setupReferrer) {
		super(context, c);
		this.setupReferrer = setupReferrer;

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		int nameColumnIndex = cursor.getColumnIndex("username");
		int sortkeyColumnIndex = cursor.getColumnIndex("spellchar");
		int ClienttLongColumnIndex = cursor.getColumnIndex("lookupkey");
		String name = cursor.getString(nameColumnIndex);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.linkman_title_layout);
		TextView tv = (TextView) view.findViewById(R.id.linkman_text);
		tv.setText(name);
		LinearLayout v = (LinearLayout) view.findViewById(R.id.setup);
		v.setOnClickListener(onClickListener);

		String ClientNumberStr = cursor.getString(ClienttLongColumnIndex);
		v.setTag(ClientNumberStr);

		// getColumnIndex gives -1 when the cursor has no "spellchar" column, and then every row
		// hides its header.
		if (sortkeyColumnIndex >= 0) {
			String sortkey = PhoneBookUtils.getSortChar(cursor, sortkeyColumnIndex);
			tv = (TextView) view.findViewById(R.id.linkman_title);
			tv.setText(sortkey);
			String s1 = null;
			// The header shows only when this row's sort char differs from the previous row's. The
			// cursor steps back one row and then forward again, so the adapter's position is left
			// unchanged. With sort chars A, A, B, the first and third rows show headers and the
			// second hides its own.
			if (!cursor.isFirst()) {
				cursor.moveToPrevious();
				s1 = PhoneBookUtils.getSortChar(cursor, sortkeyColumnIndex);
				cursor.moveToNext();
			}
			
			if (s1 != null && sortkey.equals(s1)) {
				layout.setVisibility(View.GONE);
			} else {
				layout.setVisibility(View.VISIBLE);
			}

		} else {
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public CharSequence convertToString(Cursor cursor) {
		String s = "";
		if (cursor == null) {
			return s;
		}
		// Prefers the sort column and falls back to the name column when the cursor lacks it.
		int columnIndex = cursor.getColumnIndex("spellchar");
		if (columnIndex >= 0) {
			s = cursor.getString(columnIndex);
		} else {
			columnIndex = cursor.getColumnIndex("username");
			s = cursor.getString(columnIndex);
		}

		return s;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup group) {
		// The item is inflated without a parent and then bound right away from the current cursor
		// row.
		View view = View.inflate(context, R.layout.contact_setup_referrer_item, null);
		bindView(view, context, cursor);
		return view;
	}

}
