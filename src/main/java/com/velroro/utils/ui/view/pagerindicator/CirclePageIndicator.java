/*
 * A view implementing PageIndicator that draws one circle per page and a filled circle for the
 * current page. setViewPager registers it as the pager's change listener and reads the current
 * page. onPageScrolled and onPageSelected update mCurrentPage, mSnapPage and mPageOffset and
 * redraw. Each callback is also passed on to the listener set with setOnPageChangeListener.
 * Drawing and measuring work on a long axis along the row and a short axis across it, picked by
 * orientation. The protected fields are shared with subclasses, which read the same page state.
 */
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
import android.widget.LinearLayout;

import com.velroro.R;

/**
 * 圆点指示器
 * <br>One circle per page of the pager, the current page filled. Unless snap is set, the filled
 * circle slides along while the pages are dragged.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    protected float mRadius;
    protected final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    protected int mCurrentPage;
    protected int mSnapPage;
    protected float mPageOffset;
    /**
     * Last scroll state from the pager, consulted by onPageSelected.
     */
    private int mScrollState;
    /**
     * Compared with LinearLayout.HORIZONTAL; any other value lays the row out vertically.
     */
    private int mOrientation;
    protected boolean mCentered;
    protected boolean mSnap;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, R.attr.CirclePageIndicatorStyle, 0);
        mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered, res.getBoolean(R.bool.default_circle_indicator_centered));
        mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, res.getInteger(R.integer.default_circle_indicator_orientation));
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, res.getColor(R.color.default_circle_indicator_page_color)));
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, res.getColor(R.color.default_circle_indicator_stroke_color)));
        mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, res.getColor(R.color.default_circle_indicator_fill_color)));
        mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, res.getDimension(R.dimen.default_circle_indicator_radius));
        mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap, res.getBoolean(R.bool.default_circle_indicator_snap));
        Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
        if (background != null) {
            setBackground(background);
        }
        a.recycle();
    }

    protected int getPageCount() {
        // 0 with no pager or no adapter, which makes onDraw draw nothing.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
        int longSize = horizontal ? getWidth() : getHeight();
        int longPaddingBefore = horizontal ? getPaddingLeft() : getPaddingTop();
        int longPaddingAfter = horizontal ? getPaddingRight() : getPaddingBottom();
        int shortPaddingBefore = horizontal ? getPaddingTop() : getPaddingLeft();

        // Centres are three radii apart: one diameter plus a one-radius gap.
        final float threeRadius = mRadius * 3;
        final float shortOffset = shortPaddingBefore + mRadius;
        float longOffset = longPaddingBefore + mRadius;
        if (mCentered) {
            // Centring: length 100, no padding, radius 4 and 3 pages give 4 + 50 - 18 = 36, so the
            // centres are 36, 48 and 60 and the row spans 32..64 around 50.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * threeRadius) / 2.0f);
        }

        float pageFillRadius = mRadius;
        if (mPaintStroke.getStrokeWidth() > 0) {
            // The stroke is centred on the full radius, so the fill shrinks by half its width to
            // end under it: radius 4 with stroke 1 fills to 3.5.
            pageFillRadius -= mPaintStroke.getStrokeWidth() / 2.0f;
        }
        for (int i = 0; i < count; i++) {
            float drawLong = longOffset + (i * threeRadius);
            float dX = horizontal ? drawLong : shortOffset;
            float dY = horizontal ? shortOffset : drawLong;
            if (mPaintPageFill.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, mPaintPageFill);
            }
            // The outline is drawn only when a stroke width made the fill smaller.
            if (pageFillRadius != mRadius) {
                canvas.drawCircle(dX, dY, mRadius, mPaintStroke);
            }
        }

        // Clamped to the last page; without snap, page 1 at offset 0.5 with radius 4 puts the
        // filled circle 18 px along.
        float cx = Math.min(mSnap ? mSnapPage : mCurrentPage, count - 1) * threeRadius;
        if (!mSnap) {
            cx += mPageOffset * threeRadius;
        }
        float dX = horizontal ? longOffset + cx : shortOffset;
        float dY = horizontal ? shortOffset : longOffset + cx;
        canvas.drawCircle(dX, dY, mRadius, mPaintFill);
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
        // The page is read again even when rebinding to the same pager.
        mCurrentPage = mSnapPage = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Binds first, because setCurrentItem works through the bound pager.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs a pager bound by setViewPager before it is called.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        // A new page count changes the measured size, so layout is requested as well as a redraw.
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
        // Without snap, a selection made mid-drag is ignored because onPageScrolled already tracks
        // the position; with snap, mSnapPage moves here and the filled circle jumps at once.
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
        boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
        setMeasuredDimension(horizontal ? measureLong(widthMeasureSpec) : measureShort(widthMeasureSpec),
                horizontal ? measureShort(heightMeasureSpec) : measureLong(heightMeasureSpec));
    }

    /** Along the row: every circle and the gaps between them. */
    private int measureLong(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // An exact size, or no pager to count pages from, keeps the size the parent gave.
        if (specMode == MeasureSpec.EXACTLY || mViewPager == null) {
            return specSize;
        }
        boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
        final int count = getPageCount();
        // Diameters plus gaps plus 1 px: 3 pages at radius 4 give 24 + 8 + 1 = 33 plus padding.
        int result = (int) ((horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom())
                + (count * 2 * mRadius) + (count - 1) * mRadius + 1);
        // AT_MOST caps the size at the limit; UNSPECIFIED takes it as computed.
        return specMode == MeasureSpec.AT_MOST ? Math.min(result, specSize) : result;
    }

    /** Across the row: one circle. */
    private int measureShort(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        }
        boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
        // One diameter plus the padding across the row, plus 1 px.
        int result = (int) (2 * mRadius + (horizontal ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight()) + 1);
        return specMode == MeasureSpec.AT_MOST ? Math.min(result, specSize) : result;
    }
}
