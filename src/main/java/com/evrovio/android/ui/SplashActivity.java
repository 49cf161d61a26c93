/*
 * Supplies the splash layout and the two targets that SplashActivityBase chooses between; each
 * target finishes the splash, so Back cannot return to it.
 */
package com.evrovio.android.ui;

import android.content.Intent;

import com.evrovio.android.R;

import hk.taldazo.facade.SplashActivityBase;
import hk.taldazo.oem.LoginActivity;

/**
 * 启动页：已登录的拨号用户进入主窗口，否则进入拨号登录
 */
public class SplashActivity extends SplashActivityBase {

	@Override
	protected int getContentLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void onStartMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected void onStartLoginActivity() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
