/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), as on a device where
 * nobody can pay: nothing is sent, and every order comes back unpaid. Only what the app calls.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order. The answer has the SDK's form "resultStatus={code};memo={text};result={...}",
 * where 9000 is paid; here it is always 6001, not paid.
 */
public class PayTask {

	public static final String UNPAID_STATUS = "6001";

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK (call it off the main thread); the order is never paid. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + UNPAID_STATUS + "};memo={not paid};result={}";
	}
}
