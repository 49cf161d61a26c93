/*
 * Stand-in for the QQ SDK's Tencent (com.tencent.tauth), which cannot be had here. It acts as on a
 * device without QQ: single sign-on is not supported and a share fails with an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private static final String NOT_INSTALLED = "QQ is not installed";

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, NOT_INSTALLED, null));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(-1, NOT_INSTALLED, null));
	}
}
