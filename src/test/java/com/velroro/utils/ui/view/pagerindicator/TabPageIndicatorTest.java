/*
 * Checks that a TabPageIndicator and a ViewPager stay in step both ways. The indicator is bound to
 * a pager whose adapter starts with no pages, and titles are added afterwards. Both adapter and
 * indicator are then notified, and the tabs are rebuilt from the page titles. A tab click moves
 * the pager, a pager change moves the tab selection, and the indicator's own setCurrentItem moves
 * both.
 */
package com.velroro.utils.ui.view.pagerindicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The category tabs over a pager (channel article lists, my orders): tabs and pages follow each other. */
@RunWith(RobolectricTestRunner.class)
public class TabPageIndicatorTest {

	/**
	 * The title list is filled in after binding. Each page is a plain TextView added to the
	 * container, so isViewFromObject can compare by identity.
	 */
	private static class TitledPages extends PagerAdapter {
		final List<String> mTitles = new ArrayList<String>();

		@Override
		public int getCount() {
			return mTitles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView page = new TextView(container.getContext());
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Exactly one tab, the one at index selected, may report itself as selected.
	 */
	private static void assertSelectedTab(TabPageIndicator indicator, int selected) {
		LinearLayout tabs = indicator.getTabLayout();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			assertEquals("tab " + i, i == selected, tabs.getChildAt(i).isSelected());
		}
	}

	@Test
	public void tabsAndPagesFollowEachOther() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		TabPageIndicator indicator = new TabPageIndicator(activity, null);
		ViewPager pager = new ViewPager(activity);
		root.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600));
		activity.setContentView(root);

		// As in the article list: bound while the categories are still loading, filled in later
		TitledPages pages = new TitledPages();
		pager.setAdapter(pages);
		indicator.setViewPager(pager);
		// With zero pages at bind time, the indicator has no tabs.
		assertEquals(0, indicator.getTabLayout().getChildCount());
		pages.mTitles.addAll(Arrays.asList("News", "Health", "Diet"));
		pages.notifyDataSetChanged();
		// The pager adapter is notified first, then the indicator rebuilds its tabs from the new
		// titles.
		indicator.notifyDataSetChanged();
		shadowOf(Looper.getMainLooper()).idle();

		LinearLayout tabs = indicator.getTabLayout();
		assertEquals(3, tabs.getChildCount());
		assertEquals("Health", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertSelectedTab(indicator, 0);

		// A tab click moves the pager once the looper has run.
		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, pager.getCurrentItem());
		assertSelectedTab(indicator, 2);

		pager.setCurrentItem(1);
		// Checked without idling, so the pager change reaches the tabs straight away.
		assertSelectedTab(indicator, 1);

		// The "more" pop picks a category through the indicator
		indicator.setCurrentItem(0);
		assertEquals(0, pager.getCurrentItem());
		assertSelectedTab(indicator, 0);
	}
}
