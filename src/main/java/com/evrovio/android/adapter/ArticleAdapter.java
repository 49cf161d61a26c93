/*
 * Lists articles with cover, title, summary, date, view count and comment count, and shows counts
 * above 10000 in units of ten thousand. Tapping the comment count opens the login screen when the
 * cached user ID is 0, and the comment list otherwise. Tapping anywhere else on the row opens the
 * article detail and passes the whole article. The list and activity fields are protected so a
 * subclass can reuse them with its own row layout.
 */
package com.evrovio.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.cache.UserCache;
import com.velroro.utils.DateUtils;
import com.velroro.utils.ImageLoaderUtils;
import com.evrovio.android.R;
import com.evrovio.android.ui.LoginActivity;
import com.evrovio.android.ui.article.ArticleDetailActivity;
import com.evrovio.android.ui.article.CommentListActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {
    /**
     * Never null, because the constructor and setArticles both keep an empty list when given null.
     */
    protected List<Article> mArticles = new ArrayList<Article>();
    protected Activity mActivity;

    /**
     * Keeps the caller's list itself, so later changes to it appear after notifyDataSetChanged.
     */
    public ArticleAdapter(List<Article> emrs, Activity activity) {
        if (emrs != null) {
            mArticles = emrs;
        }
        mActivity = activity;
    }

    /**
     * Null becomes a fresh empty list, which clears the view on the redraw.
     */
    public void setArticles(List<Article> articles) {
        mArticles = articles == null ? new ArrayList<Article>() : articles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mArticles.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mArticles.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the ID, so an ID is not tied to a particular article.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.item_article, null);
            viewHolder.mIvCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.mTvCommentTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            viewHolder.mTvCommentPageview = (TextView) convertView.findViewById(R.id.tv_comment_pageview);
            viewHolder.mTvCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so both click handlers below act on this row's article; both listeners
        // are attached again on every bind.
        final Article currentArticle = mArticles.get(position);
        ImageLoaderUtils.displayImage(mActivity, viewHolder.mIvCover, currentArticle.getSmallcover(), null,
                R.drawable.default_article_image, false);
        viewHolder.mTvTitle.setText(currentArticle.getTitle() == null ? "" : currentArticle.getTitle());
        viewHolder.mTvContent.setText(currentArticle.getSummary() == null ? "" : currentArticle.getSummary());
        // Set only for a positive time. Otherwise the time text is cleared.
        if (currentArticle.getCreatetime() > 0) {
            viewHolder.mTvCommentTime.setText(DateUtils.DateToStringByDay(mActivity,
                    new Date(currentArticle.getCreatetime())));
        } else {
            viewHolder.mTvCommentTime.setText("");
        }

        // Above 10000 the count is shown in units of ten thousand with one decimal, so 12345
        // becomes 1.2 plus the unit string. Exactly 10000 stays "10000". The quotient is exact,
        // so 15500 gives 1.55, which rounds to 1.6.
        int pageview = currentArticle.getPageview();
        viewHolder.mTvCommentPageview
                .setText(pageview > 10000 ? BigDecimal.valueOf(pageview, 4).setScale(1, RoundingMode.HALF_UP)
                        .doubleValue() + mActivity.getString(R.string.unit_miriade) : String.valueOf(pageview));

        // Uses the same scaling as the view count: 23456 comments shows 2.3 plus the unit, and
        // exactly 10000 shows 10000.
        int commentCount = currentArticle.getComment_count();
        viewHolder.mTvCommentCount
                .setText(commentCount > 10000 ? BigDecimal.valueOf(commentCount, 4).setScale(1,
                        RoundingMode.HALF_UP).doubleValue() + mActivity.getString(R.string.unit_miriade) : String
                        .valueOf(commentCount));

        // A tap on the count view runs this handler instead of the row click set below.
        viewHolder.mTvCommentCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A user ID of 0 is treated as no user being signed in.
                if (UserCache.getInstance().getCurrentUserID() == 0) {
                    if (mActivity != null) {
                        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    }
                } else {
                    Intent intent = new Intent(mActivity, CommentListActivity.class);
                    // The receiving screen has to read the ID under this same key.
                    intent.putExtra("INTENT_KEY_ARTICLE_ID", currentArticle.getId());
                    mActivity.startActivity(intent);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
                // Puts the whole article object into the intent, which requires Article to be
                // Parcelable or Serializable.
                intent.putExtra("KEY_DETAIL", currentArticle);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Holds the row's child views so findViewById runs only when a view is first inflated.
     */
    class ViewHolder {
        ImageView mIvCover;
        TextView mTvTitle;
        TextView mTvContent;
        TextView mTvCommentTime;
        TextView mTvCommentPageview;
        TextView mTvCommentCount;
    }
}
