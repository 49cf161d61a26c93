/*
 * Shows the version-update screen for a given UpdateVersionInfo, wrapped in an AsyncTask that can
 * display a progress dialog first. The helper holds the activity, configuration and progress flag.
 * Each startCheckUpdate call creates a fresh task, which reads the flag and configuration back
 * through its helper reference. The task's background step returns true without doing any work, so
 * onPostExecute takes the update branch, and the update screen opens only when version info was
 * passed in.
 */
package hk.taldazo.oem.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.bo.UpdateVersionInfo;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.module.ActivityBuilder;

public class AutoUpdateHelper {

	private final Activity activity;
	private final ConfigurationEx configuration;
	private final boolean mIsShowProgress;

	public AutoUpdateHelper(Activity activity, ConfigurationEx configuration) {
		// Defaults to showing the progress dialog.
		this(activity, configuration, true);
	}

	public AutoUpdateHelper(Activity activity, ConfigurationEx configuration, boolean isShowProgress) {
		this.activity = activity;
		this.configuration = configuration;
		this.mIsShowProgress = isShowProgress;
	}

	public void startCheckUpdate() {
		new CheckUpdateAsyncTask(activity, this).execute();
	}
	
	public void startCheckUpdate(UpdateVersionInfo updateVersionInfo) {
		new CheckUpdateAsyncTask(activity, this, updateVersionInfo).execute();
	}

	/**
	 * Static, so it reaches the helper only through the explicit reference it is given.
	 */
	private static class CheckUpdateAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private final AutoUpdateHelper mAutoUpdateHelper;
		private ProgressDialog progressDialog = null;
		private Activity activity = null;
		
		private UpdateVersionInfo updateVersionInfo;

		public CheckUpdateAsyncTask(Activity activity, AutoUpdateHelper autoUpdateHelper ) {
			this.activity = activity;
			this.mAutoUpdateHelper = autoUpdateHelper;
		}
		
		public CheckUpdateAsyncTask(Activity activity, AutoUpdateHelper autoUpdateHelper, UpdateVersionInfo updateVersionInfo ) {
			this.activity = activity;
			this.mAutoUpdateHelper = autoUpdateHelper;
			this.updateVersionInfo = updateVersionInfo;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created only when an activity is present and the helper asks for
			// progress. show() and dismiss() are wrapped so that a failure there is printed rather
			// than ending the task.
			if (activity != null && mAutoUpdateHelper != null && mAutoUpdateHelper.mIsShowProgress) {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage(activity.getString(R.string.submiting));

				try {
					progressDialog.show();
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
				// Cleared so the task does not keep the dismissed dialog.
				progressDialog = null;
			}
			if (activity != null && mAutoUpdateHelper != null) {
				if (result == null) {
					ContextUtils.showToast(activity, R.string.failed_to_checknewest_version);
				} else if (result) {
					// The file size goes through Integer.parseInt, so it must be a decimal int
					// string or a NumberFormatException is thrown on the UI thread.
					if(updateVersionInfo!=null){
						ActivityBuilder.showVersionUpdate(activity, mAutoUpdateHelper.configuration
								,updateVersionInfo.getVersion()
								, updateVersionInfo.getNote()
								, updateVersionInfo.getUrl()
								, Integer.parseInt(updateVersionInfo.getFileSize())
								, updateVersionInfo.getMd5());
					}
				} else {
					ContextUtils.showToast(activity, R.string.alreay_newest_version);
				}
			}
		}

	}
}
