/*
 * Shows an image carousel whose pager auto-scrolls and whose indicator follows the pager. The
 * pages come from a list of image URLs. When that list is empty, the pages are three copies of a
 * default drawable instead. refreshAD swaps in a new list and sets mIsRefresh while the adapter is
 * set again. During that window, getItemPosition returns POSITION_NONE, so every existing page is
 * rebuilt, and then the flag is cleared.
 */
package com.evrovio.android.ui.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velroro.utils.ImageLoaderUtils;
import com.velroro.utils.ListUtils;
import com.velroro.utils.ui.view.AutoScrollViewPager;
import com.velroro.utils.ui.view.pagerindicator.CircleLinePageIndicator;
import com.evrovio.android.R;

import java.util.ArrayList;
import java.util.List;

/** 广告栏 */
public class AdView extends RelativeLayout {

	private Context mContext;
	private AutoScrollViewPager mViewPager;
	private CircleLinePageIndicator mViewIndicator;//页码

	/**
	 * Holds the caller's own list object when a non-empty one is passed. While it is empty, the
	 * adapter falls back to mDefaultImages.
	 */
	private List<String> mURLs = new ArrayList<String>();//图片地址列表
	private List<Integer> mDefaultImages = new ArrayList<Integer>();//本地图片列表
	private int mDefaultImage = R.drawable.default_ad_image;//本地图片
	/**
	 * True only inside refreshAD, so getItemPosition forces pages to be rebuilt only for that one
	 * adapter reset.
	 */
	private boolean mIsRefresh = false;//是否刷新
	private ViewPagerAdapter mPagerAdapter;
	private int mHeight;
	
	public AdView(Context context, List<String> list, int resId) {
		super(context);
		mContext = context;
		// A resource id of zero or below keeps the default drawable.
		if (resId > 0) {
			mDefaultImage = resId;
		}
		if (!ListUtils.isEmpty(list)) {
			mURLs = list;
		}
		// Three copies of the fallback drawable give an empty carousel three pages to scroll
		// through.
		mDefaultImages.add(mDefaultImage);
		mDefaultImages.add(mDefaultImage);
		mDefaultImages.add(mDefaultImage);
		initView();
	}

	public AdView(Context context, List<String> list, int resId, int height) {
		super(context);
		mContext = context;
		if (height > 0) {
			mHeight = height;
		}
		if (resId > 0) {
			mDefaultImage = resId;
		}
		if (!ListUtils.isEmpty(list)) {
			mURLs = list;
		}
		mDefaultImages.add(mDefaultImage);
		mDefaultImages.add(mDefaultImage);
		mDefaultImages.add(mDefaultImage);
		initView();
	}

	private void initView() {
		View.inflate(getContext(), R.layout.view_ad, this);
		// Only the four-argument constructor sets a height; otherwise the root keeps the height
		// its layout defines.
		if(mHeight>0){
			findViewById(R.id.layout_root).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mHeight));
		}
		mPagerAdapter = new ViewPagerAdapter();
		mViewPager = (AutoScrollViewPager) findViewById(R.id.view_ad_pager);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setScrollFactgor(10);
		mViewPager.setOffscreenPageLimit(0);//设置左右两边预加载的item数量
		mViewPager.startAutoScroll(3*1000);//自动滚动.
		
		//轮播白点
		mViewIndicator = (CircleLinePageIndicator) findViewById(R.id.view_ad_indicator);
		mViewIndicator.setViewPager(mViewPager);
	}

	/** 刷新广告页 */
	public void refreshAD(List<String> list) {
		// An empty or null list clears the current URLs, so the pager drops back to the three
		// default pages.
		if (!ListUtils.isEmpty(list)) {
			mURLs = list;
		} else {
			mURLs.clear();
		}
		mIsRefresh = true;
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setScrollFactgor(10);
		mViewPager.setOffscreenPageLimit(0);//设置左右两边预加载的item数量
		mViewPager.startAutoScroll(3*1000);//自动滚动.
		mViewIndicator.setViewPager(mViewPager);
		// Only a non-null list with exactly one URL hides the indicator; an empty list still shows
		// it over the three default pages.
		if (list!=null && list.size()==1){
			//只有一个不显示分页
			mViewIndicator.setVisibility(View.INVISIBLE);
		}else{
			mViewIndicator.setVisibility(View.VISIBLE);
		}
		
		mIsRefresh = false;
	}

	/** 页面点击监听 */
	public void setOnPageClickListener(AutoScrollViewPager.OnPageClickListener mPageClickListener) {
		mViewPager.setOnPageClickListener(mPageClickListener);
	}

	class ViewPagerAdapter extends PagerAdapter {
		
		@Override
		public int getCount() {
			// Example: with no URLs this returns 3, taken from mDefaultImages; with five URLs it
			// returns 5.
			return mURLs.size() == 0 ? mDefaultImages.size() : mURLs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Uses the same emptiness test as getCount, so position indexes the list that set the
			// page count.
			if (mURLs.size() > 0){
				ImageLoaderUtils.displayOriginalImage(mContext, imageView, mURLs.get(position), null, mDefaultImage, true);
			}else{
				ImageLoaderUtils.displayOriginalImage(mContext, imageView, mDefaultImages.get(position).intValue(), null, mDefaultImage, true);
			}
			// The ImageView is both added to the container and returned as the page key. That is
			// why isViewFromObject compares by identity and destroyItem removes the key itself.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** 只有当mIsRefresh为true的情况下可刷新 */
		@Override
		public int getItemPosition(Object object) {
			// Outside a refresh, the default result keeps existing pages, so changing mURLs alone
			// does not redraw them.
			return mIsRefresh ? PagerAdapter.POSITION_NONE : super.getItemPosition(object);
		}
	}
}
