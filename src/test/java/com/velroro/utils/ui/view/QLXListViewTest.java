/*
 * Drives a QLXListView in a bare activity with synthetic touch drags and counts calls to its
 * listener's refresh and load-more callbacks. Each drag, and the setup, ends with one second of
 * main-looper idle so header and footer animations finish before checking. A refresh or load-more
 * fires once and does not fire again until stopRefresh or stopLoadMore is called. Turning loading
 * off removes the footer, and later pulls up then load nothing.
 */
package com.velroro.utils.ui.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pull-to-refresh list every clinic list screen runs on: when it asks for a refresh or for more. */
@RunWith(RobolectricTestRunner.class)
public class QLXListViewTest {

	private QLXListView mList;
	/**
	 * Incremented by the listener; the tests compare them after each gesture.
	 */
	private int mRefreshes;
	private int mLoads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		mList = new QLXListView(activity, null);
		mList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		// Both are enabled so the list has a header to pull and a footer to pull or tap.
		mList.setPullRefreshEnable(true);
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(new QLXListView.IXListViewListener() {
			@Override
			public void onListViewRefresh() {
				mRefreshes++;
			}

			@Override
			public void onListViewLoadMore() {
				mLoads++;
			}
		});
		activity.setContentView(mList);
		settle();
	}

	private void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A finger drag of dy pixels (down when positive) in small steps, then let go. */
	private void drag(int dy) {
		long t = SystemClock.uptimeMillis();
		float x = 50, y = 300;
		// One down, ten moves of a tenth of dy each at 20 ms steps, then an up at the full
		// distance.
		mList.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			mList.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		mList.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	private int headerHeight() {
		// Child 0 is the header, and a height of 0 means it is closed.
		return mList.getChildAt(0).getHeight();
	}

	@Test
	public void pullingPastTheHeaderRefreshesOnceUntilStopped() {
		float density = mList.getResources().getDisplayMetrics().density;
		// The header content is 60 dp in pixels. Half of that is too short to refresh, while three
		// times it is past the trigger.
		int headerContent = Math.round(60 * density);

		drag(Math.round(headerContent * 0.5f));
		assertEquals("a short pull does not refresh", 0, mRefreshes);
		assertEquals(0, headerHeight());

		drag(headerContent * 3);
		assertEquals(1, mRefreshes);
		// While refreshing, the header rests at its content height instead of closing.
		assertEquals("the header stays open while refreshing", headerContent, headerHeight());

		drag(headerContent * 3);
		assertEquals("no second refresh while one runs", 1, mRefreshes);

		// Closes the header, so the next long pull refreshes again and the count reaches 2.
		mList.stopRefresh();
		settle();
		assertEquals(0, headerHeight());
		drag(headerContent * 3);
		assertEquals(2, mRefreshes);
	}

	@Test
	public void theFooterLoadsMoreWhileEnabled() {
		float density = mList.getResources().getDisplayMetrics().density;
		// An upward drag of 200 dp pulls the footer far enough to load more.
		int pull = Math.round(200 * density);

		drag(-pull);
		assertEquals(1, mLoads);
		drag(-pull);
		assertEquals("no second load while one runs", 1, mLoads);

		mList.stopLoadMore();
		// The last child is the footer; tapping it loads more once the previous load has stopped.
		mList.getChildAt(mList.getChildCount() - 1).performClick();
		assertEquals("a tap on the footer loads more too", 2, mLoads);
		mList.stopLoadMore();

		// At the end of the data the screens turn loading off: the footer goes away
		mList.setPullLoadEnable(false);
		settle();
		// After loading is disabled no footer remains, and a further pull up leaves the count at
		// 2.
		assertEquals(0, mList.getFooterViewsCount());
		drag(-pull);
		assertEquals(2, mLoads);
		assertEquals(0, mRefreshes);
	}
}
