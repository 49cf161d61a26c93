/*
 * A ScrollView that calls its listener, with no event data, on every touch event that reaches
 * onInterceptTouchEvent. It then leaves the intercept decision to ScrollView, so the listener
 * cannot change which view gets the gesture.
 */
package hk.taldazo.oem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener of every touch event it sees before its children do.
 */
public class Scrollview extends ScrollView {

	public interface OnScrollViewInterceptTouchEventListener {
		void OnScrollViewInterceptTouch();
	}

	private OnScrollViewInterceptTouchEventListener mListener;

	public Scrollview(Context context) {
		super(context);
	}

	public Scrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Scrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollViewInterceptTouchEventListener(OnScrollViewInterceptTouchEventListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With no listener set, events pass straight to ScrollView.
		if (mListener != null) {
			mListener.OnScrollViewInterceptTouch();
		}
		return super.onInterceptTouchEvent(ev);
	}
}
