/*
 * Loads a movement category page by page, ten per page, keeping every loaded movement in
 * mMovements and handing the whole list to the view after each page. mPageNo follows the same
 * rule: a refresh resets it and a load-more advances it. It is stepped back when a later page
 * cannot be fetched. A refresh clears the held list only when its result arrives, so the old items
 * stay visible until then.
 */
package com.velroro.frame.presenter.article;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Movement;
import com.velroro.frame.model.MovementModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.article.MovementListFragVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MovementListFragPresenter extends
		BasePresenter<MovementListFragVListener> {

	/**
	 * Page of the last request; it starts at 1 and is only decremented from 2 or more, so it stays
	 * at 1 or above.
	 */
	private int mPageNo = 1;
	private MovementModel mMovementModel = new MovementModel();
	private List<Movement> mMovements = new ArrayList<Movement>();

	@Override
	public void requestEvent(Request key) {
		if (key == Request.MovementList_movements) {
			if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
				mPageNo = 1;
			} else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
				mPageNo += 1;
			}
			if (!ContextUtils.getNetWorkState(mActivity)) {
				// Offline on the first page shows a no-network view in place of the list. Later
				// pages show a toast and step back so that the same page is asked for again.
				if (mPageNo == 1) {
					mVListener.showNoneNetworkView();
				} else {
					ToastUtil.showShort(mActivity,
							mActivity.getString(R.string.http_none_network));
					mPageNo--;
					mVListener.stopRefreshOrLoad();
				}
			} else {
				final DialogProgressUtil progressUtil = new DialogProgressUtil(
						mActivity);
				progressUtil.show(mActivity
						.getString(R.string.tip_common_loading));
				mMovementModel.getHttpMovementsByCategory(
						new ModelListener<List<Movement>>() {

							@Override
							public void onSuccess(final List<Movement> result) {
								// The action is read again when the result arrives, so the view's
								// state at that moment decides whether the held list is cleared.
								if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
									mMovements.clear();
								}
								if (result != null) {
									mMovements.addAll(result);
								}
								mVListener.setMovements(mMovements);
								// With three pages loaded the threshold is 30, so 27 held
								// movements means the last page was short and the view is told
								// there is nothing more.
								if (mMovements != null
										&& mMovements.size() < mPageNo
												* 10) {
									mVListener.scrolledBottom();
								}
								progressUtil.hide();
							}

							@Override
							public void onFailure(String errorEvent,
									String message) {
								// Stepping back means a repeated load-more asks for the failed
								// page again.
								if (mPageNo > 1) {
									mPageNo--;
								}
								if (!TextUtils.isEmpty(message)) {
									ToastUtil.showShort(mActivity, message);
								}
								progressUtil.hide();
								mVListener.stopRefreshOrLoad();
							}
						}, mVListener.getCategoryID(), mPageNo,
						10);
			}
		}
	}

}
