/*
 * Debounces taps with shared static state: isFastClick reports true under 500 ms after the last
 * accepted call.
 */
package com.velroro.utils.ui;

/**
 * 通用的UI工具类
 */
public class CommonUIUtil {
	private static long lastClickTime;

	/**
	 * 防止按钮连续点击
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
