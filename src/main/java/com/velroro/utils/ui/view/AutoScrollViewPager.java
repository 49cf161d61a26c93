package com.velroro.utils.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page by itself (after the last, back to the first) and
 * reports taps on a page. A finger on the pager holds the turning until it is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int MSG_NEXT_PAGE = 1;

	private int mInterval;
	private boolean mAutoScroll = false;
	private double mScrollFactor = 1;
	private FactorScroller mScroller;
	private OnPageClickListener mOnPageClickListener;
	private float mDownX, mDownY;
	private int mTouchSlop;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count > 1) {
				if (mScroller != null) {
					mScroller.mFactor = mScrollFactor;
				}
				setCurrentItem((getCurrentItem() + 1) % count, true);
				if (mScroller != null) {
					mScroller.mFactor = 1;
				}
			}
			sendEmptyMessageDelayed(MSG_NEXT_PAGE, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Automatic page turns take this many times as long as a plain one.
	 */
	public void setScrollFactgor(double factor) {
		mScrollFactor = factor;
		if (mScroller == null) {
			// ViewPager has no setter for its scroller
			try {
				Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
				interpolator.setAccessible(true);
				mScroller = new FactorScroller(getContext(), (Interpolator) interpolator.get(null));
				Field scroller = ViewPager.class.getDeclaredField("mScroller");
				scroller.setAccessible(true);
				scroller.set(this, mScroller);
			} catch (Exception e) {
				mScroller = null;
			}
		}
	}

	/**
	 * Turns to the next page every interval milliseconds from now on.
	 */
	public void startAutoScroll(int interval) {
		mInterval = interval;
		mAutoScroll = true;
		mHandler.removeMessages(MSG_NEXT_PAGE);
		mHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, mInterval);
	}

	public void setOnPageClickListener(OnPageClickListener listener) {
		mOnPageClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mHandler.removeMessages(MSG_NEXT_PAGE);
			break;
		case MotionEvent.ACTION_UP:
			if (mOnPageClickListener != null && getAdapter() != null && getAdapter().getCount() > 0
					&& Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				mOnPageClickListener.onPageClick(this, getCurrentItem());
			}
			resumeAutoScroll();
			break;
		case MotionEvent.ACTION_CANCEL:
			resumeAutoScroll();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		resumeAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeMessages(MSG_NEXT_PAGE);
		super.onDetachedFromWindow();
	}

	private void resumeAutoScroll() {
		if (mAutoScroll) {
			mHandler.removeMessages(MSG_NEXT_PAGE);
			mHandler.sendEmptyMessageDelayed(MSG_NEXT_PAGE, mInterval);
		}
	}

	/** Hears taps on a page. */
	public interface OnPageClickListener {
		void onPageClick(AutoScrollViewPager pager, int position);
	}

	/** The pager's scroller, its scroll durations stretched by a factor. */
	private static class FactorScroller extends Scroller {
		double mFactor = 1;

		FactorScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
		}
	}
}
