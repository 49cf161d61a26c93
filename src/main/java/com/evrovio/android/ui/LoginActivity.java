/*
 * Login screen that also opens registration and password reset, passing the typed phone number to
 * both. The phone field starts with UserCache's last input number, and a delete icon shows only
 * while that field has text. The login button passes Login_submit to requestEvent. As a
 * LoginVListener, the activity returns the field text and reacts to intentTo. The code methods are
 * empty because this screen has no code field.
 */
package com.evrovio.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.cache.UserCache;
import com.velroro.frame.viewlistener.LoginVListener;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.view.TopView;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		LoginVListener {
	private EditText mEtTel;
	private EditText mEtPsd;
	private ImageView mIvDeleteTel;

	/**
	 * Extra key under which the typed phone number is handed to RegisterActivity and
	 * ForgetPsdActivity, which read it in their onCreate.
	 */
	public static final String KEY_INPUT_TEL = "KEY_INPUT_TEL";
	public static final int KEY_REQUESTCODE_REGISTER = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.loginpage).setVisibility(View.GONE);
		TopView topView = new TopView(this,
				getString(R.string.login_title));
		((LinearLayout) findViewById(R.id.layout_top)).addView(topView);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_resetpsd).setOnClickListener(this);
		mIvDeleteTel = (ImageView) findViewById(R.id.iv_delete_tel);
		mIvDeleteTel.setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		mEtTel = (EditText) findViewById(R.id.et_tel);
		mEtTel.setText(UserCache.getInstance().getLastInputUserTel());
		mEtTel.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the field loses focus the icon is hidden even if text remains, so it only
				// shows on the field being edited.
				if (hasFocus && !TextUtils.isEmpty(mEtTel.getText().toString())) {
					mIvDeleteTel.setVisibility(View.VISIBLE);
				} else {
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
				// Typing keeps the icon in step with the text; for example, deleting the last
				// digit hides it.
				if (!TextUtils.isEmpty(s.toString())) {
					mIvDeleteTel.setVisibility(View.VISIBLE);
				} else {
					mIvDeleteTel.setVisibility(View.GONE);
				}
			}
		});
		mEtPsd = (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			requestEvent(Request.Login_submit);
		} else if (v.getId() == R.id.tv_register) {
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra(KEY_INPUT_TEL, getInputTel());
			// Started for a result so that onActivityResult can learn whether registration
			// finished with RESULT_OK.
			startActivityForResult(intent, KEY_REQUESTCODE_REGISTER);
		} else if (v.getId() == R.id.tv_resetpsd) {
			Intent intent = new Intent(this, ForgetPsdActivity.class);
			intent.putExtra(KEY_INPUT_TEL, getInputTel());
			startActivity(intent);
		} else if (v.getId() == R.id.iv_delete_tel) {
			mEtTel.setText("");
		}
	}

	@Override
	public void intentTo(IntentTo type) {
		// These are two separate ifs. Original marks this activity RESULT_OK and goes back, while
		// Home opens MainActivity without finishing this activity.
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
		// There is no code field on this screen, so null is returned.
		return null;
	}

	@Override
	public void setInputCode(String code) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful registration closes the login screen as well, by going back once
		// RegisterActivity returns RESULT_OK; any other result goes to the superclass.
		if (requestCode == KEY_REQUESTCODE_REGISTER && resultCode == RESULT_OK) {
			onBackPressed();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void sendCodeSucceed() {
	}

}
