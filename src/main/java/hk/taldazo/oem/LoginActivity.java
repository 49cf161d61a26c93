/*
 * Shows a login form, hands the typed credentials to the base class's startLogin, and replaces the
 * form with a progress view while login runs. The progress view is inflated from a ViewStub on the
 * first login tap and reused after that. onLoginCompleted either opens the main screen and
 * finishes this activity, or brings the form back and shows any returned text. Register and
 * find-password both open RegisterActivity, passing the typed user name as the phone number and a
 * type flag that picks the mode.
 */
package hk.taldazo.oem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.Toast;

import com.evrovio.android.ui.MainActivity;

import hk.taldazo.facade.LoginActivityBase;
import hk.taldazo.facade.LoginActivityHelper;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.oem.config.AndroidConfiguration;

/**
 * 登陆Activity，可重载修改
 */
public class LoginActivity extends LoginActivityBase implements OnClickListener{

	private View mViewLoginPage;
	/**
	 * Null until the first login tap inflates mViewStubRegisterProgress; showLoginPage checks for
	 * null so it skips hiding a view that does not exist yet.
	 */
	private View mViewRegisterProgress;
	private ViewStub mViewStubRegisterProgress;
	private EditText mEditUserName;
	private EditText mEditPassword;
	private LoginActivityHelper mLoginActivityHelper;
	private Configuration mConfiguration;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here and returned by getConfiguration, so that method yields null if called
		// before onCreate reaches this line.
		mConfiguration = new AndroidConfiguration(this);
		// Views are looked up only after super.onCreate, since this class never calls
		// setContentView and gives its layout through getContentLayoutId.
		findViewById(R.id.clinic_page).setVisibility(View.GONE);
		mEditUserName = (EditText) findViewById(R.id.name);
		mEditPassword = (EditText) findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.findpwd).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		
		mViewStubRegisterProgress = (ViewStub)findViewById(R.id.stubloginprogress);
		mViewLoginPage = findViewById(R.id.loginpage);
	}
	@Override
	public int getContentLayoutId() {
		return R.layout.activity_login;
	}
	
	@Override
	public Configuration getConfiguration() {
		return mConfiguration;
	}
	
	//当启动主页时候
	@Override
	public void onStartMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
    	startActivity(intent);
    	// Finishing here removes the login screen, so Back from the main screen does not return to
    	// it.
    	finish();
	}
	
	//当登陆完成
	@Override
	public void onLoginCompleted(boolean result, String returnText) {
		// On failure the login form is shown again so the user can retry, with the server's text.
		if(result)
			onStartMainActivity();
		else {
			showLoginPage();
			if (returnText != null)
				Toast.makeText(this, returnText, Toast.LENGTH_LONG).show();
		}
	}
	
	//当点击事件处理
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.login) {
			showRegisterProgressPage();
			super.startLogin(mEditUserName.getText().toString(), mEditPassword.getText().toString());
		} else if (vId == R.id.register || vId == R.id.findpwd) {
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra(RegisterActivity.PHONENUMBER, mEditUserName.getText().toString());
			// Example: a tap on register sends TYPE_REGISTER; a tap on findpwd sends
			// TYPE_FINDPASSWORD.
			intent.putExtra(RegisterActivity.TYPE, vId == R.id.register?RegisterActivity.TYPE_REGISTER:RegisterActivity. TYPE_FINDPASSWORD);
			startActivity(intent);
		}
	}
	
	//显示登陆进度，隐藏登陆页面
	private void showRegisterProgressPage() {
		// A ViewStub can be inflated only once, so the inflated view is cached and later taps only
		// change visibility.
		if (mViewRegisterProgress == null) {
			mViewRegisterProgress = mViewStubRegisterProgress.inflate();
		}
		mViewRegisterProgress.setVisibility(View.VISIBLE);
		mViewLoginPage.setVisibility(View.GONE);
	}
	
	//取消登陆，回登陆页面
	private void showLoginPage() {
		if (mViewRegisterProgress != null) {
			mViewRegisterProgress.setVisibility(View.GONE);
		}
		mViewLoginPage.setVisibility(View.VISIBLE);
	}
	

}
