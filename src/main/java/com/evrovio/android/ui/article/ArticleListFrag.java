/*
 * Shows one page of articles for a category and channel in a pull-to-refresh list, with load-more.
 * The view is inflated once and reused when the pager asks again, and the first inflation sends
 * the article request. The framework reads the ids and the current action through the listener
 * methods, then calls setArticles, scrolledBottom or stopRefreshOrLoad. Reaching the end turns off
 * load-more and adds a footer, and a refresh removes it again.
 */
package com.evrovio.android.ui.article;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.viewlistener.article.ArticleListFragVListener;
import com.velroro.utils.ui.view.QLXListView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.ArticleAdapter;
import com.evrovio.android.ui.common.view.ListBottomView;

import java.util.List;

public class ArticleListFrag extends BaseFragment implements ArticleListFragVListener, QLXListView.IXListViewListener {
	protected QLXListView mLvArticles;
	protected ArticleAdapter mArticleAdapter;
	private long mCategoryID;
	private long mChannelID;
	private static final String KEY_CATEGORY_ID = "articlelist_category_id";
	private static final String KEY_CHANNEL_ID = "articlelist_channel_id";
	protected View mViewRoot;
	private ListBottomView mListBottomView;
	/**
	 * Holds which gesture sent the last request; the framework reads it back through
	 * isRefreshOrLoad.
	 */
	private IViewListener.ListViewAction mCurrentAction = IViewListener.ListViewAction.Refresh;

	/**
	 * Used by the system when it re-creates the fragment; the ids come back from the saved state.
	 */
	public ArticleListFrag() {
	}

	/**
	 * The ids are also written to the saved state, so they come back when the system re-creates
	 * the page with the empty constructor.
	 */
	public ArticleListFrag(long categoryID, long channelID) {
		mCategoryID = categoryID;
		mChannelID = channelID;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Each id falls back to its current value if the key is missing from the bundle.
			mCategoryID = savedInstanceState.getLong(KEY_CATEGORY_ID, mCategoryID);
			mChannelID = savedInstanceState.getLong(KEY_CHANNEL_ID, mChannelID);
		}
		// The adapter is made here, before onCreateView binds it, so a subclass can put its own
		// adapter in its place after calling this.
		mArticleAdapter = new ArticleAdapter(null, getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(KEY_CATEGORY_ID, mCategoryID);
		outState.putLong(KEY_CHANNEL_ID, mChannelID);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The first call builds the view and asks for articles. Later calls return the same view,
		// so the list and its data persist while the pager destroys and re-creates the page's
		// view.
		if (mViewRoot == null) {
			mViewRoot = View.inflate(getActivity(), R.layout.frag_artilelist, null);
			mLvArticles = (QLXListView) mViewRoot.findViewById(R.id.lv_lists);
			mLvArticles.setAdapter(mArticleAdapter);
			mLvArticles.setPullRefreshEnable(true);
			mLvArticles.setPullLoadEnable(true);
			mLvArticles.setXListViewListener(this);
			requestEvent(Request.ArticleList_articles);
		} else {
			// The cached view may already have been detached from its old container
			ViewGroup parent = (ViewGroup) mViewRoot.getParent();
			if (parent != null) {
				// A view can have only one parent; adding one that still has a parent throws, so
				// it is detached from its old container first.
				parent.removeView(mViewRoot);
			}
		}
		return mViewRoot;
	}

	@Override
	public void setArticles(List<Article> articles) {
		// Ends both spinners, whichever gesture started the request.
		mArticleAdapter.setArticles(articles);
		mLvArticles.stopLoadMore();
		mLvArticles.stopRefresh();
	}

	@Override
	public long getCategoryID() {
		return mCategoryID;
	}



	@Override
	public void onListViewRefresh() {
		mCurrentAction = IViewListener.ListViewAction.Refresh;
		// A refresh undoes the end-of-list state: the footer goes and load-more is turned on
		// again.
		if (mListBottomView != null) {
			mLvArticles.removeFooterView(mListBottomView);
			mLvArticles.setPullLoadEnable(true);
			mListBottomView = null;
		}
		requestEvent(Request.ArticleList_articles);

	}

	@Override
	public void onListViewLoadMore() {
		mCurrentAction = IViewListener.ListViewAction.LoadMore;
		requestEvent(Request.ArticleList_articles);
	}

	@Override
	public IViewListener.ListViewAction isRefreshOrLoad() {
		return mCurrentAction;
	}

	@Override
	public void showNoneNetworkView() {

	}

	@Override
	public void scrolledBottom() {
		// Load-more is turned off and the footer is added once; the count check re-adds an
		// existing footer that is no longer in the list.
		mLvArticles.setPullLoadEnable(false);
		if (mListBottomView == null) {
			mListBottomView = new ListBottomView(getActivity(), getString(R.string.articlelist_list_bottom_tips));
			mLvArticles.addFooterView(mListBottomView);
		} else if (mLvArticles.getFooterViewsCount() == 0) {
			mLvArticles.addFooterView(mListBottomView);
		}

	}

	@Override
	public long getChannelID() {
		return mChannelID;
	}

	@Override
	public void stopRefreshOrLoad() {
		mLvArticles.stopLoadMore();
		mLvArticles.stopRefresh();
	}

}
