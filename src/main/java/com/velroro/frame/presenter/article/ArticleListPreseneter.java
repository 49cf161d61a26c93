/*
 * Fetches the article categories for the channel the view is currently showing and hands them to
 * the view, with a loading dialog shown during the request. Only the ArticleList_categorys key is
 * handled, and any other key is ignored.
 */
package com.velroro.frame.presenter.article;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.dbmodle.ArticleCategory;
import com.velroro.frame.model.ArticleModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.article.ArticleListVListener;
import com.velroro.utils.ui.DialogProgressUtil;

import java.util.List;

public class ArticleListPreseneter extends BasePresenter<ArticleListVListener> {
	private ArticleModel	mArticleModel	= new ArticleModel();

	@Override
	public void requestEvent(Request key) {
		if (key == Request.ArticleList_categorys) {
			final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
			progressUtil.show(mActivity.getString(R.string.tip_common_loading));
			mArticleModel.getCategorys(new ModelListener<List<ArticleCategory>>() {

				@Override
				public void onSuccess(List<ArticleCategory> result) {
					mVListener.setCategorys(result);
					progressUtil.hide();
				}

				@Override
				public void onFailure(String errorEvent, String message) {
					// A failure only closes the dialog; the view receives nothing and no message
					// is shown.
					progressUtil.hide();
				}
			}, mVListener.getCurrentChannelID());
		}
	}

}
