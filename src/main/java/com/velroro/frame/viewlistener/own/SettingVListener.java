/*
 * Settings contract with one callback reporting whether logout succeeded.
 */
package com.velroro.frame.viewlistener.own;

import com.velroro.frame.base.IViewListener;

public interface SettingVListener extends IViewListener{
	public void logoutResult(boolean succeed);
}
