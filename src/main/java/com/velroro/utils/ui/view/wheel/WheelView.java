/*
 * Shows a list of strings as a three-row scrolling wheel whose middle row, framed by two drawn
 * lines, is the selection. setItems pads the list with OFFSET blank rows at each end so the first
 * and last items can reach the middle, which makes list index times row height the scroll offset
 * for that item. When the finger lifts, a settle task polls until scrolling stops, snaps to the
 * nearest row and reports the new index. Every scroll change recolours the rows by their distance
 * from the middle. A selection made through setSeletion or setItems is not reported; resetView and
 * settling report theirs.
 */
package com.velroro.utils.ui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velroro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮
 * <br>A vertical wheel of text items, three rows high; the middle row is the selection. A scroll
 * settles on the nearest item, which is then reported to the listener as its index in the list
 * and its text.
 */
public class WheelView extends ScrollView {

    /** Rows shown above and below the selected one. */
    private static final int OFFSET = 1;
    private static final int ITEM_HEIGHT_DP = 40;
    /** How often a scroll is checked for having come to rest. */
    private static final int SETTLE_CHECK_MS = 50;

    private LinearLayout mItemsLayout;
    private List<String> mItems = new ArrayList<String>();
    private int mItemHeight;
    /**
     * Index into mItems, not into the padded rows of mItemsLayout.
     */
    private int mSelectedIndex = 0;
    /**
     * Scroll offset at the last settle check; -1 after a touch ends, so the first check always
     * waits one more round.
     */
    private int mLastScrollY;
    private OnWheelViewListener mListener;
    private Paint mDividerPaint;

    private Runnable mSettleTask = new Runnable() {
        @Override
        public void run() {
            // Still moving, e.g. during a fling: records the offset and checks again in 50 ms, so
            // only two equal readings in a row count as rest.
            if (getScrollY() != mLastScrollY) {
                mLastScrollY = getScrollY();
                postDelayed(this, SETTLE_CHECK_MS);
                return;
            }
            // Nearest row: with 40 dp rows at 120 px (density 3), a scrollY of 170 gives
            // round(1.42) = 1, so the wheel snaps to 120 and selects item 1.
            int index = Math.round((float) getScrollY() / mItemHeight);
            smoothScrollTo(0, index * mItemHeight);
            // Snapping back to the item already selected reports nothing.
            if (index != mSelectedIndex) {
                select(index, true);
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mItemsLayout);
        mDividerPaint = new Paint();
        mDividerPaint.setColor(getResources().getColor(R.color.wheelview_divider_color));
        mDividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setItems(List<String> items) {
        mItems = items;
        mItemsLayout.removeAllViews();
        // OFFSET blank rows go before the first item and OFFSET after the last one.
        for (int i = 0; i < OFFSET; i++) {
            mItemsLayout.addView(createItem(""));
        }
        for (String item : mItems) {
            mItemsLayout.addView(createItem(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            mItemsLayout.addView(createItem(""));
        }
        // Keeps the previous index when the new list is long enough, otherwise takes the last
        // item: index 5 with a list of 3 gives min(5, 2) = 2. An empty list selects 0, and nothing
        // is reported.
        select(Math.min(mSelectedIndex, Math.max(mItems.size() - 1, 0)), false);
    }

    /** Selects the item at this index of the list. */
    public void setSeletion(int index) {
        select(index, false);
    }

    /** Shows another list with the item at this index selected, and reports that item. */
    public void resetView(List<String> items, int index) {
        setItems(items);
        // setItems has already made a silent selection; this one is reported.
        select(index, true);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private TextView createItem(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(text);
        return tv;
    }

    private void select(int index, boolean notify) {
        mSelectedIndex = index;
        // Scroll offset that places the item in the middle row, because OFFSET blank rows precede
        // the first item.
        final int y = index * mItemHeight;
        scrollTo(0, y);
        // Before the first layout a ScrollView clamps scrollTo to nothing: scroll again after it.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
        refreshItemColors();
        // Indexes outside the list are scrolled to but never reported.
        if (notify && mListener != null && index >= 0 && index < mItems.size()) {
            mListener.onSelected(index, mItems.get(index));
        }
    }

    private void refreshItemColors() {
        // Child index of the middle row is the row nearest the scroll offset plus the blank rows
        // above it: scrolled by 2 rows, that is child 3, which shows item 2.
        int center = Math.round((float) getScrollY() / mItemHeight) + OFFSET;
        for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
            int distance = Math.abs(i - center);
            // Three shades: one for the middle row, one for its direct neighbours and one for
            // every row further away.
            int color = distance == 0 ? R.color.text_color_wheel_light_1
                    : distance == 1 ? R.color.text_color_wheel_light_2 : R.color.text_color_wheel_light_3;
            ((TextView) mItemsLayout.getChildAt(i)).setTextColor(getResources().getColor(color));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly 2 * OFFSET + 1 rows whatever the parent asks; the width
        // follows the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolours on every scroll step, so the shading follows the finger.
        refreshItemColors();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mLastScrollY = -1;
            // Drops any pending check so only one settle loop runs at a time.
            removeCallbacks(mSettleTask);
            postDelayed(mSettleTask, SETTLE_CHECK_MS);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The two lines that frame the selected row
        float top = getScrollY() + mItemHeight * OFFSET;
        canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mDividerPaint);
    }

    /** Hears which item a scroll settled on. */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
