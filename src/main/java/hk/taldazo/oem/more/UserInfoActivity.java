/*
 * Shows and edits the logged-in user's profile. onCreate binds the views through setView, which
 * also starts the avatar load, then initView fills the fields from the default SharedPreferences.
 * Submit checks the email, disables the button and runs UserInfoSubmitAsyncTask. That task
 * snapshots the fields into userInfo on the main thread and calls MoreConnector.resetUserInfo in
 * the background. The outcome returns as a Message to mHandler, which on success writes the
 * snapshot back to preferences and finishes, and on failure re-enables submit. The birthday and
 * sex dialogs keep their choices in mYear/mMonth/mDay, sex and biaoji, which the submit reads.
 */
package hk.taldazo.oem.more;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.contact.PhoneBookUtils;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.Utils;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.bo.UserInfo;
import hk.taldazo.facade.bo.WeiboInfo;
import hk.taldazo.facade.config.Configuration;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.AndroidConfiguration;

public class UserInfoActivity extends ActivityPageBase {
	public static final String TAG = "UserInfoActivity";
	private View topLayout;
	/**
	 * Dialog ids for showDialog, a separate namespace from the mHandler message codes, so
	 * DATE_DIALOG_ID sharing the value 1 with SUCCESS_PROMPT does not collide.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private static final int SEX_DIALOG_ID = 0;
	/**
	 * Values of Message.what that mHandler dispatches on.
	 */
	private static final int SUCCESS_PROMPT = 1;
	private static final int FAIL_PROMPT = 2;
	private static final int WRONG_EMAIL_PROMPT = 0;
	private static final int UPDATE_USERINFO = 3;
	private static final int UPDATE_WEIBO = 4;

	/**
	 * The DatePicker's current date, seeded by setView to 1990, month 0, day 1. The month is
	 * zero-based, so 0 is January.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * 1 for male and 0 for female, set by the sex dialog and sent to resetUserInfo. It stays 1
	 * until the user picks a sex.
	 */
	private int sex = 1;

	private boolean isShowUserInfoWritePrompt = true;

	private SharedPreferences mPref;

	private WeiboInfo weiboInfo;

	private int biaoji = 0;// 修改性别后置为1

	private Configuration configuration;

	private UserInfo userInfo;

	private String installPhone;
	// 返回
	private ImageButton btn_back;
	// 标题
	private TextView tv_title;
	// 提交
	private ImageButton btn_submit;
	// 手机号
	private TextView tv_phonenum;
	// 姓名
	private EditText et_name;
	// 昵称
	private EditText et_nickname;
	// 电子邮件
	private EditText et_email;
	// Q Q
	private EditText et_qq;
	// 微博
	private TextView tv_weibo_value;
	// 生日值
	private TextView tv_birth_content;
	private RelativeLayout rl_birth;
	// 性别
	private TextView tv_sex_content;
	private RelativeLayout rl_weibo;
	private RelativeLayout rl_sex;
	// VIP 等级
	private ImageView mImageViewVip;
	// 显示提示
	private RelativeLayout rl_prompt;
	private ImageView iv_dismiss;

	private User mLoginUser;

	// 头像
	private ImageView iv_icon;

	/**
	 * Copies the cached profile strings into the fields. An empty or missing value leaves that
	 * field unchanged, so the layout's default text stays. It runs from onCreate and again on
	 * UPDATE_WEIBO.
	 */
	private void initView() {
		String username = mPref.getString("pref_usernaem", "");
		String nickname = mPref.getString("pref_nickname", "");
		mPref.getString("pref_phonenumber", "");
		String birthday = mPref.getString("pref_birthday", "");
		String sex = mPref.getString("pref_sex", "");
		String qq = mPref.getString("pref_qq", "");
		String weibo = mPref.getString("pref_weibo", "");
		String email = mPref.getString("pref_email", "");
		if (!TextUtils.isEmpty(username)) {
			et_name.setText(username);
		}

		// 设置光标位置
		CharSequence text = et_name.getText();
		// Putting the cursor after the prefilled name makes typing append to it rather than insert
		// at the start.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		if (!TextUtils.isEmpty(nickname)) {
			et_nickname.setText(nickname);
		}

