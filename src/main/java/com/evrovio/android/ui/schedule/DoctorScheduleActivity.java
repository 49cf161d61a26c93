/*
 * Doctor page variant that shows service info above a scheduling form and keeps the bottom button
 * hidden. Each resume makes a Request.DoctorSchedule_getScheduling request, whose results arrive
 * through setScheduling and go to the form; the form also gets the Doctor each time setDoc runs.
 */
package com.evrovio.android.ui.schedule;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.dbmodle.Scheduling;
import com.velroro.frame.viewlistener.schedule.DoctorScheduleVListener;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.view.SchedulingFormView;

import java.util.List;
import java.util.Map;

/**
 * 约聘课
 *
 */
public class DoctorScheduleActivity extends DoctorIntroBaseActivity implements DoctorScheduleVListener{

	public static final String KEY_DOCTOR_ID = "KEY_DOCTOR_ID";

	private TextView mTvServiceDetail;

	private SchedulingFormView mFormView;

	@Override
	public View initDetailView() {
		View view = View.inflate(this, R.layout.view_doc_schedule, null);
		mTvServiceDetail = (TextView) view.findViewById(R.id.tv_service_detail);
		mFormView = new SchedulingFormView(this);
		((LinearLayout)view.findViewById(R.id.layout_form)).addView(mFormView);
		if(mDoc != null)
			refreshView(mDoc);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requested on every resume, not only on create, so the form is fetched again after
		// returning from another screen.
		requestEvent(Request.DoctorSchedule_getScheduling);
	}

	@Override
	public void refreshView(Doctor doc) {
		mTvServiceDetail.setText(doc.getService_info());
	}

	@Override
	public boolean bottomVisible() {
		return false;
	}

	@Override
	public void setScheduling(long startday, int dayTotal, List<Map<Scheduling.Time, Scheduling>> dayTimeSchedulingMap) {
		// Passes the start day, the number of days and one time-to-Scheduling map per day straight
		// to the form.
		mFormView.refreshView(startday, dayTotal, dayTimeSchedulingMap);
	}

	@Override
	public void setDoc(Doctor doc) {
		super.setDoc(doc);
		// The form receives the Doctor after the base has stored mDoc and redrawn the shared
		// views.
		mFormView.setDoctor(doc);
	}

}
