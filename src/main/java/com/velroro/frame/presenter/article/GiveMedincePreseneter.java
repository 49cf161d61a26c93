/*
 * Extends the paged article list with a request for a channel's advertisement articles, which are
 * passed to the view's setADs under a loading dialog. Every other key goes to the superclass. It
 * keeps its own model and its own reference to the view, cast to the subclass listener type.
 */
package com.velroro.frame.presenter.article;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.model.ArticleModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.article.ArticleListFragVListener;
import com.velroro.frame.viewlistener.article.GiveMedinFragVListener;
import com.velroro.utils.ui.DialogProgressUtil;

import java.util.List;

public class GiveMedincePreseneter extends ArticleListFragPreseneter {
	private ArticleModel mArticleModel = new ArticleModel();
	private GiveMedinFragVListener mVListener;

	@Override
	public void setViewListener(ArticleListFragVListener cls) {
		super.setViewListener(cls);
		// The cast has no type check, so the view passed in must implement GiveMedinFragVListener
		// or a ClassCastException is thrown here.
		mVListener = (GiveMedinFragVListener) cls;
	}

	@Override
	public void requestEvent(Request key) {
		if (key == Request.GiveMedinFrag_Ad) {
			final DialogProgressUtil progressUtil = new DialogProgressUtil(
					mActivity);
			progressUtil.show(mActivity
					.getString(R.string.tip_common_loading));
			mArticleModel.getHttpChannleAdArticles(
					new ModelListener<List<Article>>() {

						@Override
						public void onSuccess(List<Article> result) {
							mVListener.setADs(result);
							progressUtil.hide();
						}

						@Override
						public void onFailure(String errorEvent, String message) {
							// A failure only closes the dialog, and the view keeps whatever
							// advertisements it had.
							progressUtil.hide();
						}
					}, mVListener.getChannelID());
		} else {
			super.requestEvent(key);
		}
	}

}
