/*
 * Extends the dialer's main window, sends users who are not logged in to the dialer login, and
 * routes Back through the fragment that last registered itself.
 */
package com.evrovio.android.ui;

import android.content.Intent;
import android.os.Bundle;

import com.velroro.frame.base.BaseFragment;
import com.velroro.frame.base.IFragHandledInterface;

import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.LoginActivity;
import hk.taldazo.oem.config.AndroidConfiguration;

/**
 * 主窗口：配置中的拨号标签与诊所标签，按返回键先交给当前的诊所页面
 */
public class MainActivity extends hk.taldazo.oem.MainActivity implements IFragHandledInterface {

	private BaseFragment mCurrentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialer tabs need a logged-in dialer user; without one the dialer login opens
		// instead, as SplashActivityHelper decides.
		if (!LoginUserManager.isLogined(new AndroidConfiguration(this))) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back leaves normally when no fragment has registered or the registered one reports
		// getIsBack true; otherwise only that fragment's onBackPressed runs.
		if (mCurrentFragment == null || mCurrentFragment.getIsBack()) {
			super.onBackPressed();
		} else {
			mCurrentFragment.onBackPressed();
		}
	}

	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
		mCurrentFragment = selectedFragment;
	}
}
