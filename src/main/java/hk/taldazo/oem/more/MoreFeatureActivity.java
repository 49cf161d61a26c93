/*
 * Builds and runs a grid screen of extra features: a built-in hotline entry followed by square
 * apps fetched from a server for the logged-in user. onCreate calls initView, which starts
 * GetSquareAppTask in the background, wires the grid and the back button. When the task finishes,
 * it filters the list down to enabled apps and posts UPDATEUI to mHandler, which calls InitDate to
 * put the hotline entry at index 0 and bind the adapter. Taps on the grid are routed by position
 * and by each app's target code to the hotline page, a browser, another installed app or an in-app
 * web view.
 */
package hk.taldazo.oem.more;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.network.ResponseResult;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.facade.bo.SquareAppInfo;
import hk.taldazo.facade.network.MoreConnector;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.adapter.MoreFeatureAdapter;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.module.ActivityBuilder;

import java.util.ArrayList;
import java.util.List;

public class MoreFeatureActivity extends ActivityPageBase implements
		AdapterView.OnItemClickListener,
		View.OnClickListener{

	private static final String SQUARE_TYPE = "other";

	private MoreFeatureAdapter moreFeatures;
	/**
	 * Shared between the background task and the click handler; the task replaces the whole
	 * reference, and each index must match the grid position it was bound to, since onItemClick
	 * looks items up by position.
	 */
	private List<SquareAppInfo> Featurelist = new ArrayList<SquareAppInfo>();
	private GridView my_featuresm_gv;
	private ConfigurationEx configuration;

	private String installPhone;

	/**
	 * Message code that mHandler checks before rebuilding the grid.
	 */
	private int UPDATEUI = 8888;
	
	private int screenWidth;
	
	private String OPTIONE = "drawable://"+R.drawable.bg_hotline_up;
	private String SLOTS = "drawable://"+R.drawable.slotmc;
	
	private View topLayout;
	private ImageButton btn_back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morefeatures);
		configuration = new AndroidConfiguration(this);
		initView();
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage and therefore
	 * InitDate run on the UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == UPDATEUI) {
				InitDate() ;
			}
			
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Puts the hotline entry first, which is why onItemClick treats position 0 specially, then
	 * builds a new adapter over the current list.
	 */
	private void InitDate() {
		SquareAppInfo appIFo = new SquareAppInfo();
		appIFo.setTitle(getString(R.string.hotlin));
		appIFo.setIconUrl(OPTIONE);
		Featurelist.add(0, appIFo);
		
		SquareAppInfo appInfo = new SquareAppInfo();
		appInfo.setTitle(getString(R.string.slotmachine_wrap));
		appInfo.setIconUrl(SLOTS);
		
		// Each cell is square with side (screenWidth - 100) / 4; for a 1080-pixel-wide screen that
		// is 980 / 4 = 245 pixels.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams((screenWidth-100)/4, (screenWidth-100)/4) ;
		moreFeatures = new MoreFeatureAdapter(this, Featurelist,mParams);
		my_featuresm_gv.setAdapter(moreFeatures);
	}

	private void initView() {
		screenWidth = ContextUtils.getScreenWidth(this);
		installPhone = LoginUserManager.getLoginedUserNumber(configuration);
		// Started before the grid is looked up; this is fine because onPostExecute runs later on
		// the main thread, after initView has assigned my_featuresm_gv.
		new GetSquareAppTask().execute();
		my_featuresm_gv = (GridView) findViewById(R.id.my_featuresm_gv);
		my_featuresm_gv.setOnItemClickListener(this);
		
		topLayout = findViewById(R.id.top_layout);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back) ;
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title) ;
		tv_title.setText(getResources().getString(R.string.setmore));
		
		btn_back.setOnClickListener(this) ;
	}
	
	private void statrtActivity() {
		Intent intent = new Intent(this, HotLineActivity.class);
		startActivity(intent);
	}
	
	private void statrtStorActivity() {
		
		// The slot machine page is opened only when ContextUtils reports a network connection;
		// otherwise a long toast is shown.
		if (ContextUtils.getNetWorkSate(this)) {
			Intent intent = new Intent(this, SlotMachineActivity.class);
			startActivity(intent);
		}
		else {
			Toast.makeText(this, getString(R.string.nonetwordremindtext), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Position 0 is always the hotline entry inserted by InitDate, so it never reaches the
		// target checks.
		if (position == 0) {
			statrtActivity();
		}
		else {
			boolean isShowInBrower = false;
			// Target code 1 opens the app's URL in a browser, 2 tries a native app, and any other
			// value falls through to the in-app web view.
			if (Featurelist.get(position)
					.getTarget() == 1) {
				isShowInBrower = true;
			}
			boolean isShowNativeApp = false;
			if (Featurelist.get(position)
					.getTarget() == 2) {
				isShowNativeApp = true;
			}
			String pageUrl = Featurelist.get(position).getUrl();
			if (isShowInBrower) {
				ContextUtils.openUrlInBrower(this, pageUrl);
			} else if (isShowNativeApp) {
				String startParam = Featurelist.get(position)
						.getStartParam();
				// With no start parameter, a target-2 item behaves like a plain web item.
				if (TextUtils.isEmpty(startParam)) {
					ActivityBuilder.openUrlInWebview(this, pageUrl,
							Featurelist.get(position).getTitle(), Featurelist
									.get(position).isAppCacheEnabled());
				} else {
					try {
						// startParam has the form "packageName#className"
						String[] params = startParam.split("#");
						String packageName = params[0];
						String className = params[1];
						// Falls back to the web view when the package name is empty or not
						// installed on the device.
						if (TextUtils.isEmpty(packageName)
								|| !ContextUtils.appInstalledOrNot(this,
										packageName)) {
							ActivityBuilder.openUrlInWebview(this, pageUrl,
									Featurelist.get(position).getTitle(),
									Featurelist.get(position)
											.isAppCacheEnabled());
						} else {
							ContextUtils.startApp(this, packageName, className);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				ActivityBuilder.openUrlInWebview(this, pageUrl, Featurelist
						.get(position).getTitle(), Featurelist.get(position)
						.isAppCacheEnabled());
			}
		}
	}

	@Override
	public void onClick(View v) {
		int ViewId = v.getId();
		if (ViewId  == R.id.btn_back) {
			finish() ;
		}
	}

	private class GetSquareAppTask extends
			AsyncTask<Void, Void, List<SquareAppInfo>> {

		@Override
		protected List<SquareAppInfo> doInBackground(Void... params) {
			// Runs off the main thread; SQUARE_TYPE selects which group of square apps the server
			// returns.
			ResponseResult reponseResult = MoreConnector.getSquareAppList(
					MoreFeatureActivity.this, installPhone, SQUARE_TYPE);
			if (reponseResult != null) {
				if (reponseResult.isSuccess()) {
					// Unchecked cast; the result data is assumed to be a list of SquareAppInfo
					// whenever the response reports success.
					return (List<SquareAppInfo>) (reponseResult.getResultData());
				}
			}
			// Null covers both no response and an unsuccessful one; onPostExecute treats both like
			// an empty result.
			return null;
		}

		@Override
		protected void onPostExecute(List<SquareAppInfo> appInfoList) {
			if (appInfoList != null && appInfoList.size() > 0) {
				// Only a non-empty result replaces the list, so on failure the original empty list
				// is kept and the grid shows just the hotline entry.
				Featurelist = appInfoList;
				// Removes disabled apps in place; i advances only when an item is kept, because
				// removal shifts the next item into index i. For [enabled, disabled, disabled,
				// enabled] the loop ends with two items.
				for (int i = 0; i < Featurelist.size();) {
					if (!(Featurelist.get(i).isEnable())) {
						Featurelist.remove(i);
					} else {
						i++;
					}
				}

			}
			// Sent in every case, so the grid is built even when the fetch failed.
			mHandler.sendEmptyMessage(UPDATEUI) ;
		}
	}

}
