/*
 * Drives a movement's detail screen with three requests, each for the movement whose ID the view
 * supplies: loading its detail, applying to it and cancelling an application. Each request first
 * checks the network and shows a toast instead when there is none. Loading and applying show a
 * loading dialog at once. Cancelling first asks for confirmation and starts the loading dialog and
 * the request only when the confirm button is pressed. Results go to the matching view callback,
 * with toasts for messages and outcomes.
 */
package com.velroro.frame.presenter.article;

import android.text.TextUtils;
import android.view.View;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.dbmodle.Movement;
import com.velroro.frame.model.MovementModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.article.MovementDetailVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.DialogUtil;
import com.velroro.utils.ui.ToastUtil;

import java.util.LinkedHashMap;

public class MovementDetailPresenter extends
		BasePresenter<MovementDetailVListener> {
	private MovementModel mMovementModel = new MovementModel();

	@Override
	public void requestEvent(Request key) {
		if (key == Request.Movement_detail) {
			if (!ContextUtils.getNetWorkState(mActivity)) {
				ToastUtil.showShort(mActivity,
						mActivity.getString(R.string.http_none_network));
			} else {
				final DialogProgressUtil progressUtil = new DialogProgressUtil(
						mActivity);
				progressUtil.show(mActivity
						.getString(R.string.tip_common_loading));
				mMovementModel.getMovementDetail(new ModelListener<Movement>() {

					@Override
					public void onSuccess(Movement result) {
						mVListener.setMovement(result);
						progressUtil.hide();
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						if (!TextUtils.isEmpty(message)) {
							ToastUtil.showShort(mActivity, message);
						}
						progressUtil.hide();
					}
				}, mVListener.getMovementID());
			}
		} else if (key == Request.Movement_applay) {
			if (!ContextUtils.getNetWorkState(mActivity)) {
				ToastUtil.showShort(mActivity,
						mActivity.getString(R.string.http_none_network));
			} else {
				final DialogProgressUtil progressUtil = new DialogProgressUtil(
						mActivity);
				progressUtil.show(mActivity
						.getString(R.string.tip_common_loading));
				mMovementModel.applay(new ModelListener<Boolean>() {

					@Override
					public void onSuccess(Boolean result) {
						// The view gets the result whether true or false; the success toast
						// follows only for TRUE, and equals also treats a null result as not
						// succeeded.
						mVListener.applyResult(result);
						progressUtil.hide();
						if (Boolean.TRUE.equals(result)) {
							ToastUtil.showShort(
									mActivity,
									mActivity
											.getString(R.string.tip_movement_applay_succeed));
						}
					}

					@Override
					public void onFailure(String errorEvent, String message) {
						if (!TextUtils.isEmpty(message)) {
							ToastUtil.showShort(mActivity, message);
						}
						progressUtil.hide();
					}
				}, mVListener.getMovementID());
			}
		} else if (key == Request.Movement_cancel_applay) {
			if (!ContextUtils.getNetWorkState(mActivity)) {
				ToastUtil.showShort(mActivity,
						mActivity.getString(R.string.http_none_network));
			} else {
				final DialogUtil dialogUtil = new DialogUtil(mActivity, false);
				// A LinkedHashMap keeps the content lines in insertion order; the single line here
				// is put with no click listener.
				LinkedHashMap<String, View.OnClickListener> contentMap = new LinkedHashMap<String, View.OnClickListener>();
				contentMap
						.put(mActivity
								.getString(R.string.tip_movement_is_sure_cancel_applay),
								null);
				dialogUtil
						.showDialog(
								contentMap,
								new com.velroro.utils.ui.DialogUtil.OnDialogSureClickListener() {
									// Nothing is sent to the model until the confirm button is
									// pressed.
									@Override
									public void onDialogSureBtnClick() {
										final DialogProgressUtil progressUtil = new DialogProgressUtil(
												mActivity);
										progressUtil
												.show(mActivity
														.getString(R.string.tip_common_loading));
										mMovementModel
												.cancelApplay(
														new ModelListener<Boolean>() {

															@Override
															public void onSuccess(
																	Boolean result) {
																mVListener
																		.cancelApplyResult(result);
																// The toast text follows the returned value: true
																// picks the succeeded message and false the failed
																// one.
																ToastUtil
																		.showShort(
																				mActivity,
																				mActivity
																						.getString(result ? R.string.tip_movement_cancel_succeed
																								: R.string.tip_movement_cancel_failed));
																progressUtil
																		.hide();
															}

															@Override
															public void onFailure(
																	String errorEvent,
																	String message) {
																// A failed request shows the same failed message as
																// a false result and ignores the message passed in.
																ToastUtil
																		.showShort(
																				mActivity,
																				mActivity
																						.getString(R.string.tip_movement_cancel_failed));
																progressUtil
																		.hide();
															}
														}, mVListener
																.getMovementID());
									}
								});
			}

		}
	}

}
