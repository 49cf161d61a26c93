package com.evrovio.android.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.velroro.frame.base.BaseActivity;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.view.TopView;

/**
 * A web page with a title bar: extras KEY_TITLE and KEY_URL (the agreement and about pages).
 */
public class WebViewActivity extends BaseActivity {

	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		TopView topView = new TopView(this, getIntent().getStringExtra("KEY_TITLE"));
		((LinearLayout) findViewById(R.id.layout_top)).addView(topView);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("KEY_URL");
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Back walks the page history first.
	 */
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
