/*
 * Draws the current page as a horizontal line among plain circles. It reuses CirclePageIndicator's
 * pager binding and the state its callbacks keep (mCurrentPage, mSnapPage, mPageOffset). The
 * constructor runs the parent's attribute reading first, then overwrites centred, snap, radius and
 * the colours from its own styleable. Its onDraw and onMeasure lay the row out horizontally and do
 * not read orientation.
 */
package com.velroro.utils.ui.view.pagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.velroro.R;

/**
 * 圆点加横线指示器
 * <br>A row with one circle per page; the current page is a short line instead. Unless snap is
 * set, the line slides along while the pages are dragged. The pager binding is CirclePageIndicator's.
 */
public class CircleLinePageIndicator extends CirclePageIndicator {

    public CircleLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleLinePageIndicator, R.attr.CircleLinePageIndicatorStyle, 0);
        mCentered = a.getBoolean(R.styleable.CircleLinePageIndicator_centered, res.getBoolean(R.bool.circle_line_indicator_centered));
        mSnap = a.getBoolean(R.styleable.CircleLinePageIndicator_snap, res.getBoolean(R.bool.circle_line_indicator_snap));
        mRadius = a.getDimension(R.styleable.CircleLinePageIndicator_radius, res.getDimension(R.dimen.circle_line_indicator_radius));
        mPaintPageFill.setColor(a.getColor(R.styleable.CircleLinePageIndicator_pageColor, res.getColor(R.color.circle_line_indicator_page_color)));
        // The outline is 1 dp wide whatever the parent read for it.
        mPaintStroke.setStrokeWidth(res.getDisplayMetrics().density);
        // The default colour 0 has alpha 0, so by default the outline is skipped in onDraw.
        mPaintStroke.setColor(a.getColor(R.styleable.CircleLinePageIndicator_strokeColor, 0));
        // the fill paint draws the current page's line
        mPaintFill.setStyle(Paint.Style.STROKE);
        mPaintFill.setStrokeCap(Paint.Cap.ROUND);
        // A stroke as thick as a circle's diameter, so the round caps are half-circles of the same
        // radius.
        mPaintFill.setStrokeWidth(mRadius * 2);
        mPaintFill.setColor(a.getColor(R.styleable.CircleLinePageIndicator_fillColor, res.getColor(R.color.circle_line_indicator_fill_color)));
        Drawable background = a.getDrawable(R.styleable.CircleLinePageIndicator_android_background);
        if (background != null) {
            setBackground(background);
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Pages sit four radii apart; the line spans three radii plus its round ends
        final float step = mRadius * 4;
        final float cy = getPaddingTop() + mRadius;
        // Without centring, the first circle's centre sits 2.5 radii inside the left padding: 10
        // px with a radius of 4.
        float left = getPaddingLeft() + mRadius * 2.5f;
        if (mCentered) {
            // Centred: width 100, no padding, 3 pages, radius 4 give step 16 and left = (100 - 48)
            // / 2 + 8 = 34, so the centres are 34, 50 and 66.
            left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - count * step) / 2f + step / 2f;
        }
        // Clamped so a page index past the last page still draws within the row.
        int current = Math.min(mSnap ? mSnapPage : mCurrentPage, count - 1);
        for (int i = 0; i < count; i++) {
            // No circle at the current slot; the line is drawn there instead.
            if (i == current) {
                continue;
            }
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, mRadius, mPaintPageFill);
            if (mPaintStroke.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
            }
        }
        // Without snap the line moves by the drag fraction of a step: offset 0.5 puts it halfway
        // to the next page.
        float cx = left + current * step + (mSnap ? 0 : mPageOffset * step);
        canvas.drawLine(cx - mRadius * 1.5f, cy, cx + mRadius * 1.5f, cy, mPaintFill);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Four radii per page plus one radius and 1 px: 3 pages at radius 4 give 48 + 4 + 1 = 53
        // plus padding, then resolveSize applies the parent's limits.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getPageCount() * mRadius * 4 + mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
