/*
 * Changes the logged-in user's password. It first checks the current password against the cached
 * user record, then checks the new password against its confirmation, and only then asks the user
 * model to reset it. The phone number from the cached user goes with both passwords in the
 * request. A failed check stops with a toast; the model call shows a progress dialog that each
 * callback branch hides.
 */
package com.velroro.frame.presenter.own;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.dbmodle.UserInfo;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.model.UserModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.own.ModifyPsdVListener;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

public class ModifyPsdPresenter extends BasePresenter<ModifyPsdVListener> {

	private UserModel mUserModel = new UserModel();
	
	@Override
	public void requestEvent(Request key) {
		if (key == Request.ModifyPsd_submit) {
			// Expects UserCache to hold a logged-in user; the returned record is used with no null
			// check.
			UserInfo loginedUser = UserCache.getInstance().getLoginedUser();
			String phoneNum = loginedUser.getTelnumber();
			String psd = mVListener.getCurrentPsd();
			String newPsd = mVListener.getNewPsd();
			String ensurePsd = mVListener.getEnsurePsd();
			// The check is made against the cached password, so a wrong current password is caught
			// without any request to the model.
			if (!psd.equals(loginedUser.getPassword())) {
				ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_resetpsd_wrong_psd));
				return;
			}
			// Rejects an empty new password, or one that differs from the confirmation, e.g. "abc"
			// vs "abd".
			if (TextUtils.isEmpty(newPsd) || !newPsd.equals(ensurePsd)) {
				ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_resetpsd_wrong_newpsd));
				return;
			}
			final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
			progressUtil.show(mActivity.getString(R.string.tip_common_loading));
			mUserModel.resetPsd(new ModelListener<Boolean>() {
				@Override
				public void onSuccess(Boolean result) {
					mVListener.modifyResult(true);
					ToastUtil.showShort(mActivity, mActivity.getString(R.string.tip_resetpsd_succeed));
					progressUtil.hide();
				}
				
				@Override
				public void onFailure(String errorEvent, String message) {
					// Failure shows the model's own message text rather than a fixed string, and
					// shows nothing if that message is null or empty.
					if (!TextUtils.isEmpty(message)) {
						ToastUtil.showShort(mActivity, message);
					}
					progressUtil.hide();
				}
			}, phoneNum, psd, newPsd);
		}
	}
	
	
}
