/*
 * Loads a paged list of all doctors, ten per page, for a list view that supports refresh and
 * load-more. mPageNo is reset or advanced from the view's current action before the request. It is
 * stepped back when the request cannot be sent or fails, so the next load-more asks for the same
 * page again. Results go to the view, which is told it has reached the bottom when the returned
 * list is short.
 */
package com.velroro.frame.presenter.schedule;

import android.text.TextUtils;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.base.BasePresenter;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.model.DoctorModel;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.schedule.ScheduleDocVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;

import java.util.List;

public class ScheduleDocPresenter extends BasePresenter<ScheduleDocVListener> {

    private int mPageNo = 1;
    private DoctorModel mDoctorModel = new DoctorModel();

    @Override
    public void requestEvent(Request key) {
        if (key == Request.ScheduleDoc_docsCursor) {
            // Any other action leaves mPageNo unchanged, and the current page is requested again.
            if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.Refresh) {
                mPageNo = 1;
            } else if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore) {
                mPageNo++;
            }
            if (!ContextUtils.getNetWorkState(mActivity)) {
                // Undoes the load-more increment so the unsent page is requested on the next
                // attempt.
                if (mVListener.isRefreshOrLoad() == IViewListener.ListViewAction.LoadMore)
                    mPageNo--;
                mVListener.stopRefreshOrLoad();
                ToastUtil.showShort(mActivity, mActivity.getString(R.string.http_none_network));
            } else {
                final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
                progressUtil.show(mActivity.getString(R.string.tip_common_loading));
                mDoctorModel.getHttpAllDocs(new ModelListener<List<Doctor>>() {
                    @Override
                    public void onSuccess(List<Doctor> docs) {
                        mVListener.setDocs(docs);
                        if (docs != null) {
                            // The size is compared with the total for pages 1 to mPageNo. Example:
                            // on page 3, fewer than 30 doctors signals the bottom.
                            if (docs.size() < mPageNo * 10) {
                                mVListener.scrolledBottom();
                            }
                        }
                        progressUtil.hide();
                    }

                    @Override
                    public void onFailure(String error, String tip) {
                        // The page is stepped back but never below 1.
                        if (mPageNo > 1)
                            mPageNo--;
                        if (!TextUtils.isEmpty(tip))
                            ToastUtil.showShort(mActivity, tip);
                        progressUtil.hide();
                        mVListener.stopRefreshOrLoad();
                    }
                }, mPageNo, 10);
            }
        }
    }
}
