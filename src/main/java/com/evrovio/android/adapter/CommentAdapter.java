/*
 * Lists comments with avatar, author name, text, time, and a like icon with its count. The icon
 * shows the liked image when the comment's like_clicked value is positive. A tap on the icon goes
 * to the registered listener only while that value is 0 or less, so a comment that is already
 * liked is not passed on again. The adapter never changes counts or icons itself, so the
 * listener's owner has to update the data and refresh.
 */
package com.evrovio.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroro.frame.beans.dbmodle.Comment;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.utils.DateUtils;
import com.velroro.utils.ImageLoaderUtils;
import com.evrovio.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private List<Comment> mComments = new ArrayList<Comment>();
    private Context mContext;

    public CommentAdapter(List<Comment> entitys) {
        if (entitys != null) {
            mComments = entitys;
        }
        // Uses the application-wide context from the cache instead of one passed in, so row
        // inflation and image loading do not depend on an activity.
        mContext = ApplicationCache.getInstance().getContext();
    }

    public void setComments(List<Comment> entitys) {
        // Null becomes an empty list, which clears the view on the redraw.
        this.mComments = entitys == null ? new ArrayList<Comment>() : entitys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mComments.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_comment, null);
            viewHolder.mIvCover = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.mIvLaud = (ImageView) convertView.findViewById(R.id.iv_laud);
            viewHolder.mTvLaudCount = (TextView) convertView.findViewById(R.id.tv_laud_count);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the like click handler acts on this row's comment.
        final Comment currentComment = mComments.get(position);
        ImageLoaderUtils.displayImage(mContext, viewHolder.mIvCover, currentComment.getSmalliconurl(), null,
                R.drawable.default_article_image, false);
        viewHolder.mTvName.setText(currentComment.getUser_name());
        viewHolder.mTvContent.setText(currentComment.getCommentary());
        // Set only for a positive time. Otherwise the time text is cleared.
        if (currentComment.getCreatetime() > 0l) {
            viewHolder.mTvTime.setText(DateUtils.DateToStringByTime(mContext, new Date(currentComment.getCreatetime())));
        } else {
            viewHolder.mTvTime.setText("");
        }
        // Both branches set the icon so a recycled row never keeps the previous comment's like
        // state.
        if (currentComment.getLike_clicked() > 0) {
            viewHolder.mIvLaud.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_doc_lauded));
        } else {
            viewHolder.mIvLaud.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_doc_unlaud));
        }
        // String.valueOf is needed because setText with an int would be read as a string resource
        // ID.
        viewHolder.mTvLaudCount.setText(String.valueOf(currentComment.getLike_count()));

        viewHolder.mIvLaud.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both checks run at tap time: with no listener, or with like_clicked above 0, the
                // tap is ignored. Example: like_clicked 1 shows the liked icon, and a tap does
                // nothing.
                if (mLaudClickListener != null && currentComment.getLike_clicked() <= 0) {
                    mLaudClickListener.onLaudClick(currentComment);
                }

            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView mIvCover;
        TextView mTvName;
        TextView mTvContent;
        TextView mTvTime;
        TextView mTvLaudCount;
        ImageView mIvLaud;
    }

    public void setLaudClickListener(OnLaudClickListener laudClickListener) {
        this.mLaudClickListener = laudClickListener;
    }

    /**
     * Null until setLaudClickListener is called. It is read when the tap happens, so a listener
     * set after rows are bound still applies.
     */
    private OnLaudClickListener mLaudClickListener;

    public interface OnLaudClickListener {
        public void onLaudClick(Comment commentary);
    }

}
