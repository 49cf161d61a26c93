/*
 * Registration screen that ForgetPsdActivity also reuses. onCreate prefills the phone number
 * passed by the caller, wires the buttons, the delete icon and the password toggle, and appends a
 * clickable agreement link to the tip text. The get-code and submit clicks pass Register requests
 * to requestEvent. sendCodeSucceed then starts a 60-second countdown that keeps the get-code
 * button disabled. The LoginVListener getters return the field text, and onDestroy stops the
 * countdown.
 */
package com.evrovio.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.viewlistener.LoginVListener;
import com.velroro.utils.StringUtils;
import com.velroro.utils.ui.ToastUtil;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.view.TopView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		LoginVListener {
	private EditText mEtTel;
	private EditText mEtPsd;
	private ImageView mIvDeleteTel;
	private ImageView mIvShowPsd;
	private TextView mTvGetCode;
	private EditText mEtCode;
	/**
	 * Created during construction on the main thread, so Runnables posted from the Timer thread
	 * run where views may be changed.
	 */
	private Handler mHandler = new Handler();
	private Timer mTimer;
	/**
	 * Seconds left in the countdown. It starts at 60, drops by one per tick and is reset to 60
	 * when it reaches 0.
	 */
	private int mTimerSum = 60;
	protected TopView mTopView;
	private String mInputTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; it is null when the starting intent carries no KEY_INPUT_TEL
		// extra.
		mInputTel = getIntent().getStringExtra(LoginActivity.KEY_INPUT_TEL);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findViewById(R.id.dialer_page).setVisibility(View.GONE);
		mTopView = new TopView(this, getString(R.string.register_title));
		((LinearLayout) findViewById(R.id.layout_top)).addView(mTopView);
		mTvGetCode = (TextView) findViewById(R.id.tv_getcode);
		mTvGetCode.setOnClickListener(this);
		mIvShowPsd = (ImageView) findViewById(R.id.iv_show_psd);
		mIvShowPsd.setOnClickListener(this);
		mIvDeleteTel = (ImageView) findViewById(R.id.iv_delete_tel);
		mIvDeleteTel.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		mEtTel = (EditText) findViewById(R.id.et_tel);
		mEtTel.setText(mInputTel);
		// Moves the cursor after the prefilled number so the user can keep typing at the end.
		mEtTel.setSelection(mEtTel.length());
		mEtPsd = (EditText) findViewById(R.id.et_password);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mEtTel.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String tel = mEtTel.getText().toString();
				if (hasFocus && !TextUtils.isEmpty(tel)) {
					mIvDeleteTel.setVisibility(View.VISIBLE);
				} else {
					// A warning toast appears only when focus leaves a non-empty number that
					// StringUtils.isTelnumber rejects; an empty field gives no toast.
					if (!TextUtils.isEmpty(tel) && !StringUtils.isTelnumber(tel)) {
						ToastUtil.showShort(RegisterActivity.this,
								getString(R.string.tip_error_tel_type));
					}
					mIvDeleteTel.setVisibility(View.GONE);
				}
			}
		});
		mEtTel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString())) {
					mIvDeleteTel.setVisibility(View.VISIBLE);
				} else {
					mIvDeleteTel.setVisibility(View.GONE);
				}
			}
		});
		SpannableString span = new SpannableString(
				getString(R.string.tip_agreement));
		// The span covers the whole agreement string and is drawn in its own colour without an
		// underline. Clicking it opens WebViewActivity with the agreement title and the URL from
		// ApplicationCache.
		span.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.text_color_agreement));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(RegisterActivity.this,
						WebViewActivity.class);
				intent.putExtra("KEY_TITLE",
						getString(R.string.agreement_title));
				intent.putExtra("KEY_URL",
						ApplicationCache.getInstance().getAgreementURL());
				startActivity(intent);
			}
		}, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tvTip = (TextView) findViewById(R.id.tv_tip);
		tvTip.append(span);
		// Without LinkMovementMethod the TextView would not route touches to the ClickableSpan, so
		// the link would not respond.
		tvTip.setMovementMethod(LinkMovementMethod.getInstance());
     
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_getcode) {
			requestEvent(Request.Register_getCode);
		} else if (v.getId() == R.id.iv_show_psd) {
			// Any input type other than 129 counts as shown and switches back to 129, so the
			// toggle alternates between 129 and 145. Each branch moves the cursor to the end so it
			// stays after the last character.
			if (mEtPsd.getInputType() == 129) {// 已隐藏，点击显示
				mIvShowPsd.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_psd_showed));
				mEtPsd.setInputType(145);
				mEtPsd.setSelection(mEtPsd.length());
			} else {
				mIvShowPsd.setImageDrawable(getResources().getDrawable(
						R.drawable.btn_psd_unshow));
				mEtPsd.setInputType(129);
				mEtPsd.setSelection(mEtPsd.length());
			}
		} else if (v.getId() == R.id.btn_submit) {
			requestEvent(Request.Register_submit);
		} else if (v.getId() == R.id.iv_delete_tel) {
			mEtTel.setText("");
		}
	}

	/**
	 * Disables and greys the get-code button, then ticks once per second after a one-second delay.
	 * Starting from 60, the first tick shows 59 and the sixtieth shows 0. The tick that reaches 0
	 * restores the rose style and text, cancels the timer and resets the count.
	 */
	protected void startTimer() {
		mTvGetCode.setClickable(false);
		mTvGetCode
				.setBackgroundResource(R.drawable.bg_border_lightgrey_corner_5);
		mTvGetCode.setText(getString(R.string.register_get_code_timer,
				mTimerSum));
		mTvGetCode.setTextColor(getResources().getColor(
				R.color.text_color_light));
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread, so the count and view changes are
				// posted to mHandler instead of being made directly.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mTimerSum--;
						mTvGetCode.setText(getString(
								R.string.register_get_code_timer, mTimerSum));
						if (mTimerSum == 0) {
							mTvGetCode.setClickable(true);
							mTvGetCode.setText(getString(R.string.register_get_code));
							mTvGetCode.setTextColor(getResources().getColor(
									R.color.text_color_rose));
							mTvGetCode
									.setBackgroundResource(R.drawable.bg_border_rose);
							// Cancelling stops further ticks, and resetting to 60 lets the next
							// startTimer begin a full countdown again.
							mTimer.cancel();
							mTimerSum = 60;
						}
					}
				});
			}
		}, 1000, 1000);
	}

	@Override
	public void intentTo(IntentTo type) {
		// Original sets RESULT_OK before going back; LoginActivity's onActivityResult uses that
		// result to close itself too. Home opens MainActivity without finishing this screen.
		if (type == IntentTo.Original) {
			setResult(RESULT_OK);
			onBackPressed();
		}
		if (type == IntentTo.Home) {
			startActivity(new Intent(this, MainActivity.class));
		}

	}

	@Override
	public String getInputTel() {
		return mEtTel.getText().toString();
	}

	@Override
	public String getInputPsd() {
		return mEtPsd.getText().toString();
	}

	@Override
	public String getCode() {
		return mEtCode.getText().toString();
	}

	@Override
	public void setInputCode(String code) {
		mEtCode.setText(code);
	}

	@Override
	public void sendCodeSucceed() {
		startTimer();
	}

	@Override
	public void onDestroy() {
		// mTimer stays null until the first countdown starts. Cancelling it and clearing
		// mHandler's queue keeps a pending tick from updating views after destroy.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
