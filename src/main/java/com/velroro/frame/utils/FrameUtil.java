/*
 * Walks a class's superclass chain to decide whether it is, or extends, a Fragment type.
 */
package com.velroro.frame.utils;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

public class FrameUtil {
	/**
	 * Compares class names, so either the support or the framework Fragment counts. Recursion ends
	 * at Object, whose superclass is null.
	 */
	@SuppressLint("NewApi")
	public static boolean judgeFrag(Class<?> targetCls) {
		Class<?> superCls = targetCls.getSuperclass();
		if (targetCls.getName().equals(Fragment.class.getName()) || 
				targetCls.getName().equals(android.app.Fragment.class.getName())) {
			return true;
		} else if (superCls != null) {
			return judgeFrag(superCls);
		} else {
			return false;
		}
	}

	/**
	 * Uses the same walk, but only the support-library Fragment counts.
	 */
	@SuppressLint("NewApi")
	public static boolean judgeFragV4(Class<?> targetCls) {
		Class<?> superCls = targetCls.getSuperclass();
		if (targetCls.getName().equals(Fragment.class.getName())) {
			return true;
		} else if (superCls != null) {
			return judgeFragV4(superCls);
		} else {
			return false;
		}
	}
}
