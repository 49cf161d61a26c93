/*
 * Shows a channel's article list using a MedinceAdapter, with a scrolling ad strip above it as a
 * list header. The parent fragment inflates or reuses the view, and this class adds the header and
 * asks for the ads only the first time. setADs fills the strip from the ad articles' covers;
 * tapping one opens its detail screen without the comment editor. A pull to refresh asks for both
 * the articles and the ads again.
 */
package com.evrovio.android.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velroro.frame.Request;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.viewlistener.article.GiveMedinFragVListener;
import com.velroro.utils.ui.view.AutoScrollViewPager;
import com.velroro.utils.ui.view.QLXListView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.MedinceAdapter;
import com.evrovio.android.ui.common.view.AdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GiveMedinceFrag extends ArticleListFrag implements GiveMedinFragVListener, QLXListView.IXListViewListener {
	private MedinceAdapter mMedinceAdapter;
	private AdView mAdView;
	private List<Article> mAdArticles = new ArrayList<Article>();
	/**
	 * Used by the system when it re-creates the fragment; the ids come back from the saved state.
	 */
	public GiveMedinceFrag() {
	}

	public GiveMedinceFrag(long categoryID, long channelID) {
		super(categoryID, channelID);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the parent's adapter after super.onCreate, so the parent's onCreateView binds
		// this one.
		mMedinceAdapter = new MedinceAdapter(null, getActivity());
		mArticleAdapter = mMedinceAdapter;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The parent inflates or reuses the view first, so mLvArticles exists before the header is
		// added.
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is kept for reuse: its ad header is added, and its ads first asked for, once.
		if (mAdView != null) {
			return mViewRoot;
		}
		mAdView = new AdView(getActivity(), null, R.drawable.default_article_image_horizontal);
		mAdView.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

			@Override
			public void onPageClick(AutoScrollViewPager pager, int position) {
				// Guards against a tap before the ads arrive, or on a page beyond the ad list.
				if (mAdArticles.size() > position) {
					Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
					intent.putExtra(ArticleDetailActivity.KEY_DETAIL, (Serializable) mAdArticles.get(position));
					// Ad articles open without the comment editor.
					intent.putExtra(ArticleDetailActivity.KEY_IS_SHARE_COMMENT, false);
					startActivity(intent);
				}
			}
		});
		mLvArticles.addHeaderView(mAdView);
		requestEvent(Request.GiveMedinFrag_Ad);
		return mViewRoot;
	}

	@Override
	public void onListViewRefresh() {
		super.onListViewRefresh();
		// The parent resets the list and asks for articles; the ads are then asked for again as
		// well.
		requestEvent(Request.GiveMedinFrag_Ad);
	}

	@Override
	public void setADs(List<Article> list) {
		// A null list becomes empty; covers are added in list order, so each page position in the
		// strip matches the same index in mAdArticles, which onPageClick relies on.
		mAdArticles = (list == null) ? new ArrayList<Article>() : list;
		List<String> urls = new ArrayList<String>();
		for (Article article : mAdArticles) {
			urls.add(article.getCover());
		}
		mAdView.refreshAD(urls);
	}
}
