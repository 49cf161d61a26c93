/*
 * Builds a tabbed screen from a header, a pager and a tab indicator. onCreate adds the header: the
 * subclass's setTopView result, or a default TopView titled with setTopTitle (null unless
 * overridden). It then lets the subclass fill the tab list through initTab, wraps that list in a
 * ViewPagerAdapter set on the pager, and binds the indicator to the pager.
 */
package com.evrovio.android.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.velroro.frame.base.BaseActivity;
import com.velroro.utils.ui.view.ViewPager;
import com.velroro.utils.ui.view.pagerindicator.TabPageIndicator;
import com.evrovio.android.R;
import com.evrovio.android.adapter.ViewPagerAdapter;
import com.evrovio.android.adapter.ViewPagerAdapter.PagerItem;
import com.evrovio.android.ui.common.view.TopView;

import java.util.ArrayList;
import java.util.List;

public abstract class TabPageActivity extends BaseActivity {

	private List<PagerItem> mTab = new ArrayList<PagerItem>();
	protected ViewPagerAdapter mPagerAdapter;
	private LinearLayout mLayoutTopView;
	protected ViewPager mViewPager;
	private TabPageIndicator mViewIndicator;

	protected abstract void initTab(List<PagerItem> mTab);
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabpage);
		
		TopView topView = setTopView();
		mLayoutTopView = (LinearLayout) findViewById(R.id.layout_top);
		if (topView == null) {
			topView = new TopView(this, setTopTitle());
			mLayoutTopView.addView(topView);
		}else{
			mLayoutTopView.addView(topView);
		}
		mViewPager = (ViewPager)findViewById(R.id.view_pager);
		// Subclasses must add every tab here, because the adapter is built from mTab on the very
		// next line.
		initTab(mTab);
		mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mTab);
		mViewPager.setAdapter(mPagerAdapter);
		
		mViewIndicator = (TabPageIndicator)findViewById(R.id.view_indicator);
		mViewIndicator.setViewPager(mViewPager);
	}

	protected TopView setTopView() {
		return null;
	}

	protected String setTopTitle() {
		return null;
	}

}
