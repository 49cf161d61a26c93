package com.velroro.utils.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velroro.R;

/*******************************************************
 * GridView for use inside a ScrollView
 * <br>attr inScrollView: measured to the full height of its rows, so the ScrollView scrolls it
 * <br>attr lockScroll: the grid does not scroll itself
 * <br>attr dividerWidth, divider_color: lines drawn between the cells
 */
public class GridView extends android.widget.GridView {

	private boolean mLockScroll;
	private boolean mInScrollView;
	private int mDividerWidth;
	private Paint mDividerPaint;

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.GridView);
		mLockScroll = typedArray.getBoolean(R.styleable.GridView_lockScroll, false);
		mInScrollView = typedArray.getBoolean(R.styleable.GridView_inScrollView, false);
		mDividerWidth = typedArray.getDimensionPixelSize(R.styleable.GridView_dividerWidth, 0);
		mDividerPaint = new Paint();
		mDividerPaint.setColor(typedArray.getColor(R.styleable.GridView_divider_color, 0));
		mDividerPaint.setStrokeWidth(mDividerWidth);
		typedArray.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lays out every row; the shift keeps it within MeasureSpec's size bits
		super.onMeasure(widthMeasureSpec, mInScrollView
				? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST)
				: heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mLockScroll && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDividerWidth <= 0) {
			return;
		}
		int columns = Math.max(getNumColumns(), 1);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// A line right of every cell but the row's last, below every cell but the last row's
			if ((i + 1) % columns != 0 && i + 1 < count) {
				canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), mDividerPaint);
			}
			if (i + columns < count) {
				canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mDividerPaint);
			}
		}
	}
}
