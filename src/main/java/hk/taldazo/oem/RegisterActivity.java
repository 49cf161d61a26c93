/*
 * Handles both sign-up and password reset on one screen, taking the mode from the TYPE extra
 * (password reset if missing) and the phone number from the PHONENUMBER extra. Asking for an SMS
 * code starts a 60-second countdown on the button through a self-reposting Handler message,
 * registers an SMS receiver once so a received code fills the code field, and sends the request in
 * GetVerificationCodeTask; the "not received" popup requests a voice code instead. Submitting runs
 * GetRegister or SetPasswordTask, which log in with the new password after a server success and
 * store the user. onDestroy unregisters the receiver and stops the countdown.
 */
package hk.taldazo.oem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovio.android.ui.MainActivity;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.data.UserDataManager;
import hk.taldazo.facade.module.TaldaZoActivityManager;
import hk.taldazo.facade.network.UserConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.receiver.RegisterSMSReceiver;
import hk.taldazo.oem.receiver.RegisterSMSReceiver.OnReceiveSMSRegCodeListener;

import java.util.Map;

/**
 * 用于注册和修改密码
 */
public class RegisterActivity extends Activity implements OnClickListener,OnReceiveSMSRegCodeListener{

	private EditText  register_phone_et,register_inputcode_et,register_inputpassword_et;
	private TextView register_notgetcode_tv;
	private Button register_getcode_bt,register_showpass_iv,register_register_bt;
	private BroadcastReceiver registerSMSReceiver;
	private IntentFilter filter;
	private SharedPreferences mPref;

