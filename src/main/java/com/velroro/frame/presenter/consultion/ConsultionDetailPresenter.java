/*
 * Loads one consultation for a detail screen. The ID comes from the view listener, and a loading
 * dialog stays up while the model request runs. A successful result goes to the view, and a
 * failure only shows the server message. Any request key other than ConsultionDetail_get is
 * ignored.
 */
package com.velroro.frame.presenter.consultion;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.dbmodle.Consultion;
import com.velroro.frame.model.ConsultionModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.consultion.ConsultionDetailVListener;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

public class ConsultionDetailPresenter extends BasePresenter<ConsultionDetailVListener> {

	private ConsultionModel mConsultionModel = new ConsultionModel();

	@Override
	public void requestEvent(final Request key) {
		if (key == Request.ConsultionDetail_get) {
			final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
			progressUtil.show(mActivity.getString(R.string.tip_common_loading));
			// The consultation ID is read from the view when the request starts, not when the
			// callback fires.
			mConsultionModel.getDetail(new ModelListener<Consultion>() {
				@Override
				public void onSuccess(Consultion data) {
					mVListener.setConsultion(data);
					progressUtil.hide();
				}
				
				@Override
				public void onFailure(String errorEvent, String message) {
					progressUtil.hide();
					// A failure with a null or empty message closes the dialog without any toast.
					if (!TextUtils.isEmpty(message)) {
						ToastUtil.showShort(mActivity, message);
					}
				}
			}, mVListener.getConsultionID());
		}
	}

}
