/*
 * Shows a panel of share targets, opened and closed without transition animations. onCreate reads
 * the title, URL, content and cover extras before super.onCreate, so the getters return them from
 * the start; a missing extra gives null. Each of the four target tiles posts its Share_ request
 * and closes the panel, and any other click closes it without sharing. The share result callbacks
 * do nothing.
 */
package com.evrovio.android.ui.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.viewlistener.ShareVListener;
import com.evrovio.android.R;

public class ShareActivity extends BaseActivity implements View.OnClickListener,
		ShareVListener {
	public static final String INTENTKEY_SHARE_CONTENT = "INTENTKEY_SHARE_CONTENT";
	public static final String INTENTKEY_SHARE_URL = "INTENTKEY_SHARE_URL";
	public static final String INTENTKEY_SHARE_COVER = "INTENTKEY_SHARE_COVER";
	public static final String INTENTKEY_SHARE_TITLE = "INTENTKEY_SHARE_TITLE";

	private LinearLayout mLayWechatFriend;
	private LinearLayout mLayWechatCircle;
	private LinearLayout mLayQQFriend;
	private LinearLayout mLayQQCircle;

	private String mShareTitle, mShareURL, mShareContent, mShareCover;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mShareTitle = getIntent().getStringExtra(INTENTKEY_SHARE_TITLE);
		mShareURL = getIntent().getStringExtra(INTENTKEY_SHARE_URL);
		mShareContent = getIntent().getStringExtra(INTENTKEY_SHARE_CONTENT);
		mShareCover = getIntent().getStringExtra(INTENTKEY_SHARE_COVER);

		super.onCreate(savedInstanceState);

		// Zero resources turn off the enter animation; finish does the same for the exit.
		overridePendingTransition(0, 0);
		setContentView(R.layout.activity_share);

		initView();
	}

	@Override
	protected boolean isModifyStatusBarColor() {
		return false;
	}

	private void initView() {
		mLayWechatFriend = (LinearLayout) findViewById(R.id.lay_wechat_friend);
		mLayWechatFriend.setOnClickListener(this);

		mLayWechatCircle = (LinearLayout) findViewById(R.id.lay_wechat_circle);
		mLayWechatCircle.setOnClickListener(this);

		mLayQQFriend = (LinearLayout) findViewById(R.id.lay_qq_friend);
		mLayQQFriend.setOnClickListener(this);

		mLayQQCircle = (LinearLayout) findViewById(R.id.lay_qq_circle);
		mLayQQCircle.setOnClickListener(this);

		findViewById(R.id.btn_cancel).setOnClickListener(this);
		// The root clicks fall through to the default branch, so tapping outside the tiles closes
		// the panel.
		findViewById(R.id.lay_root).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_wechat_friend:// 微信好友
			// The activity finishes right after posting the request, so it does not wait for a
			// share result.
			requestEvent(Request.Share_wechatFriend);
			finish();
			break;
		case R.id.lay_wechat_circle:// 微信朋友圈
			requestEvent(Request.Share_wechatCircle);
			finish();
			break;

		case R.id.lay_qq_friend:// QQ好友
			requestEvent(Request.Share_qqFriend);
			finish();
			break;

		case R.id.lay_qq_circle:// QQ空间
			requestEvent(Request.Share_qqCircle);
			finish();
			break;

		default:
			// Cancel, the root background and any other registered view just close the panel.
			finish();
			break;
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Placed after super.finish so every way of closing, not just onClick, skips the exit
		// animation.
		overridePendingTransition(0, 0);
	}

	/**
	 * The share results for all four targets are received and ignored here.
	 */
	@Override
	public void shareWechatFriend(boolean isSuc) {

	}

	@Override
	public void shareWechatCircle(boolean isSuc) {

	}

	@Override
	public void shareQQFriend(boolean isSuc) {

	}

	@Override
	public void shareQQCircle(boolean isSuc) {

	}

	@Override
	public String getShareURL() {
		return mShareURL;
	}

	@Override
	public String getShareCover() {
		return mShareCover;
	}

	@Override
	public String getShareTitle() {
		return mShareTitle;
	}

	@Override
	public String getShareContent() {
		return mShareContent;
	}
}
