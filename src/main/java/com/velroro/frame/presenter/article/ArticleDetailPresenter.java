/*
 * Adds loading of a single article's detail on top of the comment handling it inherits. An
 * Article_detail request checks the network, shows a loading dialog, asks the article model for
 * the article whose ID the view supplies and hands the result to the view. Every other request key
 * is passed to the superclass. The view given to setViewListener is shared with the superclass,
 * which uses it for comment editing and listing.
 */
package com.velroro.frame.presenter.article;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.model.ArticleModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.article.ArticleDetailVListener;
import com.velroro.frame.viewlistener.article.CommentEditVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

public class ArticleDetailPresenter extends CommentListPreseneter {
	private ArticleModel mArticleModel = new ArticleModel();
	private ArticleDetailVListener mVListener;

	@Override
	public void setViewListener(CommentEditVListener cls) {
		super.setViewListener(cls);
		// mVListener stays null unless the view also implements the detail listener, so
		// Article_detail needs a view of that type.
		if (cls instanceof ArticleDetailVListener) {
			mVListener = (ArticleDetailVListener) cls;
		}
	}

	@Override
	public void requestEvent(Request key) {
		if (key == Request.Article_detail) {
			if (!ContextUtils.getNetWorkState(mActivity)) {
				ToastUtil.showShort(mActivity,
						mActivity.getString(R.string.http_none_network));
			} else {
				final DialogProgressUtil progressUtil = new DialogProgressUtil(
						mActivity);
				progressUtil.show(mActivity
						.getString(R.string.tip_common_loading));
				mArticleModel.getDetail(new ModelListener<Article>() {

					@Override
					public void onSuccess(Article result) {
						mVListener.setArticle(result);
						progressUtil.hide();
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						// A failure with an empty message closes the dialog without any toast.
						if (!TextUtils.isEmpty(message)) {
							ToastUtil.showShort(mActivity, message);
						}
						progressUtil.hide();
					}
				}, mVListener.getArticleID());
			}
		} else {
			super.requestEvent(key);
		}
	}

}
