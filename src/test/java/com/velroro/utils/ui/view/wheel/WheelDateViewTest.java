package com.velroro.utils.ui.view.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.velroro.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The date wheels behind the birthday dialog: the wheels show and report the picked items. */
@RunWith(RobolectricTestRunner.class)
public class WheelDateViewTest {

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** A finger drag of dy pixels (up when negative) that comes to rest before it is let go. */
	private static void drag(WheelView wheel, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = 20, y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 810, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
	}

	@Test
	public void turningTheMonthWheelPicksTheMonthAndCutsTheDays() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelDateView dateView = new WheelDateView(activity, 2023, 1, 31);
		activity.setContentView(dateView);
		settle();

		WheelView year = (WheelView) dateView.findViewById(R.id.wv_year);
		WheelView month = (WheelView) dateView.findViewById(R.id.wv_month);
		WheelView day = (WheelView) dateView.findViewById(R.id.wv_day);
		int row = month.getHeight() / 3;
		assertEquals("the year wheel shows the year it was given", (2023 - 1970) * row, year.getScrollY());
		assertEquals(30 * row, day.getScrollY());

		// Up by a row and a half settles on the nearest row: February
		drag(month, -row * 3 / 2 + row / 4);
		assertEquals(row, month.getScrollY());
		assertEquals(2, dateView.getSelectedMonth());
		assertEquals("31 January becomes the last day of February", 28, dateView.getSelectedDay());
		assertEquals(28 + 2, ((ViewGroup) day.getChildAt(0)).getChildCount());
		assertEquals(27 * row, day.getScrollY());

		// The day wheel reports the day it settles on
		drag(day, row * 2);
		assertEquals(26, dateView.getSelectedDay());
	}
}
