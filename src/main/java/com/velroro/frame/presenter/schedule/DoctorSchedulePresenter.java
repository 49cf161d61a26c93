/*
 * Extends the doctor intro presenter with a scheduling request that fetches a doctor's scheduling
 * list and regroups it by date before handing it to the schedule view; every other request goes to
 * the parent. The grouped result lives in mSchedulingMap and is rebuilt on each successful
 * response. It is passed to the view together with the response's start day and day count. The
 * schedule listener is set only when the view listener given to setViewListener implements
 * DoctorScheduleVListener.
 */
package com.velroro.frame.presenter.schedule;

import com.velroro.R;
import com.velroro.frame.Request;
import com.velroro.frame.beans.dbmodle.Scheduling;
import com.velroro.frame.beans.httpentity.GetSchedulingListResp;
import com.velroro.frame.presenter.callback.ModelListener;
import com.velroro.frame.viewlistener.schedule.DoctorIntroBaseVListener;
import com.velroro.frame.viewlistener.schedule.DoctorScheduleVListener;
import com.velroro.utils.ListUtils;
import com.velroro.utils.ui.DialogProgressUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorSchedulePresenter extends DoctorIntroBasePresenter {

    /**
     * One entry per distinct date in ascending date order; each entry maps a time slot to the
     * scheduling in that slot.
     */
    private List<Map<Scheduling.Time, Scheduling>> mSchedulingMap = new ArrayList<>();
    private DoctorScheduleVListener mScheduleVListener;

    @Override
    public void setViewListener(DoctorIntroBaseVListener viewListener) {
        super.setViewListener(viewListener);
        // The scheduling request calls mScheduleVListener directly, and it is assigned only here,
        // only for a DoctorScheduleVListener.
        if (viewListener instanceof DoctorScheduleVListener)
            mScheduleVListener = (DoctorScheduleVListener) viewListener;
    }

    @Override
    public void requestEvent(Request key) {
        if (key == Request.DoctorSchedule_getScheduling) {
            final DialogProgressUtil progressUtil = new DialogProgressUtil(mActivity);
            progressUtil.show(mActivity.getString(R.string.tip_common_loading));

            mDoctorModel.getSchedulingList(new ModelListener<GetSchedulingListResp>() {
                @Override
                public void onSuccess(GetSchedulingListResp getSchedulingListResp) {
                    initSchedulingMap(getSchedulingListResp);
                    mScheduleVListener.setScheduling(getSchedulingListResp.getStart_day(), getSchedulingListResp.getDays()
                            , mSchedulingMap);
                    progressUtil.hide();
                }

                @Override
                public void onFailure(String s, String tip_http_error) {
                    // On failure only the dialog is hidden; the view receives no call.
                    progressUtil.hide();
                }
            }, mVListener.getDocID());
        } else {
            super.requestEvent(key);
        }
    }

    // Groups the schedulings by date: one map (time slot -> scheduling) per distinct date, in date order.
    private void initSchedulingMap(GetSchedulingListResp getSchedulingListResp) {
        // Clearing first means a null or empty response leaves an empty list, which onSuccess
        // still passes to the view.
        mSchedulingMap.clear();
        if (getSchedulingListResp == null) {
            return;
        }
        List<Scheduling> schedulings = getSchedulingListResp.getTList();

        if (ListUtils.isEmpty(schedulings)) {
            return;
        }

        sortSchedulings(schedulings);

        // Trace with sorted dates [D1, D1, D2] and slots [A, B, A]: the first item moves arrIndex
        // to 0 and appends map {A}; the second has the same date, so B goes into map 0; the third
        // moves arrIndex to 1 and appends a new map {A}. lastDate starts at 0, so a first item
        // with any other date opens group 0.
        int arrIndex = -1;
        long lastDate = 0l;
        for (Scheduling scheduling : schedulings) {
            long currentDate = scheduling.getDate();
            if (currentDate != lastDate) {
                arrIndex++;
                lastDate = currentDate;
            }

            // A new map is appended only when arrIndex has moved past the end of the list. Because
            // sorting puts equal dates next to each other, each date gets one map. Two schedulings
            // with the same date and slot collide, and the later one in sorted order wins.
            if (mSchedulingMap.size() <= arrIndex) {
                Map<Scheduling.Time, Scheduling> schedulingMap2 = new HashMap<>();
                schedulingMap2.put(scheduling.getTimeId(), scheduling);
                mSchedulingMap.add(schedulingMap2);
            } else {
                Map<Scheduling.Time, Scheduling> schedulingMap2 = mSchedulingMap.get(arrIndex);
                schedulingMap2.put(scheduling.getTimeId(), scheduling);
            }
        }
    }

    // Bubble sort by ascending date, in place.
    private void sortSchedulings(List<Scheduling> schedulings) {
        // Only a strictly greater date swaps, so equal dates keep their relative order. After pass
        // i, the last i+1 positions hold their final values.
        for (int i = 0; i < schedulings.size(); i++) {
            for (int j = 0; j < schedulings.size() - i - 1; j++) {
                Scheduling scheduling1 = schedulings.get(j);
                Scheduling scheduling2 = schedulings.get(j + 1);
                if (scheduling1.getDate() > scheduling2.getDate()) {
                    schedulings.set(j, scheduling2);
                    schedulings.set(j + 1, scheduling1);
                }
            }
        }
    }
}
