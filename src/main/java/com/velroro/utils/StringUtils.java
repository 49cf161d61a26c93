/*
 * Checks mainland China mobile numbers against one precompiled pattern.
 */
package com.velroro.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验工具类
 */
public class StringUtils {

	/**
	 * 中国大陆手机号：11位，以1开头，第二位3-9
	 */
	private static final Pattern TELNUMBER = Pattern.compile("1[3-9][0-9]{9}");

	/**
	 * 是否为手机号码；null 为否
	 */
	public static boolean isTelnumber(String telnumber) {
		// The input is trimmed first, and matches() must cover the whole text, so a 12-digit
		// string fails.
		return telnumber != null && TELNUMBER.matcher(telnumber.trim()).matches();
	}
}
