/*
 * Handles three comment requests for one article: submitting a new comment, loading the comment
 * list by refresh or load-more, and praising one comment. The view given to setViewListener serves
 * as the edit view for submission. When it also implements the list listener, it is the list view
 * for loading and praising too. mComments holds the list last shown, so a new comment can be put
 * on top without reloading. mOriginalCommentCount holds that list's size, so a load that brings
 * nothing new is treated as the end of the list.
 */
package com.velroro.frame.presenter.article;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Comment;
import com.velroro.frame.beans.httpentity.base.RequestField;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.model.CommentModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.article.CommentEditVListener;
import com.velroro.frame.viewlistener.article.CommentListVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListPreseneter extends BasePresenter<CommentEditVListener> {
	private CommentModel				mCommentModel			= new CommentModel();
	private CommentListVListener		mVListener;
	private CommentEditVListener		mEditVListener;
	/**
	 * Sent with each list request; it keeps its last value when the view reports neither refresh
	 * nor load-more.
	 */
	private RequestField.OpType			mOpType					= RequestField.OpType.Refresh;
	private List<Comment>				mComments				= new ArrayList<Comment>();
	/**
	 * Size of the last non-null list result, compared with the next result to detect the end.
	 */
	private int							mOriginalCommentCount	= 0;

	@Override
	public void setViewListener(CommentEditVListener cls) {
		super.setViewListener(cls);
		mEditVListener = cls;
		// mVListener stays null unless the view also implements the list listener; submit checks
		// for that, while the list and praise requests need such a view.
		if (cls instanceof CommentListVListener) {
			mVListener = (CommentListVListener) cls;
		}
	}

	@Override
	public void requestEvent(Request key) {
		if (key == Request.Comment_submit) {
			final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
			progressUtil.show(mActivity.getString(R.string.tip_common_loading));
			mCommentModel.submitComment(new ModelListener<Comment>() {

				@Override
				public void onSuccess(Comment result) {
					// The new comment goes to index 0 of the held list so it shows first without a
					// reload.
					mComments.add(0, result);
					if (mVListener != null) {
						mVListener.setComments(mComments);
					}
					progressUtil.hide();
					mEditVListener.submitCommentResult(true);
					ToastUtil.showShort(mActivity, mActivity.getString(R.string.comment_tip_submit_succeed));
				}

				@Override
				public void onFailure(String errorEvent, String message) {
					ToastUtil.showShort(mActivity, mActivity.getString(R.string.comment_tip_submit_failed));
					progressUtil.hide();
				}
			}, mEditVListener.getArticleID(), mEditVListener.getComemnt());
		} else if (key == Request.Comment_getAll) {
			if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
				mOpType = RequestField.OpType.Refresh;
			} else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
				mOpType = RequestField.OpType.GetMore;
			}
			if (!ContextUtils.getNetWorkState(mActivity)) {
				mVListener.stopRefreshOrLoad();
				ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
			} else {
				final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
				progressUtil.show(mActivity.getString(R.string.tip_common_loading));
				mCommentModel.getHttpComments(new ModelListener<List<Comment>>() {

					@Override
					public void onSuccess(List<Comment> result) {
						mVListener.setComments(result);
						// The check runs before the count is updated, so it compares with the
						// previous load. For example, 20 comments held and a load-more returning
						// 20 means nothing new, so the view is told it is at the bottom. A null
						// result neither triggers this nor replaces the held list.
						if (result != null && result.size() == mOriginalCommentCount) {
							mVListener.scrolledBottom();
						}
						if (result != null) {
							mComments = result;
							mOriginalCommentCount = result.size();
						}
						progressUtil.hide();
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						if (!TextUtils.isEmpty(message)) {
							ToastUtil.showShort(mActivity, message);
						}
						progressUtil.hide();
						mVListener.stopRefreshOrLoad();
					}
				}, mVListener.getArticleID(), mOpType);
			}
		} else if (key == Request.Comment_laud) {
			// The ID is captured before the call, so the result is reported for the comment
			// clicked when the request was made.
			final long commentID = mVListener.getClickComment().getId();
			mCommentModel.laud(new ModelListener<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					// Only a true result reaches the view; false gives no feedback at all.
					if (result) {
						mVListener.laudResult(commentID, result);
					}
				}

				@Override
				public void onFailure(String errorEvent, String message) {
					if (!TextUtils.isEmpty(message)) {
						ToastUtil.showShort(mActivity, message);
					}
				}
			}, UserCache.getInstance().getCurrentUserID(), commentID);
		}
	}
}