	private Configuration configuration;
	public static final int TYPE_REGISTER = 0; //注册
	public static final int TYPE_FINDPASSWORD = 1;//修改密码（忘记密码）
	private String phonenumber;//传入进来的手机号码
	private int type;//注册还是修改密码
	/**
	 * True while the password field holds its first input type; each tap on register_showpass_iv
	 * flips it along with the input type.
	 */
	private boolean isChecked = true;
	PopupWindow pop;// 重新获取验证码弹出框
	PopupWindow codepop;// 语音验证码提示弹出框
	private String userNumber,code,pow;
	private View topLayout;
	private ImageButton btn_back;
	private TextView tv_title;
	View view; // 重新获取验证码
	View view1; // 语音验证码提示
	/**
	 * Keeps registerReceiver from running twice on repeated code requests, and tells onDestroy
	 * whether there is anything to unregister.
	 */
	private boolean hasRegistedSMSReceiver = false;
	private ProgressDialog progressDialog;
	/**
	 * Extra keys that LoginActivity fills when it opens this screen.
	 */
	public static String PHONENUMBER = "phone_number";
	public static String TYPE = "type";
	private static final int DEFAULT_INTERVAL = 60;//重新获取验证码默认倒计时时间(单位秒)
	/**
	 * Seconds left before the code button is enabled again; reset to DEFAULT_INTERVAL on each SMS
	 * request.
	 */
	private int interval; //定时器的时间(单位秒)
	private static final int UPDATE_VERIFICATIONCODE_INTERVAL = 1;//触发倒计时的消息
	/**
	 * Each tick shows the current interval, decrements it and reposts itself one second later.
	 * Starting at 60, the button shows 60, 59 … 1, and the tick that finds 0 enables it again,
	 * about 60 seconds after the tap.
	 */
	private Handler mHandler = new Handler () {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE_VERIFICATIONCODE_INTERVAL) {
				if (interval > 0) {
					register_getcode_bt.setEnabled(false);
					register_getcode_bt.setBackgroundResource(R.drawable.send_code_down);
					register_getcode_bt.setTextColor(RegisterActivity.this.getResources().getColor(R.color.setup_text));
					register_getcode_bt.setText(RegisterActivity.this.getResources().getString(R.string.regetverificationcode_with_time, interval));
					interval--;
					mHandler.sendEmptyMessageDelayed(UPDATE_VERIFICATIONCODE_INTERVAL, 1000);
				} else {
					register_getcode_bt.setEnabled(true);
					register_getcode_bt.setBackgroundResource(R.drawable.regiseter_selecotor);
					register_getcode_bt.setTextColor(RegisterActivity.this.getResources().getColor(R.color.white));
					register_getcode_bt.setText(RegisterActivity.this.getResources().getString(R.string.regetverificationcode));
					// Drops any tick still queued so nothing disables the button again after the
					// reset.
					mHandler.removeMessages(UPDATE_VERIFICATIONCODE_INTERVAL);
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		findViewById(R.id.clinic_page).setVisibility(View.GONE);
		configuration = new AndroidConfiguration(this);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		phonenumber = getIntent().getStringExtra(PHONENUMBER);//启动的时候传过来的手机号码
		// Without the extra the screen runs in password-reset mode.
		type = getIntent().getIntExtra(TYPE, TYPE_FINDPASSWORD);//获取注册还是修改密码
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		// Unregisters only when registration was recorded; an exception is printed and ignored so
		// destruction goes on.
		if (hasRegistedSMSReceiver && registerSMSReceiver != null) {
			try {
				unregisterReceiver(registerSMSReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		hasRegistedSMSReceiver = false;
		// Pending ticks are removed so the handler does not touch this activity's views after it
		// is destroyed.
		mHandler.removeMessages(UPDATE_VERIFICATIONCODE_INTERVAL);
		registerSMSReceiver = null;
		filter = null;
		super.onDestroy();
	}

	private void initView() {
		register_phone_et = (EditText) findViewById(R.id.register_phone_et);
		register_phone_et.setText(phonenumber);
		register_inputcode_et = (EditText) findViewById(R.id.register_inputcode_et);
		register_inputpassword_et = (EditText) findViewById(R.id.register_inputpassword_et);
		register_getcode_bt = (Button) findViewById(R.id.register_getcode_bt);
		register_getcode_bt.setOnClickListener(this);
		register_register_bt = (Button) findViewById(R.id.register_register_bt);
		register_register_bt.setOnClickListener(this);
		register_showpass_iv = (Button) findViewById(R.id.register_showpass_iv);
		register_showpass_iv.setOnClickListener(this);
		register_notgetcode_tv = (TextView) findViewById(R.id.register_notgetcode_tv);
		register_notgetcode_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register_notgetcode_tv.setOnClickListener(this);

		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		btn_back.setOnClickListener(this);
		// The mode changes only the title and, for reset, the submit label; the field layout is
		// the same.
		if (type == TYPE_FINDPASSWORD) { //修改密码
			tv_title.setText(getResources().getString(R.string.find_pwd));
			register_register_bt.setText(R.string.ok);
		} else { //注册
			tv_title.setText(getResources().getString(R.string.normal_register));
		}
	}

	@Override
	public void onClick(View v) {
		int Viewid = v.getId();
		if (Viewid == R.id.register_getcode_bt) { // 获取验证码
			userNumber = register_phone_et.getText().toString();
			if (TextUtils.isEmpty(userNumber)) {
				Toast.makeText(this, R.string.mobilenumber_request, Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts before the request is sent and runs whatever the server
				// answers.
				interval = DEFAULT_INTERVAL;
				mHandler.sendEmptyMessage(UPDATE_VERIFICATIONCODE_INTERVAL);
				// The first tick, sent with no delay, writes the countdown text that replaces this
				// blank.
				register_getcode_bt.setText("");
				if (registerSMSReceiver == null) {
					registerSMSReceiver = new RegisterSMSReceiver(this);
					// Receiver and filter are built once and reused; the filter listens for the
					// SMS_RECEIVED broadcast at the highest priority.
					filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
					filter.setPriority(Integer.MAX_VALUE);
				}
				if (!hasRegistedSMSReceiver) {
					// The flag is set before the call, so a registration that throws is not tried
					// again on later taps.
					hasRegistedSMSReceiver = true;
					try {
						this.registerReceiver(registerSMSReceiver, filter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The reason is "renew" for reset and "register" for sign-up; the channel is
				// "sms".
				if (type == TYPE_FINDPASSWORD) {  // 通过短信重置密码
					new GetVerificationCodeTask(userNumber, "renew", "sms", false).execute();
				} else { // 通过短信注册
					new GetVerificationCodeTask(userNumber, "register", "sms", false).execute();
				}
			}
		} else if (Viewid == R.id.register_notgetcode_tv) {//收不到验证码
			userNumber = register_phone_et.getText().toString();
			if (TextUtils.isEmpty(userNumber)) {
				Toast.makeText(this, R.string.mobilenumber_request, Toast.LENGTH_SHORT).show();
			} else  {
				// The popup is built on first use; a tap while it is showing closes it.
				if (pop == null) {
					initPopupWindow();
				}
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
		} else if (Viewid == R.id.register_showpass_iv) {//显示密码
			// Each tap switches between the two input types; isChecked records which one is
			// active.
			if (isChecked) {
				register_inputpassword_et.setInputType(0x91);
				isChecked = false;
			} else {
				isChecked = true;
				register_inputpassword_et.setInputType(0x81);
			}
		} else if (Viewid == R.id.btn_back) {
			finish();
		} else if (Viewid == R.id.register_register_bt) { //注册
			userNumber = register_phone_et.getText().toString();
			code = register_inputcode_et.getText().toString();
			pow = register_inputpassword_et.getText().toString();
			// Fields are checked in order: phone, code, password. The first empty one gets a toast
			// and no request is sent.
			if (TextUtils.isEmpty(userNumber)) {
				Toast.makeText(this, getString(R.string.input_phone_num), Toast.LENGTH_LONG).show();
			}
			else if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, getString(R.string.submit_verificationcode), Toast.LENGTH_LONG).show();
			}
			else if (TextUtils.isEmpty(pow)) {
				Toast.makeText(this, getString(R.string.password_should_not_empty), Toast.LENGTH_LONG).show();
			}
			else {
				// Reset goes through SetPasswordTask with reason "renew"; sign-up goes through
				// GetRegister.
				if (type == TYPE_FINDPASSWORD) { //设置密码
					new SetPasswordTask(userNumber, code, pow, "renew").execute();
				} else { //注册
					new GetRegister(userNumber, code, pow).execute();
				}
			}

		}
	}

	/**
	 * Builds the "not received" popup, whose options are a voice-code request and cancel.
	 */
	private void initPopupWindow() {
		view = getLayoutInflater().inflate(R.layout.register_pop_tx, null);
		pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setTouchable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		TextView registerpop_code_tx = (TextView)view.findViewById(R.id.registerpop_code_tx);
		registerpop_code_tx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone number is read again at tap time, since it may have changed after the
				// popup opened. A voice request neither starts the countdown nor registers the SMS
				// receiver.
				userNumber = register_phone_et.getText().toString();
				pop.dismiss();
				if (TextUtils.isEmpty(userNumber)) {
					Toast.makeText(RegisterActivity.this, R.string.mobilenumber_request, Toast.LENGTH_SHORT).show();
				} else {
					if(type == TYPE_FINDPASSWORD )
						new GetVerificationCodeTask(userNumber, "renew", "voice", false).execute();
					else{
						new GetVerificationCodeTask(userNumber, "register", "voice", false).execute();
					}
				}

			}
		});
		TextView registerpop_Cancel_tx = (TextView)view.findViewById(R.id.registerpop_Cancel_tx);
		registerpop_Cancel_tx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
	}

//语音验证码提示
	private void initcodePopupWindow() {
		view1 = getLayoutInflater().inflate(R.layout.register_pop_telltx, null);
		codepop = new PopupWindow(view1, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		codepop.setFocusable(true);
		codepop.setTouchable(true);
		codepop.setOutsideTouchable(true);
		codepop.setBackgroundDrawable(new BitmapDrawable());
		TextView registerpoptx_prompt_tx = (TextView)view1.findViewById(R.id.registerpoptx_prompt_tx);
		registerpoptx_prompt_tx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				codepop.dismiss();
			}
		});
		TextView registerpoptx_sure_tx = (TextView)view1.findViewById(R.id.registerpoptx_sure_tx);
		registerpoptx_sure_tx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				codepop.dismiss();
			}
		});
	}

	/**
	 * Requests a code from UserConnector.getAuthCode off the main thread. Note the constructor
	 * takes reason before channel type; isReget is stored but not read in this task.
	 */
	private class GetVerificationCodeTask extends AsyncTask<Void, Void, ResponseResult> {
		private String userNumber;
		private String type;
		private String reason;
		private boolean isReget = false;
		public GetVerificationCodeTask(String userNumber, String reason, String type, boolean isReget) {
			this.userNumber = userNumber;
			this.reason = reason;
			this.type = type;
			this.isReget = isReget;
		}
		@Override
		protected void onPreExecute() {
			// The progress dialog is shown before the network call and hidden in onPostExecute on
			// every path.
			showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected ResponseResult doInBackground(Void... params) {
			ResponseResult responseResult = UserConnector.getAuthCode(RegisterActivity.this, userNumber, reason, type);
			return responseResult;
		}

		@Override
		protected void onPostExecute(ResponseResult responseResult) {
			hideProgressDialog();
			if (responseResult != null) {
				if (responseResult.isSuccess()) {
					// This local type holds the server's returned data and hides the task's own
					// channel field. Only "voice" triggers the hint popup; any other value shows
					// nothing.
					String type = (String)responseResult.getResultData();
					if("voice".equals(type)){
						if (codepop == null) {
							initcodePopupWindow();
						}
						if (codepop.isShowing()) {
							codepop.dismiss();
						} else {
							codepop.showAtLocation(register_notgetcode_tv, Gravity.CENTER, 0, 0);
						}
						// 设置倒计时为三秒的codepop
						new Handler().postDelayed(new Runnable() {
							public void run() {
								if (codepop.isShowing()) {
									codepop.dismiss(); 
								}
							}
						}, 3000);

					}
				} else {
					Toast.makeText(RegisterActivity.this, responseResult.getText(), Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result means no response at all, so a generic try-later toast is shown
				// instead of server text.
				Toast.makeText(RegisterActivity.this, R.string.get_verificationcode_later, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showProgressDialog() {
		// The dialog is created once, indeterminate and cancelable, with no title; later calls
		// show the same instance again.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, null, getString(R.string.submiting), true, true);
		}
		try {
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideProgressDialog(){
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Throwable tr) {
				tr.printStackTrace();
			}
		}
	}

	/**
	 * Only opens the main screen; the callers finish this activity and the login activity
	 * themselves.
	 */
	protected void onStartMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		startActivity(intent);
	}

	/**
	 * Called from doInBackground, so this runs on the worker thread. The user is set as the login
	 * user for this configuration and added through UserDataManager with the flag true.
	 */
	private void addLoginUser(String userName, String password) {
		User user = new User();
		user.setUserNumber(userName);
		user.setPassword(password);
		LoginUserManager.setLoginUser(configuration, user);

		UserDataManager.addUser(RegisterActivity.this, user, true);
	}

	/**
	 * A null value removes the key instead of storing it; commit writes synchronously.
	 */
	private void writePreference(String key, String value) {
		if (value == null) {
			mPref.edit().remove(key).commit();
		} else {
			mPref.edit().putString(key, value).commit();
		}
	}

	/**
	 * Returns 0 when registration failed or got no response, 1 when registration worked but the
	 * following login did not, and 2 when both worked.
	 */
	private class GetRegister extends AsyncTask<Void, Void, Integer> {
		private ResponseResult registerResultMap;
		private ResponseResult loginResultMap;
		private String userNumber;
		private String code,pwd;
		public GetRegister(String userNumber,String code,String pwd) {
			this.userNumber = userNumber;
			this.code = code;
			this.pwd= pwd;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int returnValue = 0;
			// The login only runs after a successful registration and uses the same password just
			// registered.
			registerResultMap = UserConnector.register(RegisterActivity.this, userNumber, code, pwd);
			if (registerResultMap != null && registerResultMap.isSuccess()) {
				loginResultMap = UserConnector.login(RegisterActivity.this, userNumber, pwd, false);
				if (loginResultMap != null && loginResultMap.isSuccess()) {
					returnValue = 2;
					addLoginUser(userNumber, pwd);
				} else {
					returnValue  = 1;
				}
			}
			return returnValue ;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Full success: opens the main screen, then closes this screen and any login activity
			// held by TaldaZoActivityManager.
			if (result == 2) {
				onStartMainActivity();
				finish();
				Activity loginActivity = TaldaZoActivityManager.getLoginActivity();
				if (loginActivity != null) {
					loginActivity.finish();
				}
			} else if (result == 1) {
				// Registered but not logged in: shows the login text if there was a response, then
				// closes this screen and the login activity without opening the main screen.
				if (loginResultMap != null) {
					Toast.makeText(RegisterActivity.this, loginResultMap.getText(), Toast.LENGTH_LONG).show();
				}
				finish();
				Activity loginActivity = TaldaZoActivityManager.getLoginActivity();
				if (loginActivity != null) {
					loginActivity.finish();
				}
			} else {
				// Registration failed: shows the server's text, or a fixed failure message when
				// there was no response.
				if (registerResultMap != null) {
					Toast.makeText(RegisterActivity.this, registerResultMap.getText(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Same 0/1/2 result codes and screen handling as GetRegister, but the first call is
	 * resetPassword with the given reason.
	 */
	private class SetPasswordTask extends AsyncTask<Void, Void, Integer> {
		private ResponseResult loginResultMap;
		private ResponseResult registerResultMap;
		private String userNumber,code,pwd,reson;

		public SetPasswordTask(String userNumber,String code,String pwd,String reson) {
			this.userNumber = userNumber;
			this.code = code;
			this.pwd= pwd;
			this.reson = reson;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int returnValue = 0;
			registerResultMap = UserConnector.resetPassword(RegisterActivity.this, userNumber, code, pwd,reson);
			if (registerResultMap != null && registerResultMap.isSuccess()) {
				loginResultMap = UserConnector.login(RegisterActivity.this, userNumber, pwd, false);
				if (loginResultMap != null && loginResultMap.isSuccess() ) {
					returnValue= 2;
					addLoginUser(userNumber,pwd);
				} else {
					returnValue  = 1;
				}
			}
			return returnValue ;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 2) {
				onStartMainActivity();
				finish();
				Activity loginActivity = TaldaZoActivityManager.getLoginActivity();
				if (loginActivity != null) {
					loginActivity.finish();
				}
			} else if (result == 1) {
				if (loginResultMap != null) {
					String results=loginResultMap.getText();
					Toast.makeText(RegisterActivity.this, results, Toast.LENGTH_LONG).show();
				}
				finish();
				Activity loginActivity = TaldaZoActivityManager.getLoginActivity();
				if (loginActivity != null) {
					loginActivity.finish();
				}
			} else {
				if (registerResultMap != null) {
					String results = registerResultMap.getText();
					Toast.makeText(RegisterActivity.this, results, Toast.LENGTH_LONG).show();
				} else {
					// With no response the fallback message is a string resource shown briefly.
					Toast.makeText(RegisterActivity.this, R.string.set_password_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onReceiveSMSRegCode(String code) {
		if (register_inputcode_et != null) {
			register_inputcode_et.setText(code);
		}
	}
}
