/*
 * Keeps one lazily built progress Dialog with an optional tip text. show and showUnCancelDialog
 * build it on first use, change the tip only when the message differs from the last one, set
 * cancelability and then show it. hide dismisses and drops a showing dialog, so the next show
 * inflates a fresh one. setTipText needs an earlier show call, because tipTextView is assigned
 * only while the dialog is being built.
 */
package com.velroro.utils.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.R;

/**
 * 进度条对话框
 */
public class DialogProgressUtil {

	private Context context;

	private Dialog loadingDialog;
	private TextView tipTextView;

	/** 配置文件资源id */
	private int styleID;
	private int layoutID;
	private int layoutRootID;
	private int messageTvID;

	/**
	 * Last message passed to a show call; repeating the same message skips the text update.
	 */
	private String mMessage = null;

	public DialogProgressUtil(Context context) {
		this.context = context;

		this.layoutID = R.layout.dialog_progress;
		this.styleID = R.style.DialogProgressStyle;
		this.layoutRootID = R.id.dialog_view;
		this.messageTvID = R.id.tipTextView;
	}

	public void show(String message) {
		if (loadingDialog == null) {
			loadingDialog = createLoadingDialog(message);
		}
		// Null keeps the current text. An empty string clears the text but never hides the view,
		// so it stays visible if an earlier message showed it.
		if (message != null && !message.equals(mMessage)) {
			tipTextView.setText(message);
			if (!TextUtils.isEmpty(message)) {
				tipTextView.setVisibility(View.VISIBLE);
			}
		}
		// Runs after creation because setCancelable does nothing while loadingDialog is null.
		setCancelable(true);
		this.mMessage = message;
		loadingDialog.show();
	}

	public void showUnCancelDialog(String message) {
		if (loadingDialog == null) {
			loadingDialog = createLoadingDialog(message);
		}
		if (message != null && !message.equals(mMessage)) {
			tipTextView.setText(message);
			if (!TextUtils.isEmpty(message)) {
				tipTextView.setVisibility(View.VISIBLE);
			}
		}
		setCancelable(false);
		this.mMessage = message;
		loadingDialog.show();
	}

	public void setTipText(String message) {
		tipTextView.setText(message);
		if (!TextUtils.isEmpty(message)) {
			tipTextView.setVisibility(View.VISIBLE);
		}
	}

	public boolean isProgresDialogShow() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	public void setCancelable(boolean flag) {
		if (loadingDialog != null) {
			loadingDialog.setCancelable(flag);
			loadingDialog.setCanceledOnTouchOutside(flag);
		}
	}

	public void hide() {
		try {
			// A dialog that was built but is not showing is kept, and the next show call reuses
			// it.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InflateParams")
	private Dialog createLoadingDialog(String ms) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(layoutID, null);
		LinearLayout layout = (LinearLayout) v.findViewById(layoutRootID);
		tipTextView = (TextView) v.findViewById(messageTvID);

		// Null or empty hides the tip view; the later visibility changes in this class only ever
		// make it visible again.
		if (TextUtils.isEmpty(ms)) {
			tipTextView.setVisibility(View.GONE);
		} else {
			tipTextView.setText(ms);
		}

		loadingDialog = new Dialog(context, styleID);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

}
