/*
 * Reuses the registration screen for a password reset. It hides the agreement tip and retitles the
 * top bar. It sends the ResetPsd requests for the code and submit buttons and leaves every other
 * click to RegisterActivity.
 */
package com.evrovio.android.ui;

import android.os.Bundle;
import android.view.View;

import com.velroro.frame.Request;
import com.velroro.frame.viewlistener.LoginVListener;
import com.evrovio.android.R;

/**
 * 忘记密码
 */
public class ForgetPsdActivity extends RegisterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.tv_tip).setVisibility(View.GONE);
		mTopView.setTitle(getString(R.string.resetpsd_title));

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_getcode) {
			requestEvent(Request.ResetPsd_getCode);
		} else if (v.getId() == R.id.btn_submit) {
			requestEvent(Request.ResetPsd_submit);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void intentTo(LoginVListener.IntentTo type) {
		// Only Original is handled, by going back without setting a result; Home is ignored here.
		if (type == LoginVListener.IntentTo.Original) {
			onBackPressed();
		}

	}

}
