/*
 * Handles three profile edits made in the view: avatar image, gender and birthday. Each value is
 * read from the view listener and sent through a single user model. requestEvent routes each
 * request key to its own method and ignores keys other than these three. Each method opens a
 * progress dialog and makes one upload call. In the callback it hides the dialog first, then on
 * success notifies the view and shows a toast, or on failure only shows a toast.
 */
package com.velroro.frame.presenter.own;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.model.UserModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.own.OwnInfoVListener;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

public class OwnInfoPresenter extends BasePresenter<OwnInfoVListener> {

	private UserModel mUserModel = new UserModel();
	
	@Override
	public void requestEvent(Request key) {
		if (key == Request.OwnInfo_modifyAvatar) {
			modifyAvatar();
		} else if (key == Request.OwnInfo_modifyGender) {
			modifyGender();
		} else if (key == Request.OwnInfo_modifyBirthday) {
			modifyBirthday();
		}
	}
	
	private void modifyAvatar() {
		String filepath = mVListener.getAvatarFilePath();
		// A null or empty path skips the upload silently: no dialog, no toast and no view
		// callback.
		if (!TextUtils.isEmpty(filepath)) {
			final DialogProgressUtil dialogProgressUtil = new DialogProgressUtil(mActivity);
			// Passes null as the dialog text here, while the other presenters pass the loading
			// string.
			dialogProgressUtil.show(null);
			mUserModel.uploadAvatar(new ModelListener<Boolean>() {

				@Override
				public void onSuccess(Boolean result) {
					// The dialog is hidden before the view is notified, so the view's
					// sendAvatarResult runs with the dialog already closed.
					dialogProgressUtil.hide();
					mVListener.sendAvatarResult(true);
					ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_uploadavatar_succeed));
				}

				@Override
				public void onFailure(String errorEvent, String message) {
					dialogProgressUtil.hide();
					ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_uploadavatar_failed));
				}
			}, filepath);
		}
	}
	
	/**
	 * Unlike the avatar path, gender is sent without any check on the value the view returns.
	 */
	private void modifyGender() {
		final DialogProgressUtil dialogProgressUtil = new DialogProgressUtil(mActivity);
		dialogProgressUtil.show(null);
		Consultion.Gender gender = mVListener.getGender();
		mUserModel.uploadGender(new ModelListener<Boolean>() {

			@Override
			public void onSuccess(Boolean result) {
				dialogProgressUtil.hide();
				// Gender and birthday share the generic set-succeed and set-failed tips; only the
				// avatar path has its own messages.
				mVListener.sendGenderResult(true);
				ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_set_succeed));
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				dialogProgressUtil.hide();
				ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_set_failed));
			}
		}, gender);
	}
	
	private void modifyBirthday() {
		final DialogProgressUtil dialogProgressUtil = new DialogProgressUtil(mActivity);
		dialogProgressUtil.show(null);
		// The birthday string goes to the model exactly as the view returns it; this method does
		// no parsing or format check.
		String birthday = mVListener.getBirthday();
		mUserModel.uploadBirthday(new ModelListener<Boolean>() {

			@Override
			public void onSuccess(Boolean result) {
				dialogProgressUtil.hide();
				mVListener.sendBirthdayResult(true);
				ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_set_succeed));
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				dialogProgressUtil.hide();
				ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_set_failed));
			}
		}, birthday);
	}
	
}
