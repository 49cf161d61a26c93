/*
 * Checks a new nickname from the view and uploads it through the user model, then reports success
 * back to the view. The checks run in order: emptiness first, then a minimum length of four
 * characters. Either failure shows a toast and returns before any dialog or upload. The progress
 * dialog opened before the upload is hidden in both callback branches.
 */
package com.velroro.frame.presenter.own;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.model.UserModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.own.ModifyNicknameVListener;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

public class ModifyNicknamePresenter extends BasePresenter<ModifyNicknameVListener> {

	private UserModel mUserModel = new UserModel();
	
	@Override
	public void requestEvent(Request key) {
		if (key == Request.ModifyNickname_submit) {
			modifyNickname();
		}
	}
	
	private void modifyNickname() {
		String nickname = mVListener.getNickname();
		// Null and "" both stop here with the "is null" tip.
		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_modifynickname_isnull));
			return;
		}
		// Example: "abc" has length 3 and is rejected with the length tip, while "abcd" passes on
		// to the upload.
		if (nickname != null && nickname.length() < 4) {
			ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_modifynickname_lengthless));
			return;
		}
		final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
		progressUtil.show(mActivity.getString(R.string.tip_common_loading));
		mUserModel.uploadNickname(new ModelListener<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				// Only success notifies the view; a failure shows a toast and makes no
				// sendNicknameResult call.
				mVListener.sendNicknameResult(true);
				ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_set_succeed));
				progressUtil.hide();
			}
			
			@Override
			public void onFailure(String errorEvent, String message) {
				ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_set_failed));
				progressUtil.hide();
			}
		}, nickname);
	}

	
}
