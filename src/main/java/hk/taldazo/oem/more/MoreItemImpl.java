/*
 * Holds the click behaviour for each "more" menu entry that MoreItemFactoryEx creates. Most items
 * just start a fixed activity from the stored Activity when clicked. BalanceMoreItem shows a
 * progress dialog, loads the user's balance in a background task and shows it in an alert dialog
 * or a failure toast. FreeMoreItem opens a web view at a URL built from a string resource and the
 * logged-in user's number.
 */
package hk.taldazo.oem.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.facade.bo.Balance;
import hk.taldazo.facade.bo.User;
import hk.taldazo.facade.config.FrameworkConfig;
import hk.taldazo.facade.network.UserConnector;
import hk.taldazo.facade.tab.more.MoreItemBase;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.module.ActivityBuilder;

class MoreItemImpl {

	public static class SetupMoreItem extends MoreItemBase {
		private final Activity mActivity;

		public SetupMoreItem(Activity activity, FrameworkConfig.MoreItem moreItem) {
			super(moreItem);
			this.mActivity = activity;
		}

		@Override
		public void onClickView(View view) {
			Intent intent = new Intent(mActivity, SettingPageActivity.class);
			mActivity.startActivity(intent);
		}
	}
	
	public static class RechargeMoreItem extends MoreItemBase {
		private final Activity mActivity;
	
		public RechargeMoreItem(Activity activity, FrameworkConfig.MoreItem moreItem) {
			super(moreItem);
			this.mActivity = activity;
		}
	
		@Override
		public void onClickView(View view) {
			Intent intent = new Intent(mActivity,RechargeMainActivity.class);
			mActivity.startActivity(intent);
			
		}
		
	}

	public static class BalanceMoreItem extends MoreItemBase {
		private final Activity mActivity;
		private final ConfigurationEx configuration;
		/**
		 * Created lazily on first show and reset to null on hide, so each balance query gets a
		 * fresh dialog.
		 */
		private ProgressDialog progressDialog = null ;

		public BalanceMoreItem(Activity activity,
				ConfigurationEx configuration, FrameworkConfig.MoreItem moreItem) {
			super(moreItem);
			this.mActivity = activity;
			this.configuration = configuration;
		}
		
		@Override
		public void onClickView(View view) {
			// The dialog is shown before the task starts so it is already visible while the
			// request runs.
			showProgressDialog() ;
			new GetBalanceTask().execute();
		}
		
		private void showProgressDialog() {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(mActivity);
				progressDialog.setMessage(mActivity.getString(R.string.submiting));
			}
			// Errors from showing the dialog are only logged, so the balance request still goes
			// ahead.
			try {
				progressDialog.show();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		private void hideProgressDialog() {
			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cleared even when dismiss throws, so the next showProgressDialog builds a new
				// dialog instead of reusing this one.
				progressDialog = null;
			}
		}

		private class GetBalanceTask extends AsyncTask<Void, Void, ResponseResult> {

			@Override
			protected ResponseResult doInBackground(Void... params) {
				// The user number and the balance request are both fetched on the background
				// thread.
				String userNumber = LoginUserManager.getLoginedUserNumber(configuration);
				ResponseResult responseResult = UserConnector.getBalance(mActivity, userNumber);
				return responseResult;
			}

			@Override
			protected void onPostExecute(ResponseResult responseResult) {
				// Hidden first so the dialog closes on every outcome, including a null response.
				hideProgressDialog();
				
				if (responseResult != null && responseResult.isSuccess()) {
					// Assumes a successful response carries a Balance object as its result data.
					Balance balance = (Balance) responseResult.getResultData();
					// An empty balance string is treated the same as a failed request and produces
					// the same toast.
					if (!TextUtils.isEmpty(balance.getBalance())) {
						
						 AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					        builder.setTitle(R.string.moreitem_balance);
					        builder.setMessage("您的余额为"+balance.getBalance()+"点");
					        builder.setIcon(0);
					        builder.setPositiveButton(R.string.ok, null);
					        // Not cancelable, so the dialog can only be closed with the OK button,
					        // whose listener is null and just dismisses it.
					        builder.setCancelable(false);
					        
					        // Errors from showing the dialog are caught and logged instead of
					        // being allowed to propagate.
					        try {
					            builder.show();
					        } catch (Throwable ex) {
					            ex.printStackTrace();
					        }
					} else {
						Toast.makeText(mActivity, "查询失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mActivity, "查询失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	public static class MoreMoreItem extends MoreItemBase {
		private final Activity mActivity;

		public MoreMoreItem(Activity activity, FrameworkConfig.MoreItem moreItem) {
			super(moreItem);
			this.mActivity = activity;
		}

		@Override
		public void onClickView(View view) {
			Intent intent = new Intent(mActivity, MoreFeatureActivity.class);
			mActivity.startActivity(intent);
		}
	}

	public static class FreeMoreItem extends MoreItemBase {
		private final Activity mActivity;
		private final ConfigurationEx configuration;

		public FreeMoreItem(Activity activity, ConfigurationEx configuration,
				FrameworkConfig.MoreItem moreItem) {
			super(moreItem);
			this.mActivity = activity;
			this.configuration = configuration;
		}

		@Override
		public void onClickView(View view) {

			// The logged-in user's number is appended to the URL below.
			User user = LoginUserManager.getLoginedUser(configuration);
			
			String urls;
			urls = mActivity.getString(R.string.default_Group_purchase_url);
			// Appended with "&", so the resource URL is expected to already contain a query
			// string; the user number is inserted without URL encoding.
			String url = urls + "&code=account&op=directlogin&username="
					+ user.getUserNumber();

			// The final argument passes true, turning on app caching for this web view.
			ActivityBuilder.openUrlInWebview(mActivity, url, "我的商城", true);
		}
	}
	
	public static class GameMoreItem extends MoreItemBase {
		private final Activity mActivity;

		public GameMoreItem(Activity activity, FrameworkConfig.MoreItem moreItem) {
			super(moreItem);
			this.mActivity = activity;
		}

		@Override
		public void onClickView(View view) {
			Intent intent = new Intent(mActivity, GameActivity.class);
			mActivity.startActivity(intent);
		}
	}
	
	public static class ChairtMoreItem extends MoreItemBase {
		private final Activity mActivity;

		public ChairtMoreItem(Activity activity, FrameworkConfig.MoreItem moreItem) {
			super(moreItem);
			this.mActivity = activity;
		}

		@Override
		public void onClickView(View view) {
			Intent intent = new Intent(mActivity, CharityShakeActivity.class);
			mActivity.startActivity(intent);
		}
	}

	public static class MoneyMoreItem extends MoreItemBase {
		private final Activity mActivity;

		public MoneyMoreItem(Activity activity, FrameworkConfig.MoreItem moreItem) {
			super(moreItem);
			this.mActivity = activity;
		}

		@Override
		public void onClickView(View view) {
			Intent intent = new Intent(mActivity, EarnMoneyActivity.class);
			mActivity.startActivity(intent);
		}
	}
}
