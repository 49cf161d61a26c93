/*
 * Builds and draws a tab strip over a ViewPager. setViewPager makes one TextView per page title
 * inside the Strip and registers this view as the pager's page change listener. onPageScrolled
 * stores the page and the drag fraction, redraws the Strip and scrolls to keep the moving bar
 * centred. onPageSelected recolours the tabs. Strip.onDraw reads mSelectedPosition and
 * mSelectionOffset from the outer class. The styling fields are read once in the constructor and
 * applied when tabs are built or recoloured.
 */
package com.velroro.utils.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.R;

/**
 * Sliding tab strip over a ViewPager: one tab per page title, a bar under the current tab that
 * slides with the pages, a line along the bottom and dividers between the tabs. Tapping a tab
 * turns the pager to it.
 * <br>attrs: indicatorColor/Height (the bar), bottomLineColor/Height, dividerColor/Width/Margin,
 * textSize, textSelectColor/textUnselectColor, textSelectBackground/textUnselectBackground,
 * textPadding (or textPaddingLeft/Right).
 */
public class SlidingTab extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * The Strip is this scroll view's single child and holds the tabs in page order, so a tab's
	 * child index is its page index.
	 */
	private final Strip mStrip;
	private ViewPager mViewPager;

	private int mDividerColor, mDividerWidth, mDividerMargin;
	private int mIndicatorColor, mIndicatorHeight;
	private int mBottomLineColor, mBottomLineHeight;
	private float mTextSize;
	private int mTextSelectColor, mTextUnselectColor;
	private int mTextPaddingLeft, mTextPaddingRight;
	private Drawable mTextSelectBackground, mTextUnselectBackground;

	/**
	 * The page at the left of the current scroll, and the fraction 0..1 of the way to the next
	 * one; Strip.onDraw reads both.
	 */
	private int mSelectedPosition;
	private float mSelectionOffset;

	public SlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// fillViewport lets the weighted tabs fill the visible width when they would fit in less.
		setFillViewport(true);
		// Converts the dp defaults to pixels; the default text size uses scaledDensity, so it
		// follows the user's font scale.
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = getResources().obtainAttributes(attrs, R.styleable.SlidingTab);
		mDividerColor = a.getColor(R.styleable.SlidingTab_dividerColor, 0x20000000);
		mDividerWidth = a.getDimensionPixelSize(R.styleable.SlidingTab_dividerWidth, (int) density);
		mDividerMargin = a.getDimensionPixelSize(R.styleable.SlidingTab_dividerMargin, (int) (8 * density));
		mIndicatorColor = a.getColor(R.styleable.SlidingTab_indicatorColor, 0xffe0407a);
		mIndicatorHeight = a.getDimensionPixelSize(R.styleable.SlidingTab_indicatorHeight, (int) (3 * density));
		mBottomLineColor = a.getColor(R.styleable.SlidingTab_bottomLineColor, 0x20000000);
		mBottomLineHeight = a.getDimensionPixelSize(R.styleable.SlidingTab_bottomLineHeight, (int) density);
		mTextSize = a.getDimension(R.styleable.SlidingTab_textSize, 15 * getResources().getDisplayMetrics().scaledDensity);
		mTextSelectColor = a.getColor(R.styleable.SlidingTab_textSelectColor, 0xffe0407a);
		mTextUnselectColor = a.getColor(R.styleable.SlidingTab_textUnselectColor, 0xff555555);
		// textPadding is the default for textPaddingLeft and textPaddingRight, so each side can
		// override it alone.
		int padding = a.getDimensionPixelSize(R.styleable.SlidingTab_textPadding, (int) (12 * density));
		mTextPaddingLeft = a.getDimensionPixelSize(R.styleable.SlidingTab_textPaddingLeft, padding);
		mTextPaddingRight = a.getDimensionPixelSize(R.styleable.SlidingTab_textPaddingRight, padding);
		mTextSelectBackground = a.getDrawable(R.styleable.SlidingTab_textSelectBackground);
		mTextUnselectBackground = a.getDrawable(R.styleable.SlidingTab_textUnselectBackground);
		a.recycle();

		mStrip = new Strip(context);
		addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager viewPager) {
		// Detaches from the previous pager so its page changes no longer move this strip.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		// Tabs are rebuilt from scratch on every call; a pager without an adapter gets none.
		mStrip.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tab.setPadding(mTextPaddingLeft, 0, mTextPaddingRight, 0);
			tab.setText(adapter.getPageTitle(i));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The page is the tab's index in the Strip, looked up when it is tapped.
					mViewPager.setCurrentItem(mStrip.indexOfChild(v));
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the Strip's width.
			mStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		mSelectedPosition = viewPager.getCurrentItem();
		mSelectionOffset = 0;
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < mStrip.getChildCount(); i++) {
			TextView tab = (TextView) mStrip.getChildAt(i);
			boolean selected = i == mSelectedPosition;
			tab.setTextColor(selected ? mTextSelectColor : mTextUnselectColor);
			Drawable background = selected ? mTextSelectBackground : mTextUnselectBackground;
			if (background != null) {
				// Each tab gets a new drawable from the shared constant state rather than the same
				// instance set on several views.
				tab.setBackground(background.getConstantState().newDrawable());
			} else {
				tab.setBackground(null);
			}
		}
		// Redraws the bar for the new position.
		mStrip.invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mSelectedPosition = position;
		mSelectionOffset = positionOffset;
		mStrip.invalidate();
		View tab = mStrip.getChildAt(position);
		if (tab != null) {
			// Keeps the bar centred: tab left 300, width 100 and offset 0.5 give 350; in a 400 px
			// view that scrolls to 350 - 150 = 200.
			int offset = (int) (positionOffset * tab.getWidth());
			scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Tab colours change only here, on selection, and not while the pages are being dragged.
		mSelectedPosition = position;
		mSelectionOffset = 0;
		updateTabs();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** The row of tabs, drawing the bar, the bottom line and the dividers. */
	private class Strip extends LinearLayout {
		private final Paint mPaint = new Paint();

		Strip(Context context) {
			super(context);
			// A LinearLayout skips onDraw by default; without this the bar, line and dividers
			// would not be drawn.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int height = getHeight();
			int count = getChildCount();
			mPaint.setColor(mBottomLineColor);
			canvas.drawRect(0, height - mBottomLineHeight, getWidth(), height, mPaint);
			// The check on mSelectedPosition covers a position that is past the tabs that were
			// built.
			if (count > 0 && mSelectedPosition < count) {
				View tab = getChildAt(mSelectedPosition);
				float left = tab.getLeft();
				float right = tab.getRight();
				// The bar slides from the current tab toward the next: offset 0.25 with a tab at
				// 0..100 and the next at 100..200 gives 25..125.
				if (mSelectionOffset > 0 && mSelectedPosition < count - 1) {
					View next = getChildAt(mSelectedPosition + 1);
					left = mSelectionOffset * next.getLeft() + (1 - mSelectionOffset) * left;
					right = mSelectionOffset * next.getRight() + (1 - mSelectionOffset) * right;
				}
				mPaint.setColor(mIndicatorColor);
				canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
			}
			mPaint.setColor(mDividerColor);
			// A divider right of each tab but the last, inset by the margin at top and bottom.
			for (int i = 0; i < count - 1; i++) {
				int x = getChildAt(i).getRight();
				canvas.drawRect(x, mDividerMargin, x + mDividerWidth, height - mDividerMargin, mPaint);
			}
		}
	}
}
