/*
 * Binds message rows to a formatted time stamp and their content. Binding a row also marks its
 * message as read when its readtime is still null, so displaying an unread message triggers the
 * read update.
 */
package hk.taldazo.facade.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.R;
import hk.taldazo.facade.data.MessageManager;

public class MessageCursorAdatper extends CursorAdapter {

    public MessageCursorAdatper(Context context, Cursor c) {
        super(context, c);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        int dateTimeIndex = cursor.getColumnIndex("time_stamp");
        int contentIndex = cursor.getColumnIndex("content");
        int readedTimeIndex = cursor.getColumnIndex("readtime");
        TextView tvDateTime = (TextView) view.findViewById(R.id.message_date);
        TextView tvContent = (TextView) view.findViewById(R.id.message_content);
        String datetime = DateTimeUtils.long2String(cursor.getLong(dateTimeIndex), "yyyy-MM-dd HH:mm");
        String content = cursor.getString(contentIndex);
        tvDateTime.setText(datetime);
        tvContent.setText(content);
        // A null readtime means unread. The update runs asynchronously by _id, and this cursor is
        // not refreshed here, so binding the same row again before a requery requests the update
        // again.
        if(cursor.isNull(readedTimeIndex)) {
            int messageId = cursor.getInt( cursor.getColumnIndex("_id"));
            MessageManager.updateMessageReadedAsync(context, messageId);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent and then filled at once by bindView.
        View view = View.inflate(context, R.layout.message_item, null);
        bindView(view, context, cursor);
        return view;
    }

}
