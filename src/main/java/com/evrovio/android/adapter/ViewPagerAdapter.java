/*
 * Supplies ViewPager pages from a list of PagerItem, where each item pairs a tab title with an
 * already built fragment. getItem and getPageTitle both index the same list, so titles and pages
 * stay aligned by position.
 */
package com.evrovio.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velroro.frame.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List<PagerItem> mTab = new ArrayList<PagerItem>();

	public ViewPagerAdapter(FragmentManager fm, List<PagerItem> tab) {
		super(fm);
		if (tab != null) {
			this.mTab = tab;
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the stored instance, so repeated calls for one position return the same fragment
		// object.
		return mTab.get(position).createFragment();
	}

	@Override
	public int getCount() {
		return mTab.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTab.get(position).getTitle();
	}

	/**
	 * Null becomes an empty list, so the pager then shows no pages.
	 */
	public void setTab(List<PagerItem> tab) {
		if (tab == null) {
			this.mTab = new ArrayList<PagerItem>();
		} else {
			this.mTab = tab;
		}
		notifyDataSetChanged();
	}

	/**
	 * 装饰Fragment的Bean
	 */
	public static class PagerItem {

		private BaseFragment mBllFragment;
		private String mTitle;

		public PagerItem(String title, BaseFragment bllFragment) {
			this.mBllFragment = bllFragment;
			this.mTitle = title;
		}

		/**
		 * Returns the fragment passed to the constructor; no new fragment is built.
		 */
		BaseFragment createFragment() {
			return mBllFragment;
		}

		public String getTitle() {
			return mTitle;
		}

	}
	
}
