/*
 * Fetches all movement categories and passes them to the view, with a loading dialog shown until
 * the request ends. Only MovementList_categorys is handled, and other keys are ignored. There is
 * no network check before the request. A failure closes the dialog without telling the view or the
 * user.
 */
package com.velroro.frame.presenter.article;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.dbmodle.MovementCategory;
import com.velroro.frame.model.MovementModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.article.MovementListVListener;
import com.velroro.utils.ui.DialogProgressUtil;

import java.util.List;

public class MovementListPresenter extends BasePresenter<MovementListVListener> {
	private MovementModel mMovementModel = new MovementModel();

	@Override
	public void requestEvent(Request key) {
		if (key == Request.MovementList_categorys) {
			final DialogProgressUtil progressUtil = new DialogProgressUtil(
					mActivity);
			progressUtil.show(mActivity
					.getString(R.string.tip_common_loading));
			mMovementModel
					.getHttpCategorys(new ModelListener<List<MovementCategory>>() {

						@Override
						public void onSuccess(List<MovementCategory> result) {
							mVListener.setCategorys(result);
							progressUtil.hide();
						}

						@Override
						public void onFailure(String errorEvent, String message) {
							progressUtil.hide();
						}
					});

		}
	}

}
