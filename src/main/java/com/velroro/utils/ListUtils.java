/*
 * Null-safe emptiness test for lists: null counts as empty.
 */
package com.velroro.utils;

import java.util.List;

/**
 * List数据判断工具类
 */
public class ListUtils {

	/**
	 * 判断列表是否为null或为空
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
