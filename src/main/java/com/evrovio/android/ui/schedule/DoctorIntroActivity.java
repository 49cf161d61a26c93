/*
 * Fills the detail area of the doctor page with specialty, service info and fee, and links to
 * further pages. The in-page schedule button opens DoctorScheduleActivity and the "more" row opens
 * DoctorDetailActivity, each passing the doctor id and current Doctor under REQUESTCODE_NEXT so
 * the base class can take back the returned Doctor. Clicks on any other view fall through to the
 * base handler, which opens the schedule page from the bottom button.
 */
package com.evrovio.android.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.cache.ApplicationCache;
import com.evrovio.android.R;

/**
 * 预约-聘请详细信息
 *
 */
public class DoctorIntroActivity extends DoctorIntroBaseActivity implements View.OnClickListener {

	public static final String KEY_DOCTOR_ID = "KEY_DOCTOR_ID";

	private TextView mTvDocDetail;

	private TextView mTvCharge;

	private TextView mTvServiceDetail;

	private TextView mTvImmediatelyScheInDet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTvBottom.setOnClickListener(this);
	}

	public View initDetailView() {
		View view = View.inflate(this, R.layout.view_doc_intro, null);
		mTvDocDetail = (TextView) view.findViewById(R.id.tv_docdetail);
		mTvCharge = (TextView) view.findViewById(R.id.tv_charge);
		mTvServiceDetail = (TextView) view.findViewById(R.id.tv_service_detail);
		mTvImmediatelyScheInDet = (TextView) view.findViewById(R.id.tv_immediately_schedule_in_detail);
		mTvImmediatelyScheInDet.setOnClickListener(this);
		view.findViewById(R.id.lay_more).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Both branches build the same extras and differ only in the target page; the base
		// onActivityResult picks up the Doctor each child returns.
		if(v.getId() == R.id.tv_immediately_schedule_in_detail){
			Intent intent = new Intent(this, DoctorScheduleActivity.class);
			intent.putExtra(DoctorScheduleActivity.KEY_DOCTOR_ID, mDocID);
			intent.putExtra(DoctorScheduleActivity.KEY_DOCTOR, mDoc);
			startActivityForResult(intent, REQUESTCODE_NEXT);
		} else if(v.getId() == R.id.lay_more){
			Intent intent = new Intent(this, DoctorDetailActivity.class);
			intent.putExtra(DoctorDetailActivity.KEY_DOCTOR_ID, mDocID);
			intent.putExtra(DoctorDetailActivity.KEY_DOCTOR, mDoc);
			startActivityForResult(intent, REQUESTCODE_NEXT);
		} else
			super.onClick(v);
	}

	@Override
	public void refreshView(Doctor doc) {
		mTvDocDetail.setText(doc.getGood_at());
		mTvServiceDetail.setText(doc.getService_info());
		float charge = doc.getCharge();
		// A positive fee is shown through the docintro_charge format, for example 50.0f becomes
		// "50.0" inside it; zero or a negative fee shows the service telephone from
		// ApplicationCache instead.
		if(charge > 0)
			mTvCharge.setText(getString(R.string.docintro_charge, String.valueOf(charge)));
		else
			mTvCharge.setText(String.valueOf(ApplicationCache.getInstance().getServiceTel()));
	}

	@Override
	public boolean bottomVisible() {
		return true;
	}

}
