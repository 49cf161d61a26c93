/*
 * Lists the articles of the channel from the intent as swipeable pages, one tab per category. On
 * creation it builds the pager and tab indicator over the shared mTab list, then asks for the
 * categories. setCategorys fills mTab with one ArticleListFrag per category, or with a single
 * untitled page. It shows a more button when the tabs are wider than the screen, and that button
 * opens a popup for jumping to a category.
 */
package com.evrovio.android.ui.article;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.beans.dbmodle.ArticleCategory;
import com.velroro.frame.beans.dbmodle.Channel;
import com.velroro.frame.viewlistener.article.ArticleListVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ListUtils;
import com.velroro.utils.ui.view.ViewPager;
import com.velroro.utils.ui.view.pagerindicator.TabPageIndicator;
import com.evrovio.android.R;
import com.evrovio.android.adapter.ViewPagerAdapter;
import com.evrovio.android.ui.common.view.CategoryMorePop;
import com.evrovio.android.ui.common.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseActivity implements ArticleListVListener, View.OnClickListener {
	private ViewPager mViewPager;
	public static final String INTENT_KEY_CHANNEL = "INTENT_KEY_CHANNEL";
	public static final String INTENT_KEY_HIDE_TAB = "INTENT_KEY_HIDE_TAB";
	protected List<ArticleCategory> mCategories;
	private boolean mHideTab;
	protected ViewPagerAdapter mPagerAdapter;
	protected Channel mChannel;
	/** 顶部指示器 */
	protected TabPageIndicator mViewIndicator;
	/** 标签集合 */
	protected List<ViewPagerAdapter.PagerItem> mTab = new ArrayList<ViewPagerAdapter.PagerItem>();

	private LinearLayout mLayoutTopView;
	private ImageView mIvTabMore;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent values and the adapter are set before super.onCreate, so they exist before any
		// base-class code runs.
		mChannel = (Channel) getIntent().getSerializableExtra(INTENT_KEY_CHANNEL);
		mHideTab = getIntent().getBooleanExtra(INTENT_KEY_HIDE_TAB, false);
		// The adapter holds mTab itself, so setCategorys can clear and refill that list and then
		// pass it back through setTab.
		mPagerAdapter = new ViewPagerAdapter(this.getSupportFragmentManager(), mTab);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_articlelist);
		TopView topView = new TopView(this, mChannel.getName());
		mLayoutTopView = (LinearLayout) findViewById(R.id.layout_top);
		mLayoutTopView.addView(topView);
		mIvTabMore = (ImageView) findViewById(R.id.iv_tab_more);
		mIvTabMore.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewIndicator = (TabPageIndicator) findViewById(R.id.view_indicator);
		mViewIndicator.setViewPager(mViewPager);
		requestEvent(Request.ArticleList_categorys);
	}

	@Override
	public void setCategorys(List<ArticleCategory> categories) {
		mTab.clear();
		// An empty or null category list, or a caller asking to hide tabs, gives one untitled page
		// whose fragment gets category id -1, and the indicator row is hidden.
		if (ListUtils.isEmpty(categories) || mHideTab) {
			mTab.add(new ViewPagerAdapter.PagerItem("", new ArticleListFrag(-1, mChannel.getId())));
			findViewById(R.id.layout_indicator).setVisibility(View.GONE);
		} else {
			for (ArticleCategory category : categories) {
				mTab.add(new ViewPagerAdapter.PagerItem(category.getName(), new ArticleListFrag(category.getId(), mChannel.getId())));
			}
		}
		// The adapter and the indicator are both told to update; without notifyDataSetChanged the
		// indicator would keep its old tab titles.
		mPagerAdapter.setTab(mTab);
		mViewIndicator.notifyDataSetChanged();
		mCategories = categories;
		// Compares pixel widths: for example, a tab strip 1400 wide on a screen 1080 wide shows
		// the more button. Nothing here hides it again.
		if (ContextUtils.getViewSize(mViewIndicator.getTabLayout())[0] > ContextUtils.getScreenSizeByPix(this)[0]) {
			mIvTabMore.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public long getCurrentChannelID() {
		return mChannel.getId();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_tab_more) {
			// The popup gets the raw category list and the current page, and the position picked
			// in it selects the tab with the same index, so each tab must match its category in
			// order.
			final CategoryMorePop moreCategoryPop = new CategoryMorePop(this, mCategories, mViewPager.getCurrentItem());
			moreCategoryPop.setOnItemListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					moreCategoryPop.dismiss();
					mViewIndicator.setCurrentItem(position);
				}
			});
			moreCategoryPop.showAsDropDown(mLayoutTopView);
		}
	}
}
