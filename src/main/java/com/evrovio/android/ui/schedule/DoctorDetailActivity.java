/*
 * Shows a doctor's specialty and introduction text in the detail area of the shared doctor page,
 * filling them from the Doctor the base page holds.
 */
package com.evrovio.android.ui.schedule;

import android.view.View;
import android.widget.TextView;

import com.velroro.frame.beans.dbmodle.Doctor;
import com.evrovio.android.R;

/**
 * 预约-聘请详细信息
 *
 */
public class DoctorDetailActivity extends DoctorIntroBaseActivity{

	public static final String KEY_DOCTOR = "KEY_DOCTOR";

	private TextView mTvGoodAt;

	private TextView mTvIntro;

	@Override
	public View initDetailView() {
		View view = View.inflate(this, R.layout.view_doc_detail, null);
		mTvGoodAt = (TextView) view.findViewById(R.id.tv_goodat);
		mTvIntro = (TextView) view.findViewById(R.id.tv_intro);
		// The base onCreate calls this before setDoc, so a Doctor passed in the intent fills the
		// fields here; a loaded one arrives later through refreshView.
		if(mDoc != null)
			refreshView(mDoc);
		return view;
	}

	@Override
	public void refreshView(Doctor doc) {
		mTvGoodAt.setText(doc.getGood_at());
		mTvIntro.setText(doc.getContext());
	}

	@Override
	public boolean bottomVisible() {
		return true;
	}

}
