/*
 * Settings screen: it shows the logged-in number and a display name from preferences, and routes
 * taps on setup rows to help, rate, introduction, password change, recharge, VIP, about, update
 * check and logout. Every row tap goes through one shared SetupLinearLayout listener that switches
 * on the view id, and both checkboxes share one change listener that writes each value to its own
 * store. The update check runs in CheckUpdateVersionTask, which compares the installed version
 * name with the server's through compareVersion. Logout asks for confirmation, then LogoutTask
 * logs out, waits, opens the login screen and closes this one.
 */
package hk.taldazo.oem.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.taldazo.common.log.LogcatService;
import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.bo.UpdateVersionInfo;
import hk.taldazo.facade.module.TaldaZoActivityManager;
import hk.taldazo.facade.module.ProgressAsyncTask;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.LoginActivity;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.module.ActivityBuilder;
import hk.taldazo.oem.ui.DynamicWebAppActivity;
import hk.taldazo.oem.util.AutoUpdateHelper;
import hk.taldazo.oem.view.SetupLinearLayout;

public class SettingPageActivity extends ActivityPageBase implements
		View.OnClickListener {

	private static final String TAG = "SettingPageActivity";
	/**
	 * Holds the "Allow" preference value read when the views were set up; here it is only passed
	 * to setChecked and logged.
	 */
	private boolean isup;
	private View topLayout;
	private ImageButton btn_back;
	private TextView tv_title;
	private ImageView iv_icon;
	private TextView tv_username;
	private TextView tv_own_phone_num;
	private ImageView iv_vip;
	private RelativeLayout rl_userinfo_bg;
	/**
	 * Logged-in user number read once in onCreate; it is shown in the header and appended to the
	 * VIP page address.
	 */
	private String installPhone;
	private final static int NETERROR = 0;
	private ConfigurationEx configuration;
	private CheckBox chkSyncContact;
	private CheckBox ckhuibo;
	/**
	 * Default shared preferences, holding the display name keys and the "Allow" flag written by
	 * the ckhuibo checkbox.
	 */
	private SharedPreferences mPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configuration = new AndroidConfiguration(this);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.clinic_page).setVisibility(View.GONE);
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		installPhone = LoginUserManager.getLoginedUserNumber(configuration);
		tv_own_phone_num = (TextView) findViewById(R.id.tv_own_phone_num);
		tv_own_phone_num.setText(installPhone);
		tv_username = (TextView) findViewById(R.id.tv_username);
		// setView finds and wires the remaining views, so it has to run after setContentView and
		// before any listener can fire.
		setView();
		
		LoginUserManager.getLoginedUser(configuration);
	}

	/**
	 * Picks the header name: a stored nickname wins, then the value under "pref_usernaem",
	 * otherwise the label is cleared. Example: an empty nickname and a name of "abc" show "abc".
	 */
	private void initView() {
		String nickname = mPref.getString("pref_nickname","");
		if (!TextUtils.isEmpty(nickname)) {
			tv_username.setText(nickname);
		} else {
			String name = mPref.getString("pref_usernaem","");
			if (!TextUtils.isEmpty(name)) {
				tv_username.setText(name);
			} else {
				tv_username.setText("");
			}
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, not only in onCreate, so a name saved while another screen was on
		// top appears on return.
		initView();
		super.onResume();
	}

	/**
	 * Maps levels 1 to 5 to the matching badge drawable and makes the badge visible; any other
	 * value, including 0 or a negative number, hides it.
	 */
	private void setUserRight(int vip) {
		if (vip == 1) {
			iv_vip.setVisibility(View.VISIBLE);
			iv_vip.setImageResource(R.drawable.vip_1);
		} else if (vip == 2) {
			iv_vip.setVisibility(View.VISIBLE);
			iv_vip.setImageResource(R.drawable.vip_2);
		} else if (vip == 3) {
			iv_vip.setVisibility(View.VISIBLE);
			iv_vip.setImageResource(R.drawable.vip_3);
		} else if (vip == 4) {
			iv_vip.setVisibility(View.VISIBLE);
			iv_vip.setImageResource(R.drawable.vip_4);
		} else if (vip == 5) {
			iv_vip.setVisibility(View.VISIBLE);
			iv_vip.setImageResource(R.drawable.vip_5);
		} else {
			iv_vip.setVisibility(View.GONE);
		}
	}

	private void setView() {
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_username = (TextView) findViewById(R.id.tv_username);
		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		rl_userinfo_bg = (RelativeLayout) findViewById(R.id.rl_userinfo_bg);
		// Taps on the header area reach this activity's onClick, which opens the user info screen.
		rl_userinfo_bg.setOnClickListener(this);
		iv_vip.setOnClickListener(this);

		SetupLinearLayout setupTaldazoAgent = (SetupLinearLayout) findViewById(R.id.setupitem_taldazo_agent);
		// Every setup row shares setupViewSelectedListener, whose onClick tells the rows apart by
		// view id.
		setupTaldazoAgent.setOnSetupViewSelectedListener(setupViewSelectedListener);
		
		SetupLinearLayout setupRechargeCard = (SetupLinearLayout) findViewById(R.id.setupitem_software_dial_recharge_card);
		setupRechargeCard.setOnSetupViewSelectedListener(setupViewSelectedListener);
		
		SetupLinearLayout setupOpenVip = (SetupLinearLayout) findViewById(R.id.setupitem_open_vip);
		setupOpenVip.setOnSetupViewSelectedListener(setupViewSelectedListener);
		
		SetupLinearLayout setupTaldazoRate = (SetupLinearLayout) findViewById(R.id.setupitem_taldazo_rate);
		setupTaldazoRate.setOnSetupViewSelectedListener(setupViewSelectedListener);
		
		SetupLinearLayout setupDialIntroduce = (SetupLinearLayout) findViewById(R.id.setupitem_software_dial_introduce);
		setupDialIntroduce.setOnSetupViewSelectedListener(setupViewSelectedListener);
		
		SetupLinearLayout setupHelp = (SetupLinearLayout) findViewById(R.id.setupitem_help);
		setupHelp.setOnSetupViewSelectedListener(setupViewSelectedListener);

		SetupLinearLayout setupGuide = (SetupLinearLayout) findViewById(R.id.setupitem_guide);
		setupGuide.setOnSetupViewSelectedListener(setupViewSelectedListener);

		SetupLinearLayout setupAboutTaldazo = (SetupLinearLayout) findViewById(R.id.setupitem_aboutcloudcall);
		setupAboutTaldazo
				.setOnSetupViewSelectedListener(setupViewSelectedListener);

		SetupLinearLayout setupSoftwareUpdate = (SetupLinearLayout) findViewById(R.id.setupitem_software_update);
		setupSoftwareUpdate
				.setOnSetupViewSelectedListener(setupViewSelectedListener);

		// parseBoolean yields true only for a case-insensitive "true", so any other string hides
		// the update row.
		boolean autoUpdateEnabled = Boolean.parseBoolean(getString(R.id.taldazo_autoupdate_enabled));
		setupSoftwareUpdate.setVisibility(autoUpdateEnabled ? View.VISIBLE
				: View.GONE);

		SetupLinearLayout setupLogout = (SetupLinearLayout) findViewById(R.id.setupitem_logout);
		setupLogout.setOnSetupViewSelectedListener(setupViewSelectedListener);
		
		SetupLinearLayout setupModifyPwd = (SetupLinearLayout) findViewById(R.id.setupitem_modify_pwd);
		setupModifyPwd.setOnSetupViewSelectedListener(setupViewSelectedListener);

		chkSyncContact = (CheckBox) findViewById(R.id.synccontact);
		// Set from the stored configuration before the listener is attached, so this initial value
		// is not written back.
		chkSyncContact.setChecked(configuration.isAllowSyncContact());
		chkSyncContact.setOnCheckedChangeListener(onCheckedChangeListener);

		ckhuibo = (CheckBox) findViewById(R.id.ckhuibo);
		ckhuibo.setOnCheckedChangeListener(onCheckedChangeListener);
		// Defaults to true when "Allow" was never stored, as CallEventManage reads it. The listener
		// is already attached, so a true fires it and writes the same value back.
		isup = mPref.getBoolean("Allow", true);
		ckhuibo.setChecked(isup);
		Log.i(TAG, isup + "");
		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.setup));
		btn_back.setOnClickListener(this);
	}

	private SetupLinearLayout.OnSetupViewSelectedEventListener setupViewSelectedListener = new SetupLinearLayout.OnSetupViewSelectedEventListener() {
		@Override
		public void onSetupViewSelected(View view) {
		}
		@Override
		public void onClick(View view) {
			// Dispatches on the id of the tapped row; most branches start another screen with an
			// explicit Intent.
			int id = view.getId();
			if (id == R.id.setupitem_help) {
				onStartAboutWebActivity();
			} else if (id == R.id.setupitem_logout) {
				// When log recording is enabled, the logcat service is stopped before the
				// confirmation dialog appears; any throwable from stopService is printed and
				// ignored, so the dialog still shows.
				boolean allowRecordLog = Boolean.parseBoolean(getString(R.id.allow_record_log));
				if (allowRecordLog) {
					try {
						Intent intent = new Intent(SettingPageActivity.this,
								LogcatService.class);
						stopService(intent);
					} catch (Throwable tr) {
						tr.printStackTrace();
					}
				}

				showLogoutDialog();
			} else if (id == R.id.setupitem_aboutcloudcall) {
				onStartAboutTaldazoActivity();
			} else if (id == R.id.setupitem_software_update) {
				// Without a network connection the check is not started, and the failure toast is
				// shown instead.
				boolean isConnected = ContextUtils.getNetWorkSate(SettingPageActivity.this);
				if (isConnected) {
					new CheckUpdateVersionTask(SettingPageActivity.this)
							.execute();
				} else {
					ContextUtils.showToast(SettingPageActivity.this,
							R.string.signin_failed_info);
				}
			} else if (id == R.id.setupitem_taldazo_rate) {
				Intent intent = new Intent(SettingPageActivity.this,
						DynamicWebAppActivity.class);
				// Passes the page address and header text as the "url" and "title" extras, the
				// same pair used for the help page.
				intent.putExtra("url",
						getResources().getString(R.string.taldazo_rate_url));
				intent.putExtra(
						"title",
						getResources().getString(R.string.taldazo_rate));
				startActivity(intent);
			} else if (id == R.id.setupitem_guide) {
			} else if (id == R.id.setupitem_software_dial_introduce) {
				Intent intent = new Intent(SettingPageActivity.this,
						DialIntroduceActivity.class);
				startActivity(intent);
			} else if(id == R.id.setupitem_modify_pwd){
				Intent intent = new Intent(SettingPageActivity.this,ModifyPasswordActivity.class);
				startActivity(intent);
			} else if(id == R.id.setupitem_taldazo_agent){
				
			} else if(id == R.id.setupitem_software_dial_recharge_card){
				Intent intent = new Intent(SettingPageActivity.this, RechargeActivity.class);
				startActivity(intent);
			} else if (id == R.id.setupitem_open_vip) {
	            String urls = SettingPageActivity.this.getString(R.string.default_vip_url);
	            // Joined with "&", so the configured base address is expected to already carry a
	            // query string; for example a base ending in "?a=1" and the number 123 give
	            // "?a=1&username=123".
	            String url = urls + "&username=" + installPhone; 
	            Log.i(TAG, "Shine"+url);
	            ActivityBuilder.openUrlInWebview(SettingPageActivity.this, url, "充值VIP",
	                    true);
			}
		}
	};

	/**
	 * Only the positive button acts: it finishes the main activity and then starts LogoutTask. The
	 * neutral button has no listener, so it only dismisses the dialog.
	 */
	private void showLogoutDialog() {
		android.app.Dialog alertDialog = new AlertDialog.Builder(this).setTitle(
				R.string.logout).setMessage(R.string.remindtologout)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								TaldaZoActivityManager.getMainActivity().finish();
								new LogoutTask()
										.execute();
							}
						}).setNeutralButton(R.string.cancel, null).create();
		alertDialog.show();
	}

	protected void onStartAboutWebActivity() {
		Intent intent = new Intent(SettingPageActivity.this,
				DynamicWebAppActivity.class);
		intent.putExtra("url", getResources()
				.getString(R.string.help_page_url));
		intent.putExtra("title", getResources()
				.getString(R.string.help));
		startActivity(intent);
	}

	protected void onStartAboutTaldazoActivity() {
		Intent intent = new Intent(SettingPageActivity.this,
				AboutTaldazoActivity.class);
		startActivity(intent);
	}

	/***
	 * compare 2 version return true if version2 >version1;
	 */
	public static boolean compareVersion(String version1, String version2) {
		// An empty or null version on either side counts as not newer.
		if (TextUtils.isEmpty(version2) || TextUtils.isEmpty(version1)) {
			return false;
		}

		// Dots are replaced by tabs and the string is split on tabs, yielding one string per
		// numeric part.
		String[] version1Split = version1.replace('.', '\t').split("\t");
		String[] version2Split = version2.replace('.', '\t').split("\t");

		// Walks only the parts of version2; parts missing from version1 count as 0, and extra
		// parts of version1 are ignored. Example: "1.2" against "1.2.1" compares 1=1, 2=2, then
		// 0<1 and returns true; "1.2.1" against "1.2" stops after two equal parts and returns
		// false.
		for (int i = 0; i < version2Split.length; i++) {
			int q1 = 0;
			int q2 = 0;
			try {
				if (i < version1Split.length)
					q1 = Integer.parseInt(version1Split[i]);
				q2 = Integer.parseInt(version2Split[i]);
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}

			// The first differing part decides; equal versions fall through to false.
			if (q2 > q1) {
				return true;
			} else if (q2 < q1) {
				return false;
			}
		}
		return false;
	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// One listener serves both checkboxes, told apart by identity: contact sync goes to
			// the configuration, and ckhuibo goes to the "Allow" preference, committed
			// synchronously.
			if (buttonView == chkSyncContact) {
				configuration.setAllowSyncContact(isChecked);
			}else if(buttonView == ckhuibo){
				mPref.edit().putBoolean("Allow", isChecked).commit();
			}
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.rl_userinfo_bg) {
			onStartUserInfoActivity();
		}
	}

	protected void onStartUserInfoActivity() {
		Intent intent = new Intent(this, UserInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Queries the server version off the UI thread and reports through publishProgress, so the
	 * outcome is handled on the UI thread; the Boolean result only tells whether the query threw.
	 */
	private class CheckUpdateVersionTask extends
			ProgressAsyncTask<Void, UpdateVersionInfo, Boolean> {
		public CheckUpdateVersionTask(Context context) {
			super(context);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				ResponseResult reponseResult = MoreConnector
						.getUpdateLastVersion(SettingPageActivity.this);
				UpdateVersionInfo updateVersionInfo = (UpdateVersionInfo) reponseResult
						.getResultData();
				// A missing result is published as null, which onProgressUpdate treats the same as
				// already being up to date.
				if (updateVersionInfo != null) {
					// 大于则需要提示升级
					if (compareVersion(ContextUtils.getVersionName(SettingPageActivity.this),updateVersionInfo.getVersion())) {
						publishProgress(updateVersionInfo);
					} else {
						publishProgress((UpdateVersionInfo) null);
					}
				} else {
					publishProgress(updateVersionInfo);
				}

				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Reached only after an exception; onPostExecute then shows the failure toast.
			return false;
		}

		@Override
		protected void onProgressUpdate(UpdateVersionInfo... updateVersionInfo) {
			// A non-null value means the server version is newer and AutoUpdateHelper takes over
			// the prompt; null shows the already-newest toast.
			if (updateVersionInfo[0] != null) {
				AutoUpdateHelper autoUpdateHelper = new AutoUpdateHelper(
						SettingPageActivity.this, configuration);
				autoUpdateHelper.startCheckUpdate(updateVersionInfo[0]);
			} else {
				ContextUtils.showToast(SettingPageActivity.this,
						R.string.alreay_newest_version);
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (!result.booleanValue()) {
				ContextUtils.showToast(SettingPageActivity.this,
						R.string.signin_failed_info);
			}
		}
	}

	/**
	 * Runs on LogoutTask's background thread and logs out through LoginUserManager with the shared
	 * configuration.
	 */
	private void logoutcloudcall() {
		LoginUserManager.logout(configuration);
	}

	/**
	 * Shows a blocking progress dialog, logs out in the background, then swaps this screen for the
	 * login screen.
	 */
	private class LogoutTask extends AsyncTask<String, Object, Void> {
		private ProgressDialog progressDialog;

		public LogoutTask() {
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable are both false, so the user cannot dismiss the dialog
			// while logout runs.
			progressDialog = ProgressDialog.show(SettingPageActivity.this,
					null, getString(R.string.logouting), false, false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(String... arg0) {
			logoutcloudcall();
			try {
				// Keeps the progress dialog up for two extra seconds after the logout call
				// returns.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Dismissal errors are caught so that the login screen is still opened and this
				// activity still finishes.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Intent intent = new Intent(SettingPageActivity.this,
					LoginActivity.class);
			startActivity(intent);
			SettingPageActivity.this.finish();
		}
	}
}
