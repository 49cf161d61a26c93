/*
 * Binds rows of a contacts cursor into list items inflated from contact_main_item and reports taps
 * on each row's dial button to an OnContactSelectEventListener. bindView fills in the name and
 * keeps a reusable ContactInfo tag on the dial button. It shows the section title with the row's
 * sort character only when that character differs from the previous row's. convertToString gives
 * the row's sort key, or its display name, as the row's text.
 */
package hk.taldazo.facade.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.facade.R;

public class ContactCursorAdapter extends ContactCursorAdapterBase {

	private TextView mTvName;

    private ImageView mIvIcon;

    private ImageView mIvDailBtn;

    private final Context context;

    private final OnContactSelectEventListener contactSelectedListener;

    public ContactCursorAdapter(Context context, Cursor c,
                                OnContactSelectEventListener listener) {
        super(context, c);
        contactSelectedListener = listener;
        this.context = context;
    }

    /**
     * One listener instance serves every row. It reads the ContactInfo tag that bindView last
     * stored on the tapped button, so the tag must be set before a click can arrive. A null
     * contactSelectedListener makes taps do nothing.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ContactInfo contact = (ContactInfo) v.getTag();
            if (contactSelectedListener != null) {
                contactSelectedListener.onContactSelected(v, contact.id,
                        contact.name, contact.key);
            }
        }
    };

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // getColumnIndex returns -1 for a column the cursor lacks. Each read below is guarded, so
        // a missing column leaves name null, id -1 and lookupKey "".
        int idColumnIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        int nameColumnIndex = cursor
                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        int sortkeyColumnIndex = cursor
                .getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);
        int lookupKeyColumnIndex = cursor
                .getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
        String name = null;
        if (nameColumnIndex >= 0) {
            name = cursor.getString(nameColumnIndex);
        }
        int id = -1;
        if (idColumnIndex >= 0) {
            id = cursor.getInt(idColumnIndex);
        }
        LinearLayout linkman_title_layout = (LinearLayout) view
                .findViewById(R.id.linkman_title_layout);

        // contact name
        mTvName = (TextView) view.findViewById(R.id.linkman_text);
        mTvName.setText(name);

        // contact icon
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);

        // contact call button
        mIvDailBtn = (ImageView) view.findViewById(R.id.iv_dial_button);
        String lookupKey = "";
        if (lookupKeyColumnIndex >= 0) {
            lookupKey = cursor.getString(lookupKeyColumnIndex);
        }
        // A recycled view already carries a tag, which is updated in place. Only a view's first
        // bind allocates a ContactInfo.
        ContactInfo tag = (ContactInfo) mIvDailBtn.getTag();
        if (tag == null) {
            tag = new ContactInfo(id, name, lookupKey);
        } else {
            tag.update(id, name, lookupKey);
        }
        mIvDailBtn.setTag(tag);

        mIvDailBtn.setOnClickListener(onClickListener);

        if (sortkeyColumnIndex >= 0) {
            String sortKey = PhoneBookUtils
                    .getSortChar(cursor, sortkeyColumnIndex);
            TextView tv = (TextView) view.findViewById(R.id.linkman_title);
            tv.setText(sortKey);

            // hide the section header when the previous row has the same sort char
            String key = null;
            // Peeks at the previous row's sort character, then steps forward again so the cursor
            // is back on the row being bound. For sort characters A, B, B: the third row matches B
            // and hides its header, and the second row sees A and shows its header. The first row
            // has no previous row, so its header always shows.
            if (!cursor.isFirst()) {
                cursor.moveToPrevious();
                key = PhoneBookUtils.getSortChar(cursor, sortkeyColumnIndex);
                cursor.moveToNext();
            }

            if (key != null && sortKey.equals(key)) {
                linkman_title_layout.setVisibility(View.GONE);
            } else {
                linkman_title_layout.setVisibility(View.VISIBLE);
            }
        } else {
            // Without a sort key column no row gets a section header.
            linkman_title_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // A null cursor gives an empty string. Otherwise the sort key column is preferred and the
        // display name is used when that column is absent.
        if (cursor == null) {
            return "";
        }

        int sortkeyColumnIndex = cursor
                .getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY);

        String name = "";
        if (sortkeyColumnIndex >= 0) {
            name = cursor.getString(sortkeyColumnIndex);
        } else {
            int nameColumnIndex = cursor
                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            name = cursor.getString(nameColumnIndex);
        }
        return name;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View view = View.inflate(context, R.layout.contact_main_item, null);

        // CursorAdapter also calls bindView after newView. Because the tag is updated in place,
        // binding the same row again leaves the same state.
        bindView(view, context, cursor);

        return view;
    }

    /**
     * Holds the id, name and lookup key of the row a dial button belongs to. It is mutable so that
     * recycled views can reuse it.
     */
    private class ContactInfo {
        int id;
        String name;
        String key;

        ContactInfo(int id, String name, String key) {
            this.id = id;
            this.name = name;
            this.key = key;
        }

        void update(int id, String name, String key) {
            this.id = id;
            this.name = name;
            this.key = key;
        }
    }

}
