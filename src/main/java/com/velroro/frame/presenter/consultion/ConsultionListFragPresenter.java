/*
 * Pages three consultation lists for a fragment: all, replied and unreplied. Each list keeps its
 * own page counter, so paging one tab never moves another. Each fetch first moves its counter
 * according to the view's refresh-or-load action, then either gives up when there is no network or
 * asks the model for that page. A failure rolls the counter back so the next load-more asks for
 * the same page again. An end-of-data status tells the view it has reached the bottom instead of
 * showing a toast.
 */
package com.velroro.frame.presenter.consultion;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.http.RespStatus;
import com.velroro.frame.model.ConsultionModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.consultion.ConsultionListFragVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

import java.util.List;

public class ConsultionListFragPresenter extends BasePresenter<ConsultionListFragVListener> {

	private ConsultionModel mConsultionModel = new ConsultionModel();

	/**
	 * One-based page numbers, one per list. A refresh resets a counter to 1, and each load-more
	 * advances it by one before the request is sent.
	 */
	private int mAllPageNo = 1;
	private int mUnPageNo = 1;
	private int mReplayedPageNo = 1;

	@Override
	public void requestEvent(Request key) {
		if (key == Request.ConsultionList_getAlls) {
			getAll(key);
		} else if (key == Request.ConsultionList_getReplayeds) {
			getReplayed(key);
		} else if (key == Request.ConsultionList_getUnreplays) {
			getUn(key);
		}
	}

	private void getAll(final Request key) {
		// Refresh restarts at page 1 and LoadMore moves to the next page. Any other action leaves
		// the counter as it is, so the same page is fetched again.
		if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
			mAllPageNo = 1;
		} else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
			mAllPageNo++;
		}
		if (!ContextUtils.getNetWorkState(mActivity)) { // 网络未连接，停止刷新
			// Undoes the increment made by load-more, so that after a failed attempt from page 3
			// the counter is back at 3. The guard keeps the counter from dropping below 1 after a
			// refresh.
			if (mAllPageNo > 1) mAllPageNo--;
			mVListener.stopRefreshOrLoad();
			ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
		} else {
			final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
			progressUtil.show(mActivity.getString(R.string.tip_common_loading));
			// Asks for page mAllPageNo with 10 items per page. The Request key is passed back so
			// the view knows which list the data belongs to.
			mConsultionModel.getOwnAllConsults(new ModelListener<List<Consultion>>() {
				@Override
				public void onSuccess(List<Consultion> data) {
					mVListener.setConsultions(key, data);
					progressUtil.hide();
				}

				@Override
				public void onFailure(String errorEvent, String message) {
					// Same rollback as the offline case: a load-more that moved from 2 to 3 and
					// then failed leaves the counter at 2. After a refresh the counter stays at 1.
					if (mAllPageNo > 1) mAllPageNo--;
					progressUtil.hide();
					mVListener.stopRefreshOrLoad();
					// The no-more-data status marks the end of the list, not an error, so the view
					// is told it has scrolled to the bottom and no message is shown.
					if (errorEvent != null && errorEvent.equals(RespStatus.NONEXIST_NOMORE_DATA.getStatus())) {
						mVListener.scrolledBottom();
					} else if (!TextUtils.isEmpty(message)) {
						ToastUtil.showShort(mActivity, message);
					}
				}
			}, mAllPageNo, 10);
		}
	}

	/**
	 * Same flow as getAll, but it uses mReplayedPageNo and the model's replied-consultation query.
	 */
	private void getReplayed(final Request key) {
		if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
			mReplayedPageNo = 1;
		} else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
			mReplayedPageNo++;
		}
		if (!ContextUtils.getNetWorkState(mActivity)) { // 网络未连接，停止刷新
			if (mReplayedPageNo > 1) mReplayedPageNo--;
			mVListener.stopRefreshOrLoad();
			ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
		} else {
			final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
			progressUtil.show(mActivity.getString(R.string.tip_common_loading));
			mConsultionModel.getOwnReplayedConsults(new ModelListener<List<Consultion>>() {
				@Override
				public void onSuccess(List<Consultion> data) {
					mVListener.setConsultions(key, data);
					progressUtil.hide();
				}

				@Override
				public void onFailure(String errorEvent, String message) {
					if (mReplayedPageNo > 1) mReplayedPageNo--;
					progressUtil.hide();
					mVListener.stopRefreshOrLoad();
					if (errorEvent != null && errorEvent.equals(RespStatus.NONEXIST_NOMORE_DATA.getStatus())) {
						mVListener.scrolledBottom();
					} else if (!TextUtils.isEmpty(message)) {
						ToastUtil.showShort(mActivity, message);
					}
				}
			}, mReplayedPageNo, 10);
		}
	}

	/**
	 * Same flow as getAll, but it uses mUnPageNo and the unreplied query.
	 */
	private void getUn(final Request key) {
		if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
			mUnPageNo = 1;
		} else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
			mUnPageNo++;
		}
		if (!ContextUtils.getNetWorkState(mActivity)) { // 网络未连接，停止刷新
			if (mUnPageNo > 1) mUnPageNo--;
			mVListener.stopRefreshOrLoad();
			ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
		} else {
			final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
			progressUtil.show(mActivity.getString(R.string.tip_common_loading));
			mConsultionModel.getOwnUnreplayConsults(new ModelListener<List<Consultion>>() {
				@Override
				public void onSuccess(List<Consultion> data) {
					mVListener.setConsultions(key, data);
					progressUtil.hide();
				}

				@Override
				public void onFailure(String errorEvent, String message) {
					if (mUnPageNo > 1) mUnPageNo--;
					progressUtil.hide();
					mVListener.stopRefreshOrLoad();
					if (errorEvent != null && errorEvent.equals(RespStatus.NONEXIST_NOMORE_DATA.getStatus())) {
						mVListener.scrolledBottom();
					} else if (!TextUtils.isEmpty(message)) {
						ToastUtil.showShort(mActivity, message);
					}
				}
			}, mUnPageNo, 10);
		}
	}

}
