/*
 * Base for presenters bound to one view, an Activity or support Fragment, that handle Request
 * events through requestEvent.
 */
package com.velroro.frame.base;

import android.app.Activity;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;

import com.velroro.frame.Request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BasePresenter<T extends IViewListener> {

	/**
	 * Request codes 0 to 9, listed in the Requestsws IntDef so lint can check int arguments
	 * annotated with it; the annotation is kept only in source.
	 */
	public static final int Login_submit = 0;
	public static final int Register_submit = 1;
	public static final int Register_getCode = 2;
	public static final int ResetPsd_submit = 3;
	public static final int ResetPsd_getCode = 4;
	public static final int ScheduleDoc_docsCursor = 5;
	public static final int SearchDoc_docsCursor = 6;
	public static final int Search_history = 7;
	public static final int DoctorDetail_getDet = 8;
	public static final int DoctorDetail_laud = 9;


	@IntDef({
			Login_submit,
			Register_submit,
			Register_getCode,
			ResetPsd_submit,
			ResetPsd_getCode,
			ScheduleDoc_docsCursor,
			SearchDoc_docsCursor,
			Search_history,
			DoctorDetail_getDet,
			DoctorDetail_laud,
	})
	@Retention(RetentionPolicy.SOURCE)
	public @interface Requestsws {
	}


	protected final int mPageSize = 10;
	protected T mVListener;
	protected Activity mActivity;
	
	public BasePresenter() {
	}

	/**
	 * For a fragment the activity is read at call time, so it is null if the fragment is not
	 * attached. Any other listener type throws inside the try, is printed, and leaves both fields
	 * unchanged.
	 */
	@SuppressWarnings("unchecked") public void setViewListener(T cls) {
		try {
			if (cls instanceof Activity) {
				mActivity = (Activity) cls;
			}else if (cls instanceof Fragment){
				mActivity = ((Fragment)cls).getActivity();
			}else {
				throw new Exception("IViewListener is not Activity or android.support.v4.app.Fragment");
			}
			mVListener = cls;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public abstract void requestEvent(Request key);
}
