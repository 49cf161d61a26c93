/*
 * Builds a title bar from a shared layout, with back, done and more controls and a search view.
 * The bar is owned by either an activity or a fragment, and back taps go to whichever owner was
 * given. When built with a ViewPager, it hides the title and shows a sliding tab strip bound to
 * that pager. The pager's pages come from the given PagerItem list. The setters change only the
 * visibility, text, size or listeners of the controls looked up in initView.
 */
package com.evrovio.android.ui.common.view;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.base.BaseFragment;
import com.velroro.utils.ui.view.SearchView;
import com.velroro.utils.ui.view.SlidingTab;
import com.evrovio.android.R;
import com.evrovio.android.adapter.ViewPagerAdapter;
import com.evrovio.android.adapter.ViewPagerAdapter.PagerItem;

import java.util.List;

/**
 * @ClassName TopView
 * @Description 顶部显示栏
 *
 */
public class TopView extends RelativeLayout {
	private SearchView mViewSearch;

	private TextView mTvTitle;

	private ImageView mIvBack;

	private ImageView mIvMore;

	private Button mBtnDone;

	private SlidingTab mTabLayout;

	/**
	 * Each constructor sets exactly one of this field and mFragment. The back handler checks the
	 * activity first.
	 */
	private BaseActivity mFragmentActivity;

	private BaseFragment mFragment;

	/**
	 * Stays null in the ViewPager constructor, so there the title text is set to null and the
	 * title view is then hidden.
	 */
	private String mTitle;

	private ViewPager mViewPager;

	private List<PagerItem> mTab;

	public TopView(BaseActivity fragmentActivity, String title) {
		super(fragmentActivity);
		this.mFragmentActivity = fragmentActivity;
		this.mTitle = title;
		initView();
	}
	
	public TopView(BaseFragment baseFragment, String title) {
		super(baseFragment.getActivity());
		this.mFragment = baseFragment;
		this.mTitle = title;
		initView();
	}

	public TopView(BaseActivity fragmentActivity, ViewPager viewPager,
			List<PagerItem> tab) {
		super(fragmentActivity);
		this.mFragmentActivity = fragmentActivity;
		this.mViewPager = viewPager;
		this.mTab = tab;
		initView();
	}

	private void initView() {
		View.inflate(getContext(), R.layout.view_top, this);

		mTvTitle = (TextView) findViewById(R.id.tv_title);

		setTitle(mTitle);
		

		mIvBack = (ImageView) findViewById(R.id.btn_back);
		// This is the default back behaviour. setBackClick replaces this listener.
		mIvBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFragmentActivity != null) {
					mFragmentActivity.onBackPressed();
				} else if (mFragment != null) {
					mFragment.onBackPressed();
				}
			}
		});

		mBtnDone = (Button) findViewById(R.id.btn_done);
		mIvMore = (ImageView) findViewById(R.id.iv_more);

		// Only the ViewPager constructor sets mViewPager. It also sets mFragmentActivity, whose
		// support fragment manager backs the pager adapter.
		if (mViewPager != null) {
			mTvTitle.setVisibility(INVISIBLE);
			mTabLayout = (SlidingTab) findViewById(R.id.tab_title_multi);
			mTabLayout.setVisibility(VISIBLE);
			mViewPager.setAdapter(new ViewPagerAdapter(mFragmentActivity
					.getSupportFragmentManager(), mTab));
			mTabLayout.setViewPager(mViewPager);
		}

		mViewSearch = (SearchView) findViewById(R.id.view_search);
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		mTvTitle.setText(title);
	}

	/**
	 * Visibility takes View constants such as VISIBLE or GONE. The hint is set even when the view
	 * is hidden.
	 */
	public void setSearchVisible(int visibility, String hint) {
		mViewSearch.setVisibility(visibility);
		mViewSearch.setQueryHint(hint);
	}
	
	public void setSearchVisible(int visibility) {
		mViewSearch.setVisibility(visibility);
	}

	public void setSearchClick(OnClickListener listener) {
		mViewSearch.setOnClickListener(listener);
	}

	public void setBackClick(OnClickListener listener) {
		mIvBack.setOnClickListener(listener);
	}
	
	public void setBackBtnVisible(int visibility) {
		mIvBack.setVisibility(visibility);
	}
	
	public void setDoneBtnClick(OnClickListener listener) {
		mBtnDone.setOnClickListener(listener);
	}
	
	public void setDoneBtnVisible(int visibility) {
		mBtnDone.setVisibility(visibility);
	}
	
	public void setDoneBtnText(String text) {
		mBtnDone.setText(text);
	}
	
	/**
	 * Unlike the one-argument form, this also sets the text size, read as sp.
	 */
	public void setDoneBtnText(String text, int textSize) {
		mBtnDone.setText(text);
		mBtnDone.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
	
	public void setDoneBtnEnabled(boolean enabled) {
		mBtnDone.setEnabled(enabled);
	}

	public void setMoreClick(OnClickListener listener) {
		mIvMore.setOnClickListener(listener);
	}

	public void setMoreVisible(int visibility) {
		mIvMore.setVisibility(visibility);
	}

	/**
	 * Takes a drawable resource id and resolves it through this view's resources.
	 */
	public void setMoreImage(int drawable) {
		mIvMore.setImageDrawable(getResources().getDrawable(drawable));
	}

	/**
	 * The listener goes on the layout_top container, not on this view.
	 */
	public void setTopClick(OnClickListener listener) {
		findViewById(R.id.layout_top).setOnClickListener(listener);
	}

	/**
	 * 设置title显隐
	 * 
	 * @param visibility
	 */
	public void setTitleVisible(int visibility) {
		mTvTitle.setVisibility(visibility);
	}
}
