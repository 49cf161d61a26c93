/*
 * Adds nothing to SystemBarTintManager; the constructor passes the activity straight through.
 */
package com.velroro.utils.ui;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 状态栏着色，由 SystemBarTintManager 完成
 */
public class SystemBarTintUtil extends SystemBarTintManager {

	public SystemBarTintUtil(Activity activity) {
		super(activity);
	}
}
