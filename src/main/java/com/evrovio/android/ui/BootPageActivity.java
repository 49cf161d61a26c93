/*
 * Shows a paged introduction on first launch and sends later launches straight on. onCreate reads
 * a launch flag through PreferencesUtil. When the flag is false, the activity opens SplashActivity
 * and finishes. Otherwise it binds a ViewPagerAdapter to the pager and the circle indicator. The
 * adapter builds one image page per entry in mDefaultImages, and the button on the last page
 * clears the flag and opens MainActivity.
 */
package com.evrovio.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroro.frame.base.BaseActivity;
import com.velroro.utils.cache.PreferencesUtil;
import com.velroro.utils.ui.view.pagerindicator.CirclePageIndicator;
import com.evrovio.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class BootPageActivity extends BaseActivity {
	private final String PRE_KEY_IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";

	private ViewPager mViewPager;
	private CirclePageIndicator mViewIndicator;
	private ViewPagerAdapter mPagerAdapter;
	private PreferencesUtil preferencesUtil;
	private List<Integer> mDefaultImages = new ArrayList<Integer>();

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The images are listed before super.onCreate, so getCount already knows there are three
		// pages (0 to 2) before any page is built.
		mDefaultImages.add(R.drawable.bg_boot1);
		mDefaultImages.add(R.drawable.bg_boot2);
		mDefaultImages.add(R.drawable.bg_boot3);
		super.onCreate(savedInstanceState);
		preferencesUtil = new PreferencesUtil(this);
		// true is passed as the default, so a device where the flag was never stored takes the
		// first-launch branch.
		boolean isFirstLaunch = preferencesUtil.get(PRE_KEY_IS_FIRST_LAUNCH,
				true);
		if (!isFirstLaunch) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_boot_page);
			mPagerAdapter = new ViewPagerAdapter();
			mViewPager = (ViewPager) findViewById(R.id.viewpager);
			mViewPager.setAdapter(mPagerAdapter);
			mViewIndicator = (CirclePageIndicator) findViewById(R.id.view_indicator);
			mViewIndicator.setViewPager(mViewPager);
		}
	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mDefaultImages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the inflated page view itself as the key object, so an
			// identity comparison is enough to match a view to its key.
			return arg0 == arg1;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container,
				final int position) {
			View view = View.inflate(getApplicationContext(),
					R.layout.item_bootpage, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.iv_bg);
			imageView.setImageResource(mDefaultImages.get(position));
			// Only the final page gets the visible enter button; with three images that is
			// position 2.
			if (position == mDefaultImages.size() - 1) {
				TextView tvEnter = (TextView) view.findViewById(R.id.tv_enter);
				tvEnter.setVisibility(View.VISIBLE);
				tvEnter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Storing false here is what makes onCreate skip the guide and go to
						// SplashActivity on later launches.
						preferencesUtil.put(PRE_KEY_IS_FIRST_LAUNCH, false);
						startActivity(new Intent(BootPageActivity.this,
								MainActivity.class));
						finish();
					}
				});
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}
}
