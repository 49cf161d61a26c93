/*
 * Loads a category's articles page by page, ten per page, for a list that supports both refresh
 * and load-more. mPageNo is the page cursor: a refresh resets it to 1 and a load-more advances it.
 * It is stepped back when the request cannot run or fails, so the same page is asked for next
 * time. Results reach the view through a Handler post, and the view is told it has reached the
 * bottom when the result is smaller than mPageNo times ten.
 */
package com.velroro.frame.presenter.article;

import android.os.Handler;
import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.model.ArticleModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.article.ArticleListFragVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

import java.util.List;

public class ArticleListFragPreseneter extends BasePresenter<ArticleListFragVListener> {

	/**
	 * Page number of the last request, starting at 1; both decrements are guarded so it never
	 * drops below 1.
	 */
	private int				mPageNo			= 1;
	private ArticleModel	mArticleModel	= new ArticleModel();
	/**
	 * Bound to the looper of the thread that creates the presenter, so posted list updates run on
	 * that thread.
	 */
	private Handler			mHandler		= new Handler();

	@Override
	public void requestEvent(Request key) {
		if (key == Request.ArticleList_articles) {
			if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
				mPageNo = 1;
			} else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
				mPageNo += 1;
			}
			if (!ContextUtils.getNetWorkState(mActivity)) {
				mVListener.stopRefreshOrLoad();
				// This undoes the advance made above for a load-more, so the next attempt asks for
				// the same page.
				if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore && mPageNo > 1) {
					mPageNo--;
				}
				ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
			} else {
				final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
				progressUtil.show(mActivity.getString(R.string.tip_common_loading));
				mArticleModel.getArticlesByCategory(new ModelListener<List<Article>>() {

					@Override
					public void onSuccess(final List<Article> result) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mVListener.setArticles(result);
								// The threshold grows with the page: on page 3 it is 30, so a
								// result of 25 marks the bottom and the view stops offering more.
								if (result != null && result.size() < mPageNo * 10) {
									mVListener.scrolledBottom();
								}
							}
						});
						// The dialog is hidden at once, while the view update waits for the
						// handler to run the posted task.
						progressUtil.hide();
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						if (mPageNo > 1) {
							mPageNo--;
						}
						if (!TextUtils.isEmpty(message)) {
							ToastUtil.showShort(mActivity, message);
						}
						progressUtil.hide();
						mVListener.stopRefreshOrLoad();
					}
				}, mVListener.getCategoryID(), mVListener.getChannelID(), mPageNo, 10);
			}
		}
	}

}