		if (!TextUtils.isEmpty(email)) {
			et_email.setText(email);
		}

		if (!TextUtils.isEmpty(qq)) {
			et_qq.setText(qq);
		}

		if (!TextUtils.isEmpty(weibo)) {
			tv_weibo_value.setText(weibo);
		}

		if (!TextUtils.isEmpty(birthday)) {
			tv_birth_content.setText(birthday);
		}

		// pref_sex holds the label text saved by saveUserInfo. Any value other than this literal,
		// including empty, displays as female.
		if (TextUtils.equals(sex, "男")) {
			tv_sex_content.setText(getString(R.string.male));
		} else {
			tv_sex_content.setText(getString(R.string.female));
		}
	}

	/**
	 * One listener serves every clickable view and branches on its id.
	 */
	private View.OnClickListener linkmanOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.btn_back) {
				finish();

			} else if (i == R.id.rl_birth) {
				showDialog(DATE_DIALOG_ID);

			} else if (i == R.id.rl_sex) {
				showDialog(SEX_DIALOG_ID);

			} else if (i == R.id.btn_submit) {
				String email = et_email.getText().toString().trim();
				// An empty email is accepted; otherwise Utils.isEmailAddress must pass. Disabling
				// submit blocks a second concurrent request. Only FAIL_PROMPT re-enables it, and
				// SUCCESS_PROMPT closes the page.
				if (("").equals(email) || Utils.isEmailAddress(email)) {
					btn_submit.setEnabled(false);
					new UserInfoSubmitAsyncTask().execute();
				} else {
					mHandler.sendEmptyMessage(WRONG_EMAIL_PROMPT);
				}

			} else if (i == R.id.iv_dismiss) {
				// Persisting false makes setView hide the prompt on every later opening, not just
				// this one.
				SharedPreferences.Editor mEditor = mPref.edit();
				mEditor.putBoolean(
						getString(R.string.pref_show_userinfo_write_prompt),
						false);
				mEditor.commit();
				rl_prompt.setVisibility(View.GONE);

			} else if (i == R.id.rl_weibo) {
			} else if (i == R.id.tv_weibo_value) {

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mPref must exist before setView and initView, which both read it.
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		
		final SharedPreferences.Editor mEditor = mPref.edit();
		// Records that the profile page has been opened, on each creation.
		mEditor.putBoolean(getString(R.string.pref_userinfo_already_in), true);
		mEditor.commit();
		
		// Created before setView, which needs it to look up the logged-in number.
		configuration = new AndroidConfiguration(this);

		setContentView(R.layout.user_info_main);
		setView();

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void setView() {
		mYear = 1990;
		mMonth = 0;
		mDay = 1;
		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.personal_info));
		btn_back.setOnClickListener(linkmanOnClickListener);
		btn_submit = (ImageButton) topLayout.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(linkmanOnClickListener);
		btn_submit.setVisibility(View.VISIBLE);

		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		
		// installPhone serves three purposes: it is displayed, it is the avatar lookup key, and it
		// becomes userInfo's phone number.
		installPhone = LoginUserManager.getLoginedUserNumber(configuration);
		tv_phonenum.setText(installPhone);

		et_name = (EditText) findViewById(R.id.et_name);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_email = (EditText) findViewById(R.id.et_email);
		et_qq = (EditText) findViewById(R.id.et_qq);
		tv_weibo_value = (TextView) findViewById(R.id.tv_weibo_value);
		tv_weibo_value.setOnClickListener(linkmanOnClickListener);
		tv_birth_content = (TextView) findViewById(R.id.tv_birth_content);
		tv_sex_content = (TextView) findViewById(R.id.tv_sex_content);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_sex.setOnClickListener(linkmanOnClickListener);
		rl_birth = (RelativeLayout) findViewById(R.id.rl_birth);
		rl_birth.setOnClickListener(linkmanOnClickListener);

		mImageViewVip = (ImageView) findViewById(R.id.iv_vip);
		mImageViewVip.setVisibility(View.GONE);

		// 获取头像
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		// Loading the contact photo off the main thread keeps onCreate from blocking on the phone
		// book.
		new LoadImageAsyncTask().execute(installPhone);

		rl_prompt = (RelativeLayout) findViewById(R.id.rl_prompt);
		iv_dismiss = (ImageView) findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(linkmanOnClickListener);
		
		rl_weibo = (RelativeLayout) findViewById(R.id.rl_weibo);
		rl_weibo.setOnClickListener(linkmanOnClickListener);

		// 设置光标位置
		CharSequence text = et_name.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		// Defaults to true, so the prompt shows until the user dismisses it.
		isShowUserInfoWritePrompt = mPref.getBoolean(
				getString(R.string.pref_show_userinfo_write_prompt), true);
		if (isShowUserInfoWritePrompt) {
			rl_prompt.setVisibility(View.VISIBLE);
		} else {
			rl_prompt.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Maps volte 1 to 5 to the matching VIP badge; any other value hides the badge.
	 */
	private void setUserRight(boolean enableConference, int volte)
	{
		if (volte == 1) {
			// 一等
			mImageViewVip.setVisibility(View.VISIBLE);
			mImageViewVip.setImageResource(R.drawable.vip_1);
		} else if (volte == 2) {
			// 二等
			mImageViewVip.setVisibility(View.VISIBLE);
			mImageViewVip.setImageResource(R.drawable.vip_2);
		} else if (volte == 3) {
			// 三等
			mImageViewVip.setVisibility(View.VISIBLE);
			mImageViewVip.setImageResource(R.drawable.vip_3);
		} else if (volte == 4) {
			// 四等
			mImageViewVip.setVisibility(View.VISIBLE);
			mImageViewVip.setImageResource(R.drawable.vip_4);
		} else if (volte == 5) {
			// 五等
			mImageViewVip.setVisibility(View.VISIBLE);
			mImageViewVip.setImageResource(R.drawable.vip_5);
		} else {
			// 当前电话不是VIP
			mImageViewVip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread even when the background task posts to it.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// 情况的回复信息
			String textMsg = msg.getData().getString("prompt");
			if (msg.what == SUCCESS_PROMPT) {
				// Writes the submitted snapshot under the same keys initView reads, so reopening
				// the page shows what was sent.
				final SharedPreferences.Editor mEditor = mPref.edit();
				mEditor.putString("pref_phonenumber",
						userInfo.getPhonenum());
				mEditor.putString("pref_usernaem", userInfo.getName());
				mEditor.putString("pref_nickname",
						userInfo.getNickname());
				mEditor.putString("pref_sex", userInfo.getSex());
				mEditor.putString("pref_birthday",
						userInfo.getBirthday());
				mEditor.putString("pref_email", userInfo.getEmail());
				mEditor.putString("pref_qq", userInfo.getQq());
				mEditor.putString("pref_weibo", userInfo.getWeibo());
				mEditor.commit();
				// A server-supplied text replaces the default success message.
				if (textMsg != null && !textMsg.equals("")) {
					Toast.makeText(UserInfoActivity.this, textMsg,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							UserInfoActivity.this,
							getResources().getString(R.string.submit_success),
							Toast.LENGTH_SHORT).show();
				}
				finish();
			} else if (msg.what == FAIL_PROMPT) {
				// Restores the button that the submit click disabled, allowing a retry.
				btn_submit.setEnabled(true);
				if (textMsg != null && !textMsg.equals("")) {
					Toast.makeText(UserInfoActivity.this, textMsg,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(UserInfoActivity.this,
							getResources().getString(R.string.submit_fail),
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == WRONG_EMAIL_PROMPT) {
				/**
				 * 邮箱格式有误
				 */
				Toast.makeText(UserInfoActivity.this,
						getResources().getString(R.string.wrong_email_prompt),
						Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == UPDATE_WEIBO) {
				// Refills every field from preferences first, then overrides only the weibo text
				// with the screen name from the message.
				initView();
				tv_weibo_value.setText(msg.getData().getString("screenName"));
			}
			super.handleMessage(msg);
		}

	};

	private class UserInfoSubmitAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// userInfo is rebuilt from the current field texts on each submit, on the main
			// thread, and the success branch of mHandler persists this same object.
			saveUserInfo();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A "success" or "failed" result forwards the server text to mHandler. A null
				// response or any exception sends FAIL_PROMPT with no text.
				ResponseResult reponseResult = MoreConnector.resetUserInfo(
						UserInfoActivity.this, userInfo, weiboInfo, biaoji, sex);
				if (reponseResult != null) {
					String result = reponseResult.getResult();
					String text = reponseResult.getText();
					if ("success".equals(result)) {
						Message msg = Message.obtain();
						msg.what = SUCCESS_PROMPT;
						Bundle promptMessage = new Bundle();
						promptMessage.putString("prompt", text);
						msg.setData(promptMessage);
						mHandler.sendMessage(msg);

					} else if ("failed".equals(result)) {
						Message msg = Message.obtain();
						msg.what = FAIL_PROMPT;
						Bundle promptMessage = new Bundle();
						promptMessage.putString("prompt", text);
						msg.setData(promptMessage);
						mHandler.sendMessage(msg);
					}
				} else {
					mHandler.sendEmptyMessage(FAIL_PROMPT);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAIL_PROMPT);
			}
			return null;
		}

	}

	/**
	 * 日期改变的回调函数
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// monthOfYear arrives zero-based and is stored as is; only updateBirthdayDisplay adds one.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateBirthdayDisplay();
		}
	};

	/**
	 * 创建一个  时间更新对话框，性别对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder;
		// With managed dialogs the framework calls this once per id and reuses the result, so the
		// date dialog is built with the seed date only the first time.
		switch (id) {
		case SEX_DIALOG_ID:
			builder = new AlertDialog.Builder(UserInfoActivity.this);
			builder.setTitle(R.string.sex).setItems(R.array.sextype,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 of R.array.sextype is treated as male and any other item as
							// female. Either choice sets biaoji to 1.
							if (which == 0) {
								tv_sex_content.setText(R.string.male);
								sex = 1;
								biaoji = 1;
							} else {
								tv_sex_content.setText(R.string.female);
								sex = 0;
								biaoji = 1;
							}
						}
					});
			dialog = builder.create();
			break;
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		default:
			break;
		}
	}

	// 更新生日显示
	private void updateBirthdayDisplay() {
		// 显示的出生日期的格式;
		tv_birth_content.setText(new StringBuilder().append(mYear).append("-")
				.append(mMonth + 1).append("-").append(mDay));
	}

	/**
	 * 保存用户數据
	 */
	private void saveUserInfo() {
		// Builds a new object on each call. Sex and birthday are taken as the displayed label
		// text, not the numeric fields.
		userInfo = new UserInfo();
		userInfo.setPhonenum(installPhone);
		userInfo.setName(et_name.getText().toString().trim());
		userInfo.setNickname(et_nickname.getText().toString().trim());
		userInfo.setSex(tv_sex_content.getText().toString().trim());
		userInfo.setBirthday(tv_birth_content.getText().toString().trim());
		userInfo.setEmail(et_email.getText().toString().trim());
		userInfo.setQq(et_qq.getText().toString().trim());
		userInfo.setWeibo(tv_weibo_value.getText().toString().trim());
	}

	// 异步任务获取图片
	private class LoadImageAsyncTask extends AsyncTask<String, Bitmap, Void> {
		@Override
		protected Void doInBackground(String... params) {
			// The single argument is installPhone, passed in setView.
			String num = params[0];
			Bitmap bitmap = PhoneBookUtils.getContactPhoto(
					UserInfoActivity.this, num);
			if (bitmap != null) {
				// When no photo is found, nothing is published and the layout's default icon
				// remains.
				publishProgress(bitmap);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {
			// onProgressUpdate runs on the main thread, so touching the view here is allowed.
			iv_icon.setImageBitmap(values[0]);
		}

	}
}
