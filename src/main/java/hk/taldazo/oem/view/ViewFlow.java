/*
 * Pages horizontally through adapter items, keeping as children only a window of pages round the
 * current one. The pages sit side by side, each as wide as the view, and the scroll x picks which
 * one shows. fillWindow is the one place where the window, mFirstPosition, mCurrentAdapterIndex
 * and mCurrentScreen change together; data changes, setSelection, buffer changes and finished
 * snaps all go through it. A drag scrolls directly; release starts a Scroller that mScrollStep
 * advances each frame. When the Scroller stops, fillWindow recentres the window on the page
 * reached. The auto-flow handler runs on the main looper, like the rest of the view.
 */
package hk.taldazo.oem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import hk.taldazo.oem.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal pager over an adapter, one page the width of the view. Only the pages within the
 * side buffer of the current one exist as child views; they are rebuilt round the new page after
 * each switch. A swipe or fling moves one page; the auto-flow timer moves one page forward every
 * time span. The flow indicator hears every scroll and every switch.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/**
	 * Told the page and its adapter position each time a page becomes the current one.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Fling speed threshold in pixels per second; a release faster than this moves one page
	 * whatever the drag distance.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int SNAP_DURATION = 400;
	private static final int INVALID_SCREEN = -1;
	private static final int MSG_AUTO_FLOW = 1;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Adapter mAdapter;
	/**
	 * Rebuilds the window round the current page with rebind set, so pages that stay get the new
	 * data.
	 */
	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillWindow(mCurrentAdapterIndex, true);
		}

		@Override
		public void onInvalidated() {
			fillWindow(mCurrentAdapterIndex, true);
		}
	};

	/** The pages now in the window, in adapter order; mLoadedViews.get(i) shows mFirstPosition + i. */
	private final List<View> mLoadedViews = new ArrayList<View>();
	/**
	 * Adapter position of mLoadedViews.get(0).
	 */
	private int mFirstPosition;
	private int mCurrentAdapterIndex;
	/**
	 * Index of the current page in mLoadedViews; fillWindow keeps it equal to mCurrentAdapterIndex
	 * - mFirstPosition.
	 */
	private int mCurrentScreen;
	/**
	 * Screen a running snap is heading to; INVALID_SCREEN means no snap is pending.
	 */
	private int mNextScreen = INVALID_SCREEN;
	/**
	 * Pages kept on each side; fillWindow uses at least 1, so a next page is loaded unless the
	 * current page is the adapter's last.
	 */
	private int mSideBuffer = 2;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private final int mTouchSlop;
	private final int mMaximumVelocity;

	private FlowIndicator mIndicator;

	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	/**
	 * Each tick advances only when no drag or snap is running and a next page is loaded. It
	 * re-posts itself while mAutoFlow holds, so at the last item it keeps ticking without moving.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_AUTO_FLOW && mAutoFlow) {
				if (mTouchState == TOUCH_STATE_REST && mScroller.isFinished()
						&& mCurrentScreen + 1 < mLoadedViews.size()) {
					snapToScreen(mCurrentScreen + 1);
				}
				sendEmptyMessageDelayed(MSG_AUTO_FLOW, mTimeSpan);
			}
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
			mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, mSideBuffer);
			a.recycle();
		}
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// Unregistered so changes in a replaced adapter no longer rebuild this flow.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// A new adapter always starts at position 0.
		fillWindow(0, false);
	}

	@Override
	public View getSelectedView() {
		// Null while the window is empty.
		return mCurrentScreen < mLoadedViews.size() ? mLoadedViews.get(mCurrentScreen) : null;
	}

	/**
	 * Makes the page at this adapter position the current one, without scrolling to it.
	 */
	@Override
	public void setSelection(int position) {
		// Stops a running snap so that mScrollStep does not later commit a stale mNextScreen over
		// this selection.
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		fillWindow(position, false);
	}

	/**
	 * How many pages are kept on each side of the current one; the indicator shows this many
	 * dots.
	 */
	public void setSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		fillWindow(mCurrentAdapterIndex, false);
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// The indicator is linked back at once, so it can size its dots; a null indicator throws
		// here.
		mIndicator.setViewFlow(this);
	}

	/**
	 * The time between two pages of the auto-flow timer, in milliseconds.
	 */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Clears a pending tick so that repeated starts do not run two chains of ticks.
		mHandler.removeMessages(MSG_AUTO_FLOW);
		mHandler.sendEmptyMessageDelayed(MSG_AUTO_FLOW, mTimeSpan);
	}

	public void stopAutoFlowTimer() {
		mAutoFlow = false;
		mHandler.removeMessages(MSG_AUTO_FLOW);
	}

	/**
	 * Rebuilds the pages round the given position; pages that stay in the window are kept (and
	 * bound again when the data changed), the others are handed back to the adapter for reuse.
	 */
	private void fillWindow(int position, boolean rebind) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// A copy of the old window, used to find reusable views by their old adapter position.
		List<View> old = new ArrayList<View>(mLoadedViews);
		int oldFirst = mFirstPosition;
		List<View> spare = new ArrayList<View>();
		mLoadedViews.clear();
		// All children are detached; kept pages are added back in order below.
		removeAllViewsInLayout();
		if (count == 0) {
			mFirstPosition = 0;
			mCurrentAdapterIndex = 0;
			mCurrentScreen = 0;
			requestLayout();
			invalidate();
			return;
		}
		// The position is clamped into the adapter, so 10 with 4 items becomes 3.
		position = Math.max(0, Math.min(count - 1, position));
		int buffer = Math.max(1, mSideBuffer);
		int first = Math.max(0, position - buffer);
		// Long arithmetic keeps position + buffer from overflowing with a huge buffer. For
		// example, 10 items, position 5 and buffer 2 give pages 3 to 7, with the current screen at
		// 2.
		int last = (int) Math.min((long) count - 1, (long) position + buffer);
		for (int i = 0; i < old.size(); i++) {
			int oldPosition = oldFirst + i;
			// Old pages outside the new range become convert views for the new ones.
			if (oldPosition < first || oldPosition > last) {
				spare.add(old.get(i));
			}
		}
		for (int p = first; p <= last; p++) {
			int oldIndex = p - oldFirst;
			View view;
			if (oldIndex >= 0 && oldIndex < old.size()) {
				view = old.get(oldIndex);
				if (rebind) {
					// A kept page is passed back to the adapter only after a data change;
					// otherwise it is kept as it is.
					view = mAdapter.getView(p, view, this);
				}
			} else {
				view = mAdapter.getView(p, spare.isEmpty() ? null : spare.remove(spare.size() - 1), this);
			}
			LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout with true skips a layout request per child; one requestLayout
			// follows after the loop.
			addViewInLayout(view, -1, params, true);
			mLoadedViews.add(view);
		}
		// onSwitched fires when the position changes or when the window was empty, as on the first
		// fill; a rebind at the same position sends none.
		boolean switched = position != mCurrentAdapterIndex || old.isEmpty();
		mFirstPosition = first;
		mCurrentAdapterIndex = position;
		mCurrentScreen = position - first;
		requestLayout();
		if (getWidth() > 0) {
			// Children have shifted, so the scroll is reset to keep the current page in view.
			// Snapping from screen 3 in window 3..7 to position 6 gives window 4..8, screen 2, and
			// a scroll of 2 × width. With no width yet, onLayout does this later.
			scrollTo(mCurrentScreen * getWidth(), 0);
		}
		invalidate();
		if (switched && mIndicator != null) {
			mIndicator.onSwitched(mLoadedViews.get(mCurrentScreen), mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child is measured to exactly the flow's own size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				// Children with GONE visibility take no slot, so later pages move one width left
				// of mCurrentScreen × width.
				child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
				childLeft += width;
			}
		}
		// Realigns only when no snap, pending commit or drag is running, so a layout never jumps a
		// scroll in progress.
		if (mScroller.isFinished() && mNextScreen == INVALID_SCREEN && mTouchState == TOUCH_STATE_REST) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A down during a running snap intercepts at once, so the user catches the moving
			// page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = ev.getX();
				if (getParent() != null) {
					// Once the drag passes the touch slop, the parent is told not to take the
					// gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages, the touch is not consumed.
		if (mLoadedViews.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		int width = getWidth();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			// A down while a snap is still to be committed continues as a drag.
			mTouchState = mNextScreen == INVALID_SCREEN ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState != TOUCH_STATE_SCROLLING && Math.abs(x - mLastMotionX) > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// A finger moving left gives a positive delta, scrolling towards later pages.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int maxScroll = (mLoadedViews.size() - 1) * width;
				// The scroll is clamped to the loaded pages: 5 pages at width 720 allow 0 to 2880.
				int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
				scrollTo(target, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Velocity in pixels per second; a positive value means the finger moved right,
				// which goes back one page.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < mLoadedViews.size() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					snapToDestination();
				}
			}
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Rounds to the nearest page: a scroll of 1100 at width 720 gives (1100 + 360) / 720 =
			// 2.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(mLoadedViews.size() - 1, whichScreen));
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// A zero distance gets zero duration, so the first step finds the Scroller done and still
		// commits the page.
		mScroller.startScroll(getScrollX(), 0, delta, 0, delta == 0 ? 0 : SNAP_DURATION);
		// Only one frame chain runs; an earlier posted step is dropped.
		removeCallbacks(mScrollStep);
		postOnAnimation(mScrollStep);
	}

	/**
	 * One frame of a snap: moves the scroll on, and once it has arrived makes the page it arrived
	 * at the current one.
	 */
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			} else if (mNextScreen != INVALID_SCREEN) {
				int next = mNextScreen;
				// Cleared before fillWindow, so the layout it requests may realign the scroll.
				mNextScreen = INVALID_SCREEN;
				if (next != mCurrentScreen) {
					// The target screen is turned into an adapter position through the old window,
					// before fillWindow moves it.
					fillWindow(mFirstPosition + next, false);
				}
			}
		}
	};

	/**
	 * The indicator hears the scroll measured from the start of the adapter, so that the scroll
	 * divided by the width is the (fractional) adapter position shown.
	 */
	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// With mFirstPosition 3, width 720 and scroll 1440, the indicator gets 3600, which is
			// position 5.
			int offset = mFirstPosition * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}
}
