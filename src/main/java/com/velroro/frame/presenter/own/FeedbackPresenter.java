/*
 * Sends feedback text typed by the user to the configuration model, and shows a blocking progress
 * dialog while the request runs. The view listener supplies the text and receives the result. The
 * model answers through a ModelListener callback, and both branches of that callback close the
 * dialog opened before the call.
 */
package com.velroro.frame.presenter.own;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.model.ConfigModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.own.FeedbackVListener;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

public class FeedbackPresenter extends BasePresenter<FeedbackVListener> {

	private ConfigModel mConfigModel = new ConfigModel();
	
	@Override
	public void requestEvent(Request key) {
		// Only the feedback-send key is handled; any other key is ignored.
		if (key == Request.Feedback_send) {
			String content = mVListener.getFeedbackContent();
			// TextUtils.isEmpty treats both null and "" as empty, so blank input produces only a
			// toast: no dialog and no request.
			if (TextUtils.isEmpty(content)) {
				ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_feedback_isnull));
				return;
			}
			// Final so the anonymous callback can capture it and hide it on either outcome.
			final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
			progressUtil.show(mActivity.getString(R.string.tip_common_loading));
			mConfigModel.feedback(new ModelListener<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					// Only success notifies the view; a failure shows a toast and never calls
					// sendResult.
					mVListener.sendResult(true);
					ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_feedback_succeed));
					progressUtil.hide();
				}
				
				@Override
				public void onFailure(String errorEvent, String message) {
					ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_feedback_failed));
					progressUtil.hide();
				}
			}, content);
		}
	}
	
}
