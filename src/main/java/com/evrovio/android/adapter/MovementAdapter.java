/*
 * Binds each Movement to an item_movement row through a cached ViewHolder, and opens
 * MovementDetailActivity with that Movement as an extra when the row is tapped. The list given to
 * the constructor or to setArticles is used as passed, not copied, and setArticles redraws through
 * notifyDataSetChanged.
 */
package com.evrovio.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroro.frame.beans.dbmodle.Movement;
import com.velroro.utils.DateUtils;
import com.velroro.utils.ImageLoaderUtils;
import com.evrovio.android.R;
import com.evrovio.android.ui.article.MovementDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of movements: cover, title, end time and whether it is still open. A row opens its
 * MovementDetailActivity.
 */
public class MovementAdapter extends BaseAdapter {
    private List<Movement> mMovements = new ArrayList<Movement>();
    private Activity mActivity;

    public MovementAdapter(List<Movement> movements, Activity activity) {
        // A null list keeps the empty list from the field initializer, so getCount never meets
        // null.
        if (movements != null) {
            mMovements = movements;
        }
        mActivity = activity;
    }

    /**
     * Null becomes an empty list.
     */
    public void setArticles(List<Movement> movements) {
        mMovements = movements == null ? new ArrayList<Movement>() : movements;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMovements.size();
    }

    @Override
    public Object getItem(int position) {
        return mMovements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept in its tag; a reused row reads them
        // back instead of calling findViewById again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.item_movement, null);
            viewHolder.mIvCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Movement movement = mMovements.get(position);
        ImageLoaderUtils.displayImage(mActivity, viewHolder.mIvCover, movement.getCover(), null,
                R.drawable.default_article_image, false);
        viewHolder.mTvTitle.setText(movement.getTitle() == null ? "" : movement.getTitle());
        // end_time is read as epoch milliseconds; a value of 0 or below shows no date.
        viewHolder.mTvTime.setText(movement.getEnd_time() > 0
                ? DateUtils.DateToStringByDay(mActivity, new Date(movement.getEnd_time())) : "");
        // Open only while end_time lies ahead of now, so an end time of 0 always reads as closed.
        viewHolder.mTvStatus.setText(movement.getEnd_time() > System.currentTimeMillis()
                ? R.string.movementlist_valid : R.string.movementlist_invalid);
        // Replaced on every bind because the row view is reused; each listener holds the Movement
        // of the position it was last bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MovementDetailActivity.class);
                intent.putExtra(MovementDetailActivity.INTENTKEY_MOVEMENT, movement);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Being an inner class, each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        ImageView mIvCover;
        TextView mTvTitle;
        TextView mTvTime;
        TextView mTvStatus;
    }
}
