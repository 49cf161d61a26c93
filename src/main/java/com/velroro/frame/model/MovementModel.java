/*
 * Forwards movement category, list, detail, apply and cancel-apply requests to HttpTaskManager and
 * passes each reply's payload or result flag to a ModelListener. Failures are forwarded unchanged.
 * The detail, apply and cancel calls also send the current user ID from UserCache. The class holds
 * no state, so each list page is delivered on its own and an empty page arrives as a normal
 * success.
 */
package com.velroro.frame.model;

import com.velroro.frame.beans.dbmodle.Movement;
import com.velroro.frame.beans.dbmodle.MovementCategory;
import com.velroro.frame.beans.httpentity.CommonListResp;
import com.velroro.frame.beans.httpentity.CommonResp;
import com.velroro.frame.beans.httpentity.base.BaseResp;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.http.HttpTaskManager;
import com.velroro.frame.http.callback.HttpCompletedListener;
import com.velroro.frame.presenter.callback.ModelListener;

import java.util.List;

public class MovementModel {

	/**
	 * The category list is forwarded as received, with no check for empty or null.
	 */
	public void getHttpCategorys(final ModelListener<List<MovementCategory>> listener) {
		HttpTaskManager.getMoveCategoryList(new HttpCompletedListener<CommonListResp<MovementCategory>>() {

			@Override
			public void onSuccess(CommonListResp<MovementCategory> result) {
				List<MovementCategory> tList = result.getTList();
				 
				listener.onSuccess(tList);
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		});
	}

	/**
	 * Only the requested page is returned. Callers must merge pages themselves and treat an empty
	 * page as the end.
	 */
	public void getHttpMovementsByCategory(final ModelListener<List<Movement>> listener, long categoryID, int pageNo, int pageSize) {
		HttpTaskManager.getMovementList(new HttpCompletedListener<CommonListResp<Movement>>() {

			@Override
			public void onSuccess(CommonListResp<Movement> result) {
				List<Movement> tList = result.getTList();
		 
				listener.onSuccess(tList);
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , categoryID, pageNo, pageSize);
	}

	public void getMovementDetail(final ModelListener<Movement> listener, long id) {
		HttpTaskManager.getMovement(new HttpCompletedListener<CommonResp<Movement>>() {

			@Override
			public void onSuccess(CommonResp<Movement> result) {
				listener.onSuccess(result.getT());
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , id, UserCache.getInstance().getCurrentUserID());
	}

	public void applay(final ModelListener<Boolean> listener, long id) {
		HttpTaskManager.applayMovement(new HttpCompletedListener<BaseResp>() {

			@Override
			public void onSuccess(BaseResp result) {
				// Reports the reply's own result flag, so onSuccess can carry false, unlike
				// DoctorModel.laud, which always reports true.
				listener.onSuccess(result.getResult());
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , id, UserCache.getInstance().getCurrentUserID());
	}

	public void cancelApplay(final ModelListener<Boolean> listener, long id) {
		HttpTaskManager.cancelApplayMovement(new HttpCompletedListener<BaseResp>() {

			@Override
			public void onSuccess(BaseResp result) {
				// Like applay, the success callback carries the server's flag rather than a fixed
				// true.
				listener.onSuccess(result.getResult());
			}

			@Override
			public void onFailure(String errorEvent, String message) {
				listener.onFailure(errorEvent, message);
			}
		} , id, UserCache.getInstance().getCurrentUserID());
	}

}
