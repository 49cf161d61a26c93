/*
 * Extends the platform ListView so that, when the lockScroll XML attribute is true, it measures to
 * the full height of its items and swallows move gestures, letting an enclosing scroll container
 * do the scrolling. The flag is read once in the attribute constructor, and onMeasure and
 * dispatchTouchEvent both branch on it.
 */
package com.velroro.utils.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velroro.R;

/*******************************************************
 * For ScrollView Nested With ListView
 * <br>attr lockScroll false when listview has full items,otherwise it true
 * </br>	
 */
public class ListView extends android.widget.ListView {

	/**
	 * Stays false for views built with only a Context, since that constructor reads no attributes.
	 */
	private boolean mLockScroll = false;

	public ListView(Context context) {
		super(context);
	}
	
	public ListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.ListView);
		mLockScroll = typedArray.getBoolean(R.styleable.ListView_lockScroll, false);
		typedArray.recycle();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps its mode in the top two bits, so shifting MAX_VALUE right by two gives
		// the largest size that fits, and AT_MOST then lets the list report all its rows' height.
		super.onMeasure(
			widthMeasureSpec,
			mLockScroll ?  
					MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) 
					: heightMeasureSpec);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// When locked, move events are consumed here and never reach the list, so it
				// cannot scroll; down and up still pass through for item clicks.
				return mLockScroll ? true : super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

}
