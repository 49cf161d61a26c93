package com.velroro.utils.ui.view.pagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.velroro.R;

/**
 * 圆点加横线指示器
 * <br>A row with one circle per page; the current page is a short line instead. Unless snap is
 * set, the line slides along while the pages are dragged.
 */
public class CircleLinePageIndicator extends View implements PageIndicator {

    private float mRadius;
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    private int mSnapPage;
    private float mPageOffset;
    private int mScrollState;
    private boolean mCentered;
    private boolean mSnap;

    public CircleLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleLinePageIndicator, R.attr.CircleLinePageIndicatorStyle, 0);
        mCentered = a.getBoolean(R.styleable.CircleLinePageIndicator_centered, res.getBoolean(R.bool.circle_line_indicator_centered));
        mSnap = a.getBoolean(R.styleable.CircleLinePageIndicator_snap, res.getBoolean(R.bool.circle_line_indicator_snap));
        mRadius = a.getDimension(R.styleable.CircleLinePageIndicator_radius, res.getDimension(R.dimen.circle_line_indicator_radius));
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(a.getColor(R.styleable.CircleLinePageIndicator_pageColor, res.getColor(R.color.circle_line_indicator_page_color)));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(res.getDisplayMetrics().density);
        mPaintStroke.setColor(a.getColor(R.styleable.CircleLinePageIndicator_strokeColor, 0));
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeCap(Paint.Cap.ROUND);
        mPaintLine.setStrokeWidth(mRadius * 2);
        mPaintLine.setColor(a.getColor(R.styleable.CircleLinePageIndicator_fillColor, res.getColor(R.color.circle_line_indicator_fill_color)));
        Drawable background = a.getDrawable(R.styleable.CircleLinePageIndicator_android_background);
        if (background != null) {
            setBackground(background);
        }
        a.recycle();
    }

    private int getPageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Pages sit four radii apart; the line spans three radii plus its round ends
        final float step = mRadius * 4;
        final float cy = getPaddingTop() + mRadius;
        float left = getPaddingLeft() + mRadius * 2.5f;
        if (mCentered) {
            left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * step) / 2f + step / 2f;
        }
        int current = Math.min(mSnap ? mSnapPage : mCurrentPage, count - 1);
        for (int i = 0; i < count; i++) {
            if (i == current) {
                continue;
            }
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, mRadius, mPaintPage);
            if (mPaintStroke.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
            }
        }
        float cx = left + current * step + (mSnap ? 0 : mPageOffset * step);
        canvas.drawLine(cx - mRadius * 1.5f, cy, cx + mRadius * 1.5f, cy, mPaintLine);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Bound again to the same pager (its adapter set anew), only the page and size are read again
        if (mViewPager != view) {
            if (mViewPager != null) {
                mViewPager.removeOnPageChangeListener(this);
            }
            mViewPager = view;
            mViewPager.addOnPageChangeListener(this);
        }
        mCurrentPage = mSnapPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mSnapPage = position;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + getPageCount() * mRadius * 4 + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
