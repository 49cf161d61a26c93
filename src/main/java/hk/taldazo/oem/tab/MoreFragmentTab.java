/*
 * Shows the "more" tab's ad area, extending the facade tab of the same name: image ads appear
 * either as one clickable picture or as an auto-advancing carousel with a dot indicator, and text
 * ads rotate in a ViewFlipper. onCreate builds the configuration and the ad manager and registers
 * this class as its listener. onInitView binds the views, restores both ad lists from the saved
 * Bundle, and either redraws from them or asks the manager for both ad types. Each list that
 * arrives through onAdvListDataReceivedCallBack replaces its stored list and redraws only its own
 * area.
 */
package hk.taldazo.oem.tab;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.bo.Balance;
import hk.taldazo.facade.tab.more.IMoreItemFactory;
import hk.taldazo.facade.user.LoginUserManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.adapter.MoreAdvImageAdapter;
import hk.taldazo.oem.adv.AdvMangerUtil;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.module.ActivityBuilder;
import hk.taldazo.oem.more.MoreItemFactoryEx;
import hk.taldazo.oem.util.ImageLoaderUtils;
import hk.taldazo.oem.view.CircleFlowIndicator;
import hk.taldazo.oem.view.Scrollview;
import hk.taldazo.oem.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreFragmentTab extends hk.taldazo.facade.tab.MoreFragmentTab implements View.OnClickListener, AdvMangerUtil.OnAdvListDataReceivedCallBackListener,Scrollview.OnScrollViewInterceptTouchEventListener{
	private static final String TAG = "MoreFragmentTab";

	/**
	 * Bundle key for the image-ad list; KEY_FOR_LIST1 holds the text-ad list, and both are read
	 * back as Serializable lists in onInitView.
	 */
	private static final String KEY_FOR_LIST = "key_for_list";
	private static final String KEY_FOR_LIST1 = "key_for_list1";
	
	/**
	 * Placeholder drawable, shown before image ads arrive and whenever an ad image fails to load
	 * or has an empty URI.
	 */
	private static final int NO_LOGIN_ICON_ID = R.drawable.home_tab_adv;

	/**
	 * RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and decoded images are cached
	 * both in memory and on disk.
	 */
	private static final DisplayImageOptions displayImageOptions1 = new DisplayImageOptions.Builder()
			.showImageOnFail(NO_LOGIN_ICON_ID).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageForEmptyUri(NO_LOGIN_ICON_ID).cacheInMemory(true)
			.cacheOnDisc(true).build();

	private ConfigurationEx configuration;

	private ViewFlow viewFlow;

	private CircleFlowIndicator indic;

	/**
	 * Image ads; like mAdvTXList it is final and is only cleared and refilled, never reassigned.
	 */
	private final List<AdDetailData> mAdvTabList = new ArrayList<AdDetailData>();

	private final List<AdDetailData> mAdvTXList = new ArrayList<AdDetailData>();

	private ViewFlipper viewFlipper;

	private FrameLayout frameLayout;

	private ImageView today_adv_iv;

	private AdvMangerUtil advManager;

	private ProgressDialog progressDialog = null;
	
	private String installPhone;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		configuration = new AndroidConfiguration(getActivity());
		
		// Read once at creation; GetBalanceTask puts it into its request as "telnumber" when it is
		// not null.
		installPhone = LoginUserManager.getLoginedUserNumber(configuration);
		
		advManager = new AdvMangerUtil(getActivity(), configuration);
		// The listener must be registered before loadAdvData runs, otherwise results would not
		// reach onAdvListDataReceivedCallBack.
		advManager.setAdvListener(this);
	}

	@Override
	protected void onInitView(View contentView, Bundle savedInstanceState) {

		initContentView(contentView);
		// Called while mAdvTXList is still empty, so the flipper starts with one blank item.
		initViewFlipper();

		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_FOR_LIST)) {
				mAdvTabList.addAll((List<AdDetailData>) savedInstanceState.getSerializable(KEY_FOR_LIST));
			}
			if (savedInstanceState.containsKey(KEY_FOR_LIST1)) {
				mAdvTXList.addAll((List<AdDetailData>) savedInstanceState.getSerializable(KEY_FOR_LIST1));
			}
		}

		// The saved lists are reused only when both are non-empty. For example, if 3 image ads
		// were restored but 0 text ads, both lists are cleared and both types are fetched again.
		if (mAdvTabList.size() >= 1 && mAdvTXList.size() >= 1) {
			initAdvView();
			initViewFlipper();
		} else {
			mAdvTabList.clear();
			mAdvTXList.clear();
			loadAdvData();
		}
	}

	@Override
	protected IMoreItemFactory createMoreItemFactory() {
		
		return new MoreItemFactoryEx(getActivity(), configuration);
	}

	private void loadAdvData() {

		// 10: image ads, 11: text ads
		advManager.loadAdvList(10, 11);
	}

	/**
	 * Refetches both ad types; the current views stay unchanged until the results arrive.
	 */
	public void onRefresh() {
		loadAdvData();
	}

	private void initContentView(View contentView) {

		Scrollview scrollerView = (Scrollview) contentView.findViewById(R.id.scrollview);
		// The scroll view reports intercepted touches back through OnScrollViewInterceptTouch.
		scrollerView.setOnScrollViewInterceptTouchEventListener(this);
		
		viewFlow = (ViewFlow) contentView.findViewById(R.id.viewflow);
		indic = (CircleFlowIndicator) contentView.findViewById(R.id.viewflowindic);
		frameLayout = (FrameLayout) contentView.findViewById(R.id.framelayout);
		today_adv_iv = (ImageView) contentView.findViewById(R.id.today_adv_iv);
		viewFlipper = (ViewFlipper) contentView.findViewById(R.id.viewFlipper1);
		clearTXView();
	
	}
	
	/**
	 * Hides the carousel frame and shows the placeholder drawable in the single image view.
	 */
	private void clearTXView(){
		frameLayout.setVisibility(View.GONE);
		today_adv_iv.setVisibility(View.VISIBLE);
		ImageLoaderUtils.getImagerLoader(getActivity()).displayImage("drawable://" + NO_LOGIN_ICON_ID, today_adv_iv, displayImageOptions1);
	}

	/**
	 * Exactly one ad uses the single image view. Any other size, including zero, takes the
	 * carousel branch.
	 */
	private void initAdvView() {
		if (mAdvTabList.size() == 1) {
			frameLayout.setVisibility(View.GONE);
			today_adv_iv.setVisibility(View.VISIBLE);

			ImageLoaderUtils.getImagerLoader(getActivity()).displayImage(mAdvTabList.get(0).getImage(), today_adv_iv,
					displayImageOptions1);
			today_adv_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					try {
						// The ad is read from the list at click time, and the catch also covers
						// get(0) on a list that has been emptied since. Action 0 opens the URL in
						// an in-app web view, 1 opens it in a browser, and any other value does
						// nothing.
						AdDetailData adInfo = mAdvTabList.get(0);
						if (adInfo != null && !TextUtils.isEmpty(adInfo.getClickurl())) {
							String url = adInfo.getClickurl();
							int action = adInfo.getClickAction();
							if (action == 0) {
								ActivityBuilder.openUrlInWebview(getActivity(), url, adInfo.getName(), true);
							} else if (action == 1) {
								ContextUtils.openUrlInBrower(getActivity(), url);
							}
						} else {
							Log.i("AdvUpload", "Clickurl null");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} else {
			viewFlow.setAdapter(new MoreAdvImageAdapter(getActivity(), mAdvTabList, NO_LOGIN_ICON_ID));
			
			frameLayout.setVisibility(View.VISIBLE);
			today_adv_iv.setVisibility(View.GONE);
			// The side buffer is set to the ad count.
			viewFlow.setSideBuffer(mAdvTabList.size());
			viewFlow.setFlowIndicator(indic);
			viewFlow.setTimeSpan(2000);
			// The carousel starts at a large multiple of the ad count; for example, 3 ads start at
			// position 3000.
			viewFlow.setSelection(mAdvTabList.size() * 1000);
			indic.requestLayout();
			// Stopping before starting restarts the timer for the new list.
			viewFlow.stopAutoFlowTimer();
			viewFlow.startAutoFlowTimer();

		}

	}

	private void initViewFlipper() {

		// Clearing first stops repeated calls from piling up items.
		viewFlipper.removeAllViews();
		
		// With no text ads, one item with empty text is added so the flipper still has a child.
		if (mAdvTXList.size() == 0) {
			
			View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.more_adv_item, null);

			TextView adv_tx = (TextView) view1.findViewById(R.id.item_adv_tx);
			adv_tx.setFocusable(true);
			adv_tx.requestFocus();
			adv_tx.requestFocusFromTouch();
			adv_tx.setText("");
			viewFlipper.addView(view1);
			
		}else{
			
			for (int i = 0; i < mAdvTXList.size(); i++) {

				View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.more_adv_item, null);

				TextView adv_tx = (TextView) view1.findViewById(R.id.item_adv_tx);
				// Each item is tagged with its ad, and the click listener reads the ad back from
				// the tag, not from the list.
				adv_tx.setTag(mAdvTXList.get(i));
				adv_tx.setFocusable(true);
				adv_tx.requestFocus();
				adv_tx.requestFocusFromTouch();
				adv_tx.setText(mAdvTXList.get(i).getAdtxt());
				adv_tx.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AdDetailData adInfo = (AdDetailData) arg0.getTag();
						if (adInfo != null && !TextUtils.isEmpty(adInfo.getClickurl())) {
							String url = adInfo.getClickurl();
							int action = adInfo.getClickAction();
							if (action == 0) {
								ActivityBuilder.openUrlInWebview(getActivity(), url, adInfo.getName(), true);
							} else if (action == 1) {
								ContextUtils.openUrlInBrower(getActivity(), url);
							}
						} else {
							Log.i("AdvUpload", "Clickurl null");
						}
					}
				});
				viewFlipper.addView(view1);
			}

		}
		// 设置可以自动 播放
		viewFlipper.setAutoStart(true);
		// 设置动画之间的时间间隔, 这里是15秒
		viewFlipper.setFlipInterval(15000);
		// Starts flipping only when it is not already running.
		if (viewFlipper.isAutoStart() && !viewFlipper.isFlipping()) {
			// 开始播放
			viewFlipper.startFlipping();
		}

	}

	@Override
	public void onPause() {
		// The carousel timer is stopped on pause only when getNetWorkSate returns true.
		if (ContextUtils.getNetWorkSate(getActivity())) {
			if (viewFlow != null) {
				viewFlow.stopAutoFlowTimer();
			}
		}
		super.onPause();
	}


	@Override
	public void onResume() {
		// The timer is restarted on every resume once the view has been bound.
		if (viewFlow != null) {
			viewFlow.startAutoFlowTimer();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onAdvListDataReceivedCallBack(List<AdDetailData> list, int type) {
		// Type 10 replaces the image list and rebuilds the carousel, 11 replaces the text list and
		// rebuilds the flipper, and any other type is ignored.
		if (type == 10) {// image ads
			mAdvTabList.clear();
			mAdvTabList.addAll(list);
			initAdvView();
		} else if (type == 11) {// text ads
			mAdvTXList.clear();
			mAdvTXList.addAll(list);
			initViewFlipper();
		}
	}

	@Override
	public void OnScrollViewInterceptTouch() {
		// Restarting the timer makes the countdown begin again from the touch.
		if (ContextUtils.getNetWorkSate(getActivity())) {
			if (viewFlow != null) {
				viewFlow.stopAutoFlowTimer();
				viewFlow.startAutoFlowTimer();
			}
		}
	}
	
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getActivity().getString(R.string.submiting));
		}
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
			// Setting the field to null means the next showProgressDialog creates a new dialog.
			progressDialog = null;
		}
	}

	public class GetBalanceTask extends AsyncTask<Void,Void,Balance> {

		@Override
		protected Balance doInBackground(Void... params) {
			
			try {
				JSONObject requestJsonData = new JSONObject();
				// The phone number is added only when one was found at creation.
				if(installPhone != null){
					requestJsonData.put("telnumber", installPhone);
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Balance result) {
			
			// The progress dialog is dismissed first on every path. A non-empty balance is then
			// shown in a non-cancelable alert (Chinese text: "your balance is N points"); a null
			// result or an empty balance shows a "query failed" toast.
			hideProgressDialog();
			if(result != null){
				if(!TextUtils.isEmpty(result.getBalance())){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.moreitem_balance);
					builder.setMessage("您的余额为" + result.getBalance() + "点");
					builder.setIcon(0);
					builder.setPositiveButton(R.string.ok, null);
					builder.setCancelable(false);
					try {
						builder.show();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}
	}
}
