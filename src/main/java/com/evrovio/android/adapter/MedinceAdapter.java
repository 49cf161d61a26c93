/*
 * Shows the parent's article list with a shorter row holding only the cover, title and date. A row
 * tap opens the article detail with the comment-sharing flag set to false. It reuses the parent's
 * list, activity, setArticles and counting methods, and replaces only the row binding.
 */
package com.evrovio.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.utils.DateUtils;
import com.velroro.utils.ImageLoaderUtils;
import com.evrovio.android.R;
import com.evrovio.android.ui.article.ArticleDetailActivity;

import java.util.Date;
import java.util.List;

public class MedinceAdapter extends ArticleAdapter {

    public MedinceAdapter(List<Article> emrs, Activity activity) {
        super(emrs, activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This ViewHolder is the nested class below, not the parent's, because the name resolves
        // to the closest class; rows inflated here carry that type as their tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.item_medince, null);
            viewHolder.mIvCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.mTvCommentTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the row click below opens this position's article.
        final Article currentArticle = mArticles.get(position);

        ImageLoaderUtils.displayImage(mActivity, viewHolder.mIvCover, currentArticle.getSmallcover(), null,
                R.drawable.default_article_image, false);

        viewHolder.mTvTitle.setText(currentArticle.getTitle() == null ? "" : currentArticle.getTitle());
        // Set only for a positive time. Otherwise the date text is cleared.
        if (currentArticle.getCreatetime() > 0) {
            viewHolder.mTvCommentTime.setText(DateUtils.DateToStringByDay(mActivity,
                    new Date(currentArticle.getCreatetime())));
        } else {
            viewHolder.mTvCommentTime.setText("");
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
                intent.putExtra("KEY_DETAIL", currentArticle);
                // This flag is sent in addition to the article; the parent's row click does not
                // send it.
                intent.putExtra("KEY_IS_SHARE_COMMENT", false);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * Holds only three views, to match the shorter row layout.
     */
    class ViewHolder {
        ImageView mIvCover;
        TextView mTvTitle;
        TextView mTvCommentTime;
    }
}
