/*
 * Logs the user out after a confirmation dialog, then calls the user model and hands the outcome
 * back to the view through mHandler. The flow has three stages. First, the logout key shows a
 * confirmation dialog. Second, its sure button opens a progress dialog and starts the model call.
 * Third, each model callback posts a Runnable that hides the progress dialog and reports the
 * result to the view.
 */
package com.velroro.frame.presenter.own;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.model.UserModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.own.SettingVListener;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.DialogUtil;
import com.velroro.utils.ui.ToastUtil;

import java.util.LinkedHashMap;

public class SettingPresenter extends BasePresenter<SettingVListener> {

	private UserModel mUserModel = new UserModel();
	/**
	 * Handler() binds to the Looper of the thread that builds the presenter, so the Runnables
	 * posted below run on that thread rather than in the model callback's thread.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	public void requestEvent(Request key) {
		if (key == Request.Setting_logout) {
			DialogUtil dialogUtil = new DialogUtil(mActivity, false);
			// LinkedHashMap keeps insertion order. Here it holds one entry: the confirmation text,
			// with no click listener of its own.
			LinkedHashMap<String, View.OnClickListener> contentMap = new LinkedHashMap<String, View.OnClickListener>();
			contentMap.put(mActivity.getString(R.string.tip_logout_is_sure), null);
			dialogUtil.showDialog(contentMap, new DialogUtil.OnDialogSureClickListener() {
				@Override
				public void onDialogSureBtnClick() {
					// The progress dialog and the logout call are created only inside the
					// sure-button callback.
					final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
					progressUtil.show(mActivity.getString(R.string.tip_common_loading));
					mUserModel.logout(new ModelListener<Boolean>() {
						@Override
						public void onSuccess(Boolean result) {
							// The Boolean is unboxed here, and only a true result posts the
							// Runnable that hides the dialog and reports success.
							if (result) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										progressUtil.hide();
										mVListener.logoutResult(true);
									}
								});
							}
						}
						
						@Override
						public void onFailure(String errorEvent, final String message) {
							// called on the model's worker thread, like onSuccess
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									progressUtil.hide();
									// An empty message skips the toast, but the view still
									// receives logoutResult(false).
									if (!TextUtils.isEmpty(message)) {
										ToastUtil.showShort(mActivity, message);
									}
									mVListener.logoutResult(false);
								}
							});
						}
					});
				}
			});
		}
	}
}
