/*
 * Shows a home screen with four channel labels above an article list. onCreate builds an empty
 * article adapter, and onCreateView inflates the layout, attaches the adapter, gives the labels
 * one shared click listener and requests channels, then articles. Through SeekMeVListener,
 * setChannels stores the channel list and names the labels, and setArticles passes articles to the
 * adapter. A click opens ArticleListActivity with the channel at that label's index, or opens
 * MovementListActivity for the last label.
 */
package com.evrovio.android.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.beans.dbmodle.Channel;
import com.velroro.frame.viewlistener.SeekMeVListener;
import com.velroro.utils.ListUtils;
import com.evrovio.android.R;
import com.evrovio.android.adapter.ArticleAdapter;
import com.evrovio.android.ui.article.ArticleListActivity;
import com.evrovio.android.ui.article.MovementListActivity;
import com.evrovio.android.ui.common.view.TopView;

import java.io.Serializable;
import java.util.List;

/**
 * 文章列表Fragment
 */
public class SeekMeFrag extends BaseFragment implements SeekMeVListener {

    private TextView mTvFanNeedtoknow;
    private TextView mTvDocMusttoknow;
    private TextView mTvRebuildCare;
    private TextView mTvLastestMovement;
    private ListView mLvArticles;
    private ArticleAdapter mArticleAdapter;
    private List<Channel> mChannels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made here with no articles, before any view exists, so onCreateView can
        // attach it at once and setArticles only has to swap its data.
        mArticleAdapter = new ArticleAdapter(null, getActivity());
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated with no parent; the caller attaches the returned view.
        View parentView = inflater.inflate(R.layout.frag_seekme, null);
        // Top
        TopView topView = new TopView(this, getString(R.string.seekme_title));
        topView.setBackBtnVisible(View.GONE);
        ((LinearLayout) parentView.findViewById(R.id.layout_top)).addView(topView);
        // Channels
        mTvFanNeedtoknow = (TextView) parentView.findViewById(R.id.tv_fan_needtoknow);
        mTvDocMusttoknow = (TextView) parentView.findViewById(R.id.tv_doc_musttoknow);
        mTvRebuildCare = (TextView) parentView.findViewById(R.id.tv_rebuild_care);
        mTvLastestMovement = (TextView) parentView.findViewById(R.id.tv_lastest_movement);
        mTvFanNeedtoknow.setOnClickListener(channelClickListener);
        mTvDocMusttoknow.setOnClickListener(channelClickListener);
        mTvRebuildCare.setOnClickListener(channelClickListener);
        mTvLastestMovement.setOnClickListener(channelClickListener);

        // ListView
        mLvArticles = (ListView) parentView.findViewById(R.id.lv_lists);
        mLvArticles.setAdapter(mArticleAdapter);

        // Until setChannels delivers a non-empty list, channel clicks do nothing.
        requestEvent(Request.SeekMe_Channels);

        requestEvent(Request.SeekMe_Articles);

        return parentView;
    }

    private View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This guard covers every label, so even the movement label does nothing until
            // channels have arrived.
            if (ListUtils.isEmpty(mChannels)) return;
            Intent intent = new Intent(getActivity(), ArticleListActivity.class);
            if (v.getId() == R.id.tv_fan_needtoknow) {
                // Index 0 needs no size check because the guard above ensures at least one
                // channel.
                intent.putExtra("INTENT_KEY_CHANNEL", (Serializable) mChannels.get(0));
            } else if (v.getId() == R.id.tv_doc_musttoknow && mChannels.size() > 1) {
                intent.putExtra("INTENT_KEY_CHANNEL", (Serializable) mChannels.get(1));
            } else if (v.getId() == R.id.tv_rebuild_care && mChannels.size() > 2) {
                intent.putExtra("INTENT_KEY_CHANNEL", (Serializable) mChannels.get(2));
                // Only the third channel also sends the hide-tab flag to ArticleListActivity.
                intent.putExtra("INTENT_KEY_HIDE_TAB", true);
            } else if (v.getId() == R.id.tv_lastest_movement) {
                // This label opens a different screen and passes no channel.
                startActivity(new Intent(getActivity(), MovementListActivity.class));
                return;
            } else {
                // A click on a label whose channel is missing lands here, so nothing opens. For
                // example, with one channel a click on the second label is ignored.
                return;
            }
            startActivity(intent);
        }
    };

    @Override
    public void setChannels(List<Channel> channels) {
        // The list is stored even when it is empty or null, so the click guard keeps channel
        // clicks off.
        mChannels = channels;
        if (ListUtils.isEmpty(channels)) return;
        mTvFanNeedtoknow.setText(channels.get(0).getName());
        if (channels.size() > 1) {
            mTvFanNeedtoknow.setText(channels.get(0).getName());
        }
        if (channels.size() > 1) {
            mTvDocMusttoknow.setText(channels.get(1).getName());
        }
        if (channels.size() > 2) {
            mTvRebuildCare.setText(channels.get(2).getName());
        }
        if (channels.size() > 3) {
            // The fourth channel only renames the movement label; clicking it still opens
            // MovementListActivity.
            mTvLastestMovement.setText(channels.get(3).getName());
        }
    }

    @Override
    public void setArticles(List<Article> articles) {
        // This replaces the list shown, through the adapter created in onCreate.
        mArticleAdapter.setArticles(articles);
    }
}
