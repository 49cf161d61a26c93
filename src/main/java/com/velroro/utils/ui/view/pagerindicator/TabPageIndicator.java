/*
 * Keeps a row of TextView tabs in step with a ViewPager in both directions. setViewPager registers
 * the indicator as the pager's page-change listener and builds the tabs through
 * notifyDataSetChanged. A tab click sets the pager's page, and the pager's onPageSelected records
 * the index and restyles every tab through selectTab, which then posts a centring scroll. All
 * three page callbacks are passed on to the listener given to setOnPageChangeListener.
 * setViewPager must come first, because notifyDataSetChanged, setCurrentItem and tab clicks all
 * use the pager.
 */
package com.velroro.utils.ui.view.pagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.R;

/**
 * 标签页指示器
 * <br>A scrollable row of tabs, one per page title of the pager. Tapping a tab turns the pager
 * to it; turning the pager selects its tab and scrolls it into the middle. The tabs take their
 * look from the theme's TabPageIndicatorStyle (else Widget.TabPageIndicator); the attrs
 * textsize_selected / textcolor_selected mark the selected tab, tabWidthIsWrap keeps each tab as
 * wide as its title instead of sharing the width, parent_paddingright leaves room at the end of
 * the row.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * One TextView per page, in page order; a tab's index among the row's children is the page it
     * stands for.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Page whose tab is selected; notifyDataSetChanged keeps it within the tab count.
     */
    private int mSelectedTabIndex;
    /**
     * Pending centring scroll, or null once it has run; kept so a newer selection or detaching can
     * cancel it and reattaching can post it again.
     */
    private Runnable mTabSelector;

    /**
     * Pixels, or -1 when the style gives no size; with -1, selectTab leaves each tab at the size
     * its own style gave it.
     */
    private float mTextSize;
    private float mTextSizeSelected;
    /**
     * Null when the style gives no colour; selectTab then leaves the tab's styled colour alone.
     */
    private ColorStateList mTextColor;
    private ColorStateList mTextColorSelected;
    private boolean mTabWidthIsWrap;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tab's position in the row is its page index; the pager's page-selected callback
            // then restyles the tabs.
            mViewPager.setCurrentItem(mTabLayout.indexOfChild(view));
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator, R.attr.TabPageIndicatorStyle, 0);
        mTextSize = a.getDimension(R.styleable.TabPageIndicator_android_textSize, -1);
        // Without textsize_selected the selected tab keeps the normal size, so only a selected
        // colour, if any, marks it.
        mTextSizeSelected = a.getDimension(R.styleable.TabPageIndicator_textsize_selected, mTextSize);
        mTextColor = a.getColorStateList(R.styleable.TabPageIndicator_android_textColor);
        mTextColorSelected = a.getColorStateList(R.styleable.TabPageIndicator_textcolor_selected);
        if (mTextColorSelected == null) {
            mTextColorSelected = mTextColor;
        }
        mTabWidthIsWrap = a.getBoolean(R.styleable.TabPageIndicator_tabWidthIsWrap, false);
        int parentPaddingRight = a.getDimensionPixelSize(R.styleable.TabPageIndicator_parent_paddingright, 0);
        a.recycle();

        mTabLayout = new LinearLayout(context);
        mTabLayout.setPadding(0, 0, parentPaddingRight, 0);
        // The row is as wide as its tabs so it can scroll; its height follows the indicator's.
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The row of tabs (as wide as all tabs together once measured). */
    public LinearLayout getTabLayout() {
        return mTabLayout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A row narrower than the indicator is stretched to fill it
        setFillViewport(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void animateToTab(final int position) {
        // Null when position lies outside the tabs, e.g. with no pages, so nothing scrolls.
        final View tabView = mTabLayout.getChildAt(position);
        if (tabView == null) {
            return;
        }
        // Only the latest selection scrolls; an earlier one still waiting is dropped.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            @Override
            public void run() {
                // Puts the tab's centre at the view's centre: a tab at left 300 and 100 wide in a
                // 400-wide view gives 300 - (400 - 100) / 2 = 150; smoothScrollTo keeps the value
                // within the scroll range.
                smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
                // Cleared so onAttachedToWindow does not post a scroll that already happened.
                mTabSelector = null;
            }
        };
        // Posted to run later on the UI thread, because tabs just added may not have been laid out
        // yet.
        post(mTabSelector);
    }

    private void addTab(CharSequence text, int iconResId) {
        TextView tabView = new TextView(getContext(), null, R.attr.TabPageIndicatorStyle, R.style.Widget_TabPageIndicator);
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        // 0 means no icon; an icon sits to the left of the title.
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        // In wrap mode each tab is as wide as its title. Otherwise width 0 with weight 1 splits
        // the row evenly, which only takes effect when onMeasure stretches the row to fill the
        // indicator.
        mTabLayout.addView(tabView, mTabWidthIsWrap
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private void selectTab(int item) {
        // Restyles every tab on each call, so whatever state earlier tabs were left in does not
        // matter.
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // Assumes every child is a TextView, as addTab creates them.
            TextView child = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == item;
            child.setSelected(selected);
            float size = selected ? mTextSizeSelected : mTextSize;
            // A size of -1, meaning none in the style, leaves the tab's own size; sizes are
            // applied as pixels because that is how they were read.
            if (size > 0) {
                child.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
            ColorStateList color = selected ? mTextColorSelected : mTextColor;
            if (color != null) {
                child.setTextColor(color);
            }
        }
        animateToTab(item);
    }

    /**
     * Only forwards the call; the scroll state does not change the tabs.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Recorded before restyling so that a later rebuild selects this page again.
        mSelectedTabIndex = position;
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The same pager again re-registers nothing and does not rebuild the tabs;
        // notifyDataSetChanged does that.
        if (mViewPager == view) {
            return;
        }
        // Unhooks from the old pager so its page changes stop moving these tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // Taken from the pager so the rebuild below selects the page the pager already shows.
        mSelectedTabIndex = view.getCurrentItem();
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // The rebuild first selects the pager's current page, and then initialPosition replaces
        // it.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /** Builds the tabs again from the pager's page titles. */
    @Override
    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch; a pager without an adapter gives an empty row.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title shows as an empty tab; icons come only from an adapter that implements
            // IconPagerAdapter.
            addTab(title == null ? "" : title,
                    adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0);
        }
        // Clamps after the pages shrank: index 4 with 3 pages left becomes 2; with 0 pages it
        // becomes 0 and nothing is selected.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = Math.max(count - 1, 0);
        }
        if (count > 0) {
            // Also moves the pager to this page and posts the centring scroll.
            setCurrentItem(mSelectedTabIndex);
        }
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        // The pager calls back onPageSelected only when its page changes, so selectTab also runs
        // here to update the tabs when the page was already current.
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Holds one listener; a new one replaces the old, and null stops forwarding.
        mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll cancelled by detaching is posted again once the view is attached.
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending scroll from running while detached; the runnable is kept so that
        // reattaching posts it.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }
}
