/*
 * Handles two view requests for a doctor's intro screen: loading the doctor's details and sending
 * a laud for that doctor. Each path checks network state first, shows a loading dialog, calls
 * DoctorModel with the doctor ID taken from the view listener, and reports back through listener
 * callbacks. The dialog is hidden on both success and failure. mDoctorModel is protected and is
 * reused by the schedule subclass for its own model call.
 */
package com.velroro.frame.presenter.schedule;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.model.DoctorModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.schedule.DoctorIntroBaseVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

public class DoctorIntroBasePresenter extends BasePresenter<DoctorIntroBaseVListener> {

    protected DoctorModel mDoctorModel = new DoctorModel();

    @Override
    public void requestEvent(Request key) {
        // Request keys other than these two are ignored here; subclasses forward unknown keys to
        // this method.
        if (key == Request.DoctorIntroBase_getDet) {
            getDocDetail();
        } else if (key == Request.DoctorIntroBase_laud) {
            laud(key);
        }
    }

    /**
     * The key is passed on to hasLauded so the view can tell which request finished; the laud
     * carries both the current user ID and the doctor ID.
     */
    private void laud(final Request key) {
        // Without network only a toast is shown; no dialog has been opened, so there is nothing to
        // hide.
        if (!ContextUtils.getNetWorkState(mActivity)){
            ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
        }else {
            final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
            progressUtil.show(mActivity.getString(R.string.tip_common_loading));
            mDoctorModel.laud(new ModelListener<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    mVListener.hasLauded(key, true);
                    progressUtil.hide();
                }

                @Override
                public void onFailure(String s, String tip_http_error) {
                    // The error tip is toasted only when non-empty, but the dialog is hidden in
                    // every failure case.
                    if (!TextUtils.isEmpty(tip_http_error))
                        ToastUtil.showShort(mActivity, tip_http_error);
                    progressUtil.hide();
                }
            }, UserCache.getInstance().getCurrentUserID(), mVListener.getDocID());
        }
    }

    /**
     * Both the no-network branch and the failure callback end in showDefaultView, so the screen
     * gets fallback content whenever no doctor arrives.
     */
    private void getDocDetail() {
        if (!ContextUtils.getNetWorkState(mActivity)) {
            ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
            mVListener.showDefaultView();
        } else {
            final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
            progressUtil.show(mActivity.getString(R.string.tip_common_loading));
            mDoctorModel.getDocDetail(new ModelListener<Doctor>() {
                @Override
                public void onSuccess(Doctor doctor) {
                    mVListener.setDoc(doctor);
                    progressUtil.hide();
                }

                @Override
                public void onFailure(String s, String tip_http_error) {
                    if (!TextUtils.isEmpty(tip_http_error))
                        ToastUtil.showShort(mActivity, tip_http_error);
                    progressUtil.hide();
                    mVListener.showDefaultView();
                }
            }, mVListener.getDocID());
        }
    }
}
