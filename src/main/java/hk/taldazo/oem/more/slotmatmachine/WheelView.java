/*
 * Keeps the current index and a pixel offset, and draws the items around the current one shifted
 * by that offset. scroll starts a Scroller and posts scrollStep on each animation frame; each step
 * hands the pixel change to doScroll, which folds whole items of offset into a new current item
 * and tells the changing listeners. When the scroller ends or stopScrolling is called,
 * finishScrolling snaps the offset to the nearest item and tells the scrolling listeners. Item
 * views come from the adapter, are cached by index, and are measured and laid out by hand because
 * they are drawn directly, not added as children.
 */
package hk.taldazo.oem.more.slotmatmachine;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import hk.taldazo.oem.more.slotmatmachine.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical reel of the adapter's item views, VISIBLE_ITEMS high, the current item in the
 * middle. It moves only when told: scroll(items, ms) spins it (negative counts bring the next
 * items up), stopScrolling() ends a spin where it is, setCurrentItem() puts an item in the middle.
 * A cyclic wheel goes round past the last item to the first. Call it on the UI thread.
 */
public class WheelView extends View {

    /** Rows shown: the current item and one on each side. */
    private static final int VISIBLE_ITEMS = 3;

    private WheelViewAdapter viewAdapter;
    /**
     * Stays within 0 to count-1 once the adapter has items; it changes only through setItem.
     */
    private int currentItem = 0;
    private boolean isCyclic = false;

    /** Pixels the items are moved down from their rest position, less than one item. */
    private int scrollingOffset;
    /**
     * True from scroll until finishScrolling; while it is false a queued scrollStep does nothing.
     */
    private boolean isScrollingPerformed;
    private final Scroller scroller;
    /**
     * The scroller's last y, so each frame applies only the pixels moved since the previous frame.
     */
    private int lastScrollY;

    /** Item views by index, reused between draws. */
    private final SparseArray<View> itemViews = new SparseArray<View>();

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views may hold old data, so they are dropped and rebuilt; layout is requested
            // because the item size may change.
            itemViews.clear();
            requestLayout();
            invalidate();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        public void run() {
            if (!isScrollingPerformed) {
                return;
            }
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (more && !scroller.isFinished()) {
                // Posted again for the next display frame while the scroller is still running.
                postOnAnimation(this);
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new LinearInterpolator());
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Called directly so that a new or removed adapter resets the cache and layout even
        // without a data change.
        dataObserver.onChanged();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Puts the item in the middle (wrapped round on a cyclic wheel, else kept in range). */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (isCyclic) {
            // The double modulo gives a non-negative index: -1 with 10 items becomes 9, and 23
            // becomes 3.
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        // Any part-item offset is dropped so the new item sits exactly in the middle; a running
        // spin is not stopped.
        scrollingOffset = 0;
        setItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Spins the wheel by itemsToScroll items over time ms. */
    public void scroll(int itemsToScroll, int time) {
        // A running spin is cut off where it is; its offset is kept and counted in the new
        // distance.
        scroller.forceFinished(true);
        lastScrollY = 0;
        // Subtracting the offset makes the spin end aligned: with 100-pixel items and an offset of
        // 20, scroll(-3, t) moves -320 pixels, leaving an offset of -300 that doScroll turns into
        // three items forward and offset 0.
        scroller.startScroll(0, 0, 0, itemsToScroll * getItemHeight() - scrollingOffset, time);
        // Listeners hear onScrollingStarted once per spin, not again when a running spin is
        // restarted.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    /** Ends a spin at once; the item nearest the middle becomes the current one. */
    public void stopScrolling() {
        scroller.forceFinished(true);
        // Without a spin in progress the offset is left as it is.
        if (isScrollingPerformed) {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        removeCallbacks(scrollStep);
        // Cleared before the snap so that a scrollStep still queued returns at once.
        isScrollingPerformed = false;
        if (scrollingOffset != 0) {
            int itemHeight = getItemHeight();
            // Snaps to the nearest item: with 100-pixel items an offset of 60 moves a further 40,
            // so the previous item becomes current, while an offset of 30 moves back by 30.
            doScroll(Math.abs(scrollingOffset) > itemHeight / 2
                    ? (scrollingOffset > 0 ? itemHeight : -itemHeight) - scrollingOffset
                    : -scrollingOffset);
        }
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
        invalidate();
    }

    private void doScroll(int delta) {
        int count = itemsCount();
        int itemHeight = getItemHeight();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so the remainder keeps the offset's sign and
        // stays under one item: item 5 with offset 30 and delta 150 gives offset 180, one item,
        // item 4 and offset 80.
        int items = scrollingOffset / itemHeight;
        int pos = currentItem - items;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0 || pos >= count) {
            // On a non-cyclic wheel the move is cut off at the ends, and items is recomputed so
            // only the items really passed are taken off the offset.
            pos = Math.max(0, Math.min(count - 1, pos));
            items = currentItem - pos;
        }
        scrollingOffset -= items * itemHeight;
        // The first item cannot be pulled further down nor the last further up, so the overshoot
        // is dropped: item 0 with delta 250 ends at item 0 and offset 0.
        if (!isCyclic && (pos == 0 && scrollingOffset > 0 || pos == count - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
        }
        setItem(pos);
        invalidate();
    }

    private void setItem(int index) {
        // Listeners hear only real changes, with the old and the new index.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, index);
        }
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private View itemView(int index) {
        View view = itemViews.get(index);
        // The cached view is offered for reuse; if the adapter returns a different one, that one
        // is cached instead.
        View made = viewAdapter.getItem(index, view, null);
        if (made != view) {
            itemViews.put(index, made);
        }
        // Before the first layout getWidth is 0, so the measured width is used; with neither, the
        // item measures at its own width. The view is placed at the origin because onDraw
        // translates the canvas to position it.
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        made.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY
                : MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        made.layout(0, 0, made.getMeasuredWidth(), made.getMeasuredHeight());
        return made;
    }

    /** The height of one row: the first item's, else an even share of the wheel. */
    private int getItemHeight() {
        if (itemsCount() > 0) {
            // Every row is taken to be as tall as the first item.
            int height = itemView(0).getMeasuredHeight();
            if (height > 0) {
                return height;
            }
        }
        return getHeight() / VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = itemsCount() > 0 ? itemView(0).getMeasuredWidth() : 0;
        }
        // Setting the width first lets itemView measure items against it before the height is
        // known.
        setMeasuredDimension(width, 0);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an exact height the wheel asks for three first-item heights, capped by an
            // AT_MOST limit.
            int wanted = itemsCount() > 0 ? itemView(0).getMeasuredHeight() * VISIBLE_ITEMS : 0;
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int itemHeight = getItemHeight();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        // Top of the middle row: with a 300-pixel wheel, 100-pixel items and an offset of 40, it
        // is 140.
        int middleTop = (getHeight() - itemHeight) / 2 + scrollingOffset;
        // Two rows on each side of the current one are drawn, one more than VISIBLE_ITEMS needs,
        // so rows sliding in at the edges show: in the example above the row at i = -2 starts at
        // -60 and its lower 40 pixels are visible.
        int reach = VISIBLE_ITEMS / 2 + 1;
        for (int i = -reach; i <= reach; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            canvas.save();
            // Clipping to the wheel keeps those partial rows inside its bounds.
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.translate(0, middleTop + i * itemHeight);
            itemView(index).draw(canvas);
            canvas.restore();
        }
    }
}
