/*
 * Tracks three process-wide activity slots (the current one, a main one and a login one), each
 * held in a static AtomicReference so every thread reads the latest write. Setting the current
 * activity also fills the main slot when that activity implements IMainActivity. Each clear method
 * empties its slot only if the caller passes the very instance stored there, so a late clear from
 * an activity that has already been replaced leaves the newer one in place.
 */
package hk.taldazo.facade.module;

import android.app.Activity;

import hk.taldazo.facade.IMainActivity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Activity生命周期管理和监控
 * 
 */
public class TaldaZoActivityManager {

	private static final AtomicReference<Activity> activityReference = new AtomicReference<Activity>();
	private static final AtomicReference<Activity> mainActivityReference = new AtomicReference<Activity>();
	private static final AtomicReference<Activity> loginActivityReference = new AtomicReference<Activity>();
	
	/** 消息通知ID */
	public static final int NOTIFICATION_ID_MESSAGE = 100;
	/** 有更新的通知ID */
	public static final int NOTIFICATION_ID_UPDATE = 101;
	/** 帐号密码在其他地方修改了的通知ID */
	@SuppressWarnings("unused")
	private static final int NOTIFICATION_ID_PASSWORD = 102;
	
	/**
	 * 获取当前的 Activity
	 */
	public static Activity getCurrentActivity() {
		return activityReference.get();
	}
	
	/**
	 * 设置当前的 Activity
	 */
	public static void setCurrentActivity(Activity activity) {
		activityReference.set(activity);
		// Only the main slot follows the current one here; the login slot changes only through its
		// own setter, and clearCurrentActivity leaves the main slot holding this activity.
		if (activity instanceof IMainActivity) {
			mainActivityReference.set(activity);
		}
	}
	
	/**
	 * 清空当前的 Activity
	 */
	public static void clearCurrentActivity(Activity activity) {
		final Activity act = activityReference.get();
		if (act != null) {
			if (act == activity) {
				activityReference.set(null);
			}
		}
	}
	
	public static void setMainActivity(Activity activity) {
		mainActivityReference.set(activity);
	}
	
	public static void clearMainActivity(Activity activity) {
		final Activity act = mainActivityReference.get();
		if (act != null) {
			if (act == activity) {
				mainActivityReference.set(null);
			}
		}
	}
	
	public static Activity getMainActivity() {
		return mainActivityReference.get();
	}
	
	public static void setLoginActivity(Activity activity) {
		loginActivityReference.set(activity);
	}
	
	public static void clearLoginActivity(Activity activity) {
		final Activity act = loginActivityReference.get();
		if (act != null) {
			if (act == activity) {
				loginActivityReference.set(null);
			}
		}
	}
	
	public static Activity getLoginActivity() {
		return loginActivityReference.get();
	}
}
