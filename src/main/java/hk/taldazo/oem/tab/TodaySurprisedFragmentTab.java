/*
 * Shows one type of ad in a tab: a placeholder image, one clickable ad image, or an auto-advancing
 * carousel when there are several ads. The carousel adapter is created once over mAdvTabList. Each
 * time the tab resumes with a network available, the ads are requested again. The callback refills
 * the same list in place, and initAdvView notifies the adapter and chooses which view to show.
 */
package hk.taldazo.oem.tab;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.tab.BaseFragmentTab;
import hk.taldazo.oem.R;
import hk.taldazo.oem.adapter.ImageAdapter;
import hk.taldazo.oem.adv.AdvMangerUtil;
import hk.taldazo.oem.config.AndroidConfiguration;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.module.ActivityBuilder;
import hk.taldazo.oem.util.ImageLoaderUtils;
import hk.taldazo.oem.view.CircleFlowIndicator;
import hk.taldazo.oem.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class TodaySurprisedFragmentTab extends BaseFragmentTab implements AdvMangerUtil.OnAdvListDataReceivedCallBackListener {

	private static final String TAG = "TodaySurprisedFragmentTab";

	private static final String TABNAME = "TodaySurprised";

	private  final static int NO_LOGIN_ICON_ID = R.drawable.today_adv;

	private ConfigurationEx configuration;

	private ViewFlow viewFlow;

	private CircleFlowIndicator indic;

	/**
	 * The ImageAdapter is built over this very instance, so it is only cleared and refilled, never
	 * reassigned.
	 */
	private List<AdDetailData> mAdvTabList = new ArrayList<AdDetailData>();

	private AdvMangerUtil advManager;

	private FrameLayout frameLayout;

	private ImageView today_adv_iv;

	private ImageLoader mImagerLoader;

	private static final DisplayImageOptions displayImageOptions1 = new DisplayImageOptions.Builder()
			.showImageOnFail(NO_LOGIN_ICON_ID).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageForEmptyUri(NO_LOGIN_ICON_ID).cacheInMemory(true)
			.cacheOnDisc(true).build();

	@Override
	public String getFragmentTabName() {
		return TABNAME;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configuration = new AndroidConfiguration(getActivity());
		advManager = new AdvMangerUtil(getActivity(), configuration);
		advManager.setAdvListener(this);
		// The loader is created here because initContentView uses it during onCreateView.
		mImagerLoader = ImageLoaderUtils.getImagerLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Log.v(TAG, "onCreateView()#savedInstanceState=" + savedInstanceState);
		
		View view = inflater.inflate(R.layout.fragment_todaysurprised, null);
		
		initContentView(view);
		
		return view;
	}

	private void initContentView(View contentView) {

		viewFlow = (ViewFlow) contentView.findViewById(R.id.viewflow);
		frameLayout = (FrameLayout) contentView.findViewById(R.id.framelayout);
		today_adv_iv = (ImageView) contentView.findViewById(R.id.today_adv_iv);
		indic = (CircleFlowIndicator) contentView.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		frameLayout.setVisibility(View.GONE);
		today_adv_iv.setVisibility(View.VISIBLE);
		mImagerLoader.displayImage("drawable://" + NO_LOGIN_ICON_ID, today_adv_iv, displayImageOptions1);
		// The image is not clickable until initAdvView tags it with a single ad.
		today_adv_iv.setClickable(false);
		today_adv_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The ad comes from the view tag set in initAdvView; a null tag or an empty
					// click URL only logs. Action 0 opens an in-app web view, 1 opens a browser,
					// and other values do nothing.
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
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// This is the only place the adapter is set; initAdvView casts getAdapter() back to
		// ImageAdapter.
		viewFlow.setAdapter(new ImageAdapter(getActivity(), mAdvTabList, displayImageOptions1));

	}

	private void initAdvView() {
		ImageAdapter imageAdapter = (ImageAdapter) viewFlow.getAdapter();
		// The adapter is notified before the layout branch runs, whatever the list size.
		imageAdapter.notifyDataSetChanged();
		// With no ads, the tag is cleared and clicks are turned off, so the placeholder opens
		// nothing.
		if (mAdvTabList.size() == 0) {
			frameLayout.setVisibility(View.GONE);
			today_adv_iv.setVisibility(View.VISIBLE);
			today_adv_iv.setTag(null);
			mImagerLoader.displayImage("drawable://" + NO_LOGIN_ICON_ID, today_adv_iv, displayImageOptions1);
			today_adv_iv.setClickable(false);
		} else if (mAdvTabList.size() == 1) {
			frameLayout.setVisibility(View.GONE);
			today_adv_iv.setVisibility(View.VISIBLE);
			today_adv_iv.setTag(mAdvTabList.get(0));
			mImagerLoader.displayImage(mAdvTabList.get(0).getImage(), today_adv_iv, displayImageOptions1);
			today_adv_iv.setClickable(true);
		} else {
			frameLayout.setVisibility(View.VISIBLE);
			today_adv_iv.setVisibility(View.GONE);

			// The side buffer stays fixed at 3 whatever the ad count.
			viewFlow.setSideBuffer(3);

			viewFlow.setTimeSpan(4000);
			indic.requestLayout();
			try {
				// The carousel starts at a multiple of the count, for example 5 ads start at 5000.
				// The catch only prints, so the timer below still starts.
				viewFlow.setSelection(mAdvTabList.size() * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewFlow.startAutoFlowTimer();

		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (ContextUtils.getNetWorkSate(getActivity())) {
			// The ads are fetched again on every resume, and only when getNetWorkSate returns
			// true.
			advManager.loadAdvList(8);			
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (viewFlow != null) {
			viewFlow.stopAutoFlowTimer();
		}
	}

	@Override
	public void onAdvListDataReceivedCallBack(List<AdDetailData> list, int type) {

		// The type argument is not checked, so any callback replaces the whole list.
		mAdvTabList.clear();
		mAdvTabList.addAll(list);
		initAdvView();
	}

}
