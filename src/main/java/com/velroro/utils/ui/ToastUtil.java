/*
 * Shows the text as a short toast; the calling thread needs a Looper.
 */
package com.velroro.utils.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class ToastUtil {

	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
