package com.evrovio.android.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.viewlistener.schedule.DoctorIntroBaseVListener;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.view.DocTopView;
import com.evrovio.android.ui.common.view.TopView;

/**
 * Base for the doctor pages: it builds a shared layout with a title bar, a doctor header, a bottom
 * button and a middle area that each subclass fills through initDetailView, refreshView and
 * bottomVisible. The Doctor comes from the intent when present; otherwise a
 * Request.DoctorIntroBase_getDet request is made and setDoc is expected to deliver it, with
 * getDocID giving the id to load. Child pages are started for result under REQUESTCODE_NEXT, and
 * on back each page returns its current Doctor under KEY_DOCTOR so the parent can take up changes
 * such as the like count.
 */
public abstract class DoctorIntroBaseActivity extends BaseActivity implements DoctorIntroBaseVListener,View.OnClickListener{

	public static final String KEY_DOCTOR = "KEY_DOCTOR";
	public static final String KEY_DOCTOR_ID = "KEY_DOCTOR_ID";

	/**
	 * Shared by every child launch; onActivityResult reads a returned Doctor only for this code
	 * with RESULT_OK.
	 */
	protected final int REQUESTCODE_NEXT = 1;

	private TopView mTopView;

	private DocTopView mDocTopView;

	/**
	 * Each doctor page keeps its own Doctor; a child page hands its copy back in onBackPressed.
	 */
	public Doctor mDoc;

	protected TextView mTvBottom;

	protected long mDocID;

	public abstract View initDetailView();

	public abstract void refreshView(Doctor doc);

	public abstract boolean bottomVisible();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mDoc = (Doctor)getIntent().getSerializableExtra(KEY_DOCTOR);
		super.onCreate(savedInstanceState);
		// A missing id extra becomes 0.
		mDocID = getIntent().getLongExtra(KEY_DOCTOR_ID, 0);
		setContentView(R.layout.activity_doctor_introbase);
		mTopView = new TopView(this, null);
		((LinearLayout)findViewById(R.id.layout_top)).addView(mTopView);
		mDocTopView = new DocTopView(this);
		((LinearLayout)findViewById(R.id.layout_doc_top)).addView(mDocTopView);
		mTvBottom = (TextView) findViewById(R.id.tv_bottom);
		mTvBottom.setOnClickListener(this);
		((LinearLayout)findViewById(R.id.layout_detail)).addView(initDetailView());
		if(mDoc == null)
			requestEvent(Request.DoctorIntroBase_getDet);
		else
			setDoc(mDoc);
	}

	@Override
	public long getDocID() {
		return mDocID;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_bottom){
			Intent intent = new Intent(this, DoctorScheduleActivity.class);
			intent.putExtra(DoctorScheduleActivity.KEY_DOCTOR_ID, mDocID);
			intent.putExtra(DoctorScheduleActivity.KEY_DOCTOR, mDoc);
			startActivityForResult(intent, REQUESTCODE_NEXT);
		}
	}

	@Override
	public void setDoc(Doctor doc) {
		// The root layout is shown only once a Doctor or the default view is ready.
		findViewById(R.id.layout_root).setVisibility(View.VISIBLE);
		// The bottom button is only made visible here, never hidden, so pages returning false keep
		// whatever visibility the layout gives it.
		if(bottomVisible())
			mTvBottom.setVisibility(View.VISIBLE);
		mDoc = doc;
		mTopView.setTitle(doc.getName());
		mDocTopView.setDocTop(doc);
		refreshView(doc);
		// A callable doctor gets the schedule text and an enabled button; otherwise only the text
		// changes and the enabled state is left as it was.
		if(doc.getIs_call()){
			mTvBottom.setText(getString(R.string.docintro_immediately_schedule));
			mTvBottom.setEnabled(true);
		} else
			mTvBottom.setText(getString(R.string.docintro_cannot_schedule));
	}

	@Override
	public void hasLauded(Request req, boolean b) {
		// A successful like is applied locally, for example like_count 4 becomes 5 with
		// like_clicked set to 1; the header is redrawn either way.
		if(b){
			mDoc.setLike_clicked(1);
			mDoc.setLike_count(mDoc.getLike_count() + 1);
		}
		mDocTopView.hasLauded(mDoc);
	}

	@Override
	public void showDefaultView() {
		findViewById(R.id.layout_root).setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The caller's onActivityResult replaces its own Doctor with this one, local like changes
		// included.
		intent.putExtra(KEY_DOCTOR, mDoc);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUESTCODE_NEXT && resultCode == RESULT_OK){
			// Only the doctor header is redrawn from the returned Doctor; the subclass's detail
			// fields keep their earlier values.
			mDoc = (Doctor) data.getSerializableExtra(KEY_DOCTOR);
			mDocTopView.hasLauded(mDoc);
		}
	}
}
