/*
 * Turns rows of a cloud-contact cursor (columns username, spellchar, lookupkey, CONTACTID) into
 * contact_main_item views. Each row shows the name, and shows its spellchar letter as a section
 * header only when that letter differs from the previous row's. A dial button appears only when a
 * selection listener was given to the constructor. The button then carries the row's id, name and
 * key in its tag, and the shared click listener passes them to that listener.
 */
package hk.taldazo.facade.contact;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.taldazo.facade.R;

public class CloudContactAdapter extends CursorAdapter {
    
    private TextView mTvName;
    private ImageView mIvDailBtn;
    private ImageView mIvIcon;
    /**
     * Holder put on the dial button tag, so that a click can report the row's id, name and lookup
     * key without going back to the cursor.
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

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Indexes are looked up on every bind, by column name, from whatever cursor the adapter
        // currently holds.
        int userNameColumnIndex = cursor.getColumnIndex("username");
        int sortkeyColumnIndex = cursor.getColumnIndex("spellchar");
        int keyColumnIndex = cursor.getColumnIndex("lookupkey");
        int contactIdColumnIndex = cursor.getColumnIndex("CONTACTID");

        String name = cursor.getString(userNameColumnIndex);
        String sortKey = cursor.getString(sortkeyColumnIndex);
        LinearLayout llTitleSort = (LinearLayout) view.findViewById(R.id.linkman_title_layout);
        mTvName = (TextView) view.findViewById(R.id.linkman_text);
        mTvName.setText(name);
        mIvDailBtn = (ImageView) view.findViewById(R.id.iv_dial_button);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_icon);
        String key = cursor.getString(keyColumnIndex);
        // A null CONTACTID is reported as 0.
        int id = cursor.isNull(contactIdColumnIndex)?0:cursor.getInt(contactIdColumnIndex);
        // A recycled view that was bound while a listener was present already holds a ContactInfo
        // in its tag, which is updated in place instead of being allocated again.
        ContactInfo info = (ContactInfo) mIvDailBtn.getTag();
        if (null == info){
            info = new ContactInfo(id,name,key);
        }else{
            info.update(id,name,key);
        }
        
        if (null != contactSelectedListener){
            mIvDailBtn.setVisibility(View.VISIBLE);
            mIvDailBtn.setTag(info);
            mIvDailBtn.setOnClickListener(onClickListener);
        }else{
            mIvDailBtn.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(sortKey)) {
            llTitleSort.setVisibility(View.GONE);
        } else {
            TextView tvLetter = (TextView) view.findViewById(R.id.linkman_title);
            tvLetter.setText(sortKey);
            String preSortKey = null;
            // Header rule, for example with sort keys A, A, B: row 0 is first, so it shows A; row
            // 1 matches its predecessor A, so its header is hidden; row 2 differs, so it shows B.
            final boolean isFirst = cursor.isFirst();
            if (!isFirst) {
                // The cursor steps back one row to read the previous key, then steps forward so
                // that later reads in this call stay on the current row.
                cursor.moveToPrevious();
                preSortKey = cursor.getString(sortkeyColumnIndex);
                cursor.moveToNext();
            }
            if (preSortKey != null && sortKey.equals(preSortKey)) {
                llTitleSort.setVisibility(View.GONE);
            } else {
                llTitleSort.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(context, R.layout.contact_main_item, null);
        // The new view is bound as soon as it is inflated, so it shows the current row's data when
        // returned.
        bindView(view, context, cursor);
        return view;
    }

    private final Context context;
    private final OnContactSelectEventListener contactSelectedListener;
    
    public CloudContactAdapter(Context context, Cursor c){
        this(context,c,null);
    }
    
    /**
     * Passing null as the listener hides every dial button.
     */
    public CloudContactAdapter(Context context, Cursor c, OnContactSelectEventListener listener){
        super(context, c);
        this.contactSelectedListener = listener;
        this.context = context;
    }

    
    
    /**
     * One listener instance is shared by all rows, and it reads the row's data from the clicked
     * view's tag.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            ContactInfo info = (ContactInfo) view.getTag();
            if (null != contactSelectedListener){
                contactSelectedListener.onCloudContactSelected(view, info.id, info.name, info.key);
            }
        }
    };

}
