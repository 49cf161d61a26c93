/*
 * Touch events drive a pull-to-refresh list. onTouchEvent tracks the finger's raw Y. Moves at the
 * top of the list grow the header's inner container through updateHeaderHeight, and moves at the
 * end grow the footer's bottom margin through updateFooterHeight. On release it decides whether to
 * refresh or load more, calls the listener, and animates both back. mPullRefreshing and
 * mPullLoading stay set until the owner calls stopRefresh or stopLoadMore, and while they are set
 * no second request is made. The refresh threshold mHeaderViewHeight is learned from the first
 * layout.
 */
package com.velroro.utils.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velroro.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh list. Its header (always list position 0) grows while the top of the list is
 * pulled down and asks the listener to refresh when it is let go past its full height; its
 * load-more footer, present only while loading more is enabled, asks to load more when pulled up
 * far enough or tapped. stopRefresh / stopLoadMore end those states.
 */
public class QLXListView extends android.widget.ListView {

	/** Finger movement is divided by this, so the header follows the finger with some drag. */
	private static final float OFFSET_RADIO = 1.8f;
	/** How far the footer must be pulled up before it asks to load more. */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Length in milliseconds of the ValueAnimators that slide the header and footer back.
	 */
	private static final int SCROLL_DURATION = 400;

	/**
	 * -1 marks that no gesture is being tracked; it is reset on release so the next gesture starts
	 * from its own first event.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private Header mHeaderView;
	/**
	 * Full height of the header content and the threshold a pull must pass to refresh; 0 until the
	 * first layout gives the content a height, and in that time any pull counts as past it.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private Footer mFooterView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Keeps addFooterView and removeFooterView from being called twice in a row for the same
	 * footer.
	 */
	private boolean mFooterAdded = false;

	public QLXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new Header(context);
		addHeaderView(mHeaderView);
		// Removes itself once the content has a height, so the threshold is read only once.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mHeaderView.mContent.getHeight() > 0) {
					mHeaderViewHeight = mHeaderView.mContent.getHeight();
					mHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
		mFooterView = new Footer(context);
		// A tap on the footer asks for more just as pulling it up does; startLoadMore ignores it
		// when loading is off or already running.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/** Turns pulling the header down to refresh on or off. */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the content's space, so the header still follows a pull, but
		// updateHeaderHeight and the release branch check mEnablePullRefresh and never change its
		// state.
		mHeaderView.mContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** Adds the load-more footer at the end of the list, or takes it away. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Turning loading on again clears a running load, so the footer can ask again.
			mPullLoading = false;
			mFooterView.setState(Footer.STATE_NORMAL);
			if (!mFooterAdded) {
				addFooterView(mFooterView);
				mFooterAdded = true;
			}
		} else if (mFooterAdded) {
			removeFooterView(mFooterView);
			mFooterAdded = false;
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** Ends a refresh: the header shows the time and slides back. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Current time as hours and minutes in the default locale.
			mHeaderView.setRefreshTime(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()));
			mHeaderView.setState(Header.STATE_NORMAL);
			// With mPullRefreshing already false, this slides the header all the way out of sight.
			resetHeaderHeight();
		}
	}

	/** Ends a load: the footer can ask again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(Footer.STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN never reached this method, so the first delta is not
		// measured from a stale or -1 position.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Screen Y; deltaY is positive when the finger moves down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes priority: at the top, with the header already showing or the finger
			// moving down. A deltaY of 18 grows it by 18 / 1.8 = 10 px, and moving up shrinks it
			// again.
			if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mFooterAdded && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// Sign flipped, so moving the finger up grows the footer margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Up, cancel and any other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Refresh starts only when released past the full height: with a full height of
				// 60, releasing at 70 starts it and the header then slides back to 60.
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(Header.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onListViewRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (mFooterAdded && getLastVisiblePosition() == getCount() - 1) {
				// Releasing with a margin above 50 px asks for more; a smaller pull just springs
				// back.
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The event always goes on to the ListView, so its own scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		// setVisibleHeight clamps at 0, so pushing up past closed leaves the header at 0.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderViewHeight ? Header.STATE_READY : Header.STATE_NORMAL);
		}
		// Keeps the list pinned at position 0 while the header grows, so the header stays in view.
		setSelection(0);
	}

	/** Slides the header back: to its full height while refreshing, else out of sight. */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		// Nothing to animate when the header is hidden, or while refreshing and not pulled past
		// full height: a refreshing header left at 40 of 60 stays at 40.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		// Target is the full height while refreshing, so the spinner stays shown, and 0 otherwise.
		ValueAnimator animator = ValueAnimator.ofInt(height, mPullRefreshing ? mHeaderViewHeight : 0);
		animator.setDuration(SCROLL_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mHeaderView.setVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void updateFooterHeight(float delta) {
		// A margin of 30 plus a delta of 27 gives 57, above 50, so the footer shows its ready
		// hint.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? Footer.STATE_READY : Footer.STATE_NORMAL);
		}
		// setBottomMargin clamps the height at 0, so pushing down past closed leaves it at 0.
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			ValueAnimator animator = ValueAnimator.ofInt(bottomMargin, 0);
			animator.setDuration(SCROLL_DURATION);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mFooterView.setBottomMargin((Integer) animation.getAnimatedValue());
				}
			});
			animator.start();
		}
	}

	private void startLoadMore() {
		// The tap and the pull can both call this; the flag lets only the first one reach the
		// listener.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(Footer.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onListViewLoadMore();
		}
	}

	/** What the list asks of its owner. */
	public interface IXListViewListener {
		void onListViewRefresh();

		void onListViewLoadMore();
	}

	/**
	 * The header: a list measures a row of height 0 as unbounded, so the visible height is that of
	 * an inner container, with the content at its bottom.
	 */
	private static class Header extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		/**
		 * The inflated content; its height is the refresh threshold, and setPullRefreshEnable
		 * shows or hides it.
		 */
		final View mContent;
		private final LinearLayout mContainer;
		private final ImageView mArrow;
		private final ProgressBar mProgressBar;
		private final TextView mHint;
		private final TextView mTime;
		private int mState = STATE_NORMAL;

		Header(Context context) {
			super(context);
			mContainer = new LinearLayout(context);
			mContainer.setGravity(android.view.Gravity.BOTTOM);
			// The container starts at height 0, so the header is hidden at first. Bottom gravity
			// keeps the content at the container's bottom, so its lower part appears first as the
			// height grows.
			addView(mContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			inflate(context, R.layout.qlxlv_header, mContainer);
			mContent = findViewById(R.id.xlistview_header_content);
			mArrow = (ImageView) findViewById(R.id.xlistview_header_arrow);
			mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
			mHint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
			mTime = (TextView) findViewById(R.id.xlistview_header_time);
		}

		void setState(int state) {
			// Repeated calls during a pull return here, so the arrow animation starts only when
			// the state changes.
			if (state == mState) {
				return;
			}
			if (state == STATE_REFRESHING) {
				mArrow.clearAnimation();
				mArrow.setVisibility(View.INVISIBLE);
				mProgressBar.setVisibility(View.VISIBLE);
				mHint.setText(R.string.qlxlistview_header_hint_loading);
			} else {
				mArrow.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.INVISIBLE);
				if (state == STATE_READY) {
					mArrow.startAnimation(rotation(0, 180));
					mHint.setText(R.string.qlxlistview_header_hint_ready);
				} else {
					// The arrow turns back only when coming from READY; coming from REFRESHING it
					// just drops any rotation.
					if (mState == STATE_READY) {
						mArrow.startAnimation(rotation(180, 0));
					} else {
						mArrow.clearAnimation();
					}
					mHint.setText(R.string.qlxlistview_header_hint_normal);
				}
			}
			mState = state;
		}

		/**
		 * Turns about the view's centre in 180 ms, and fillAfter keeps the final angle after the
		 * animation ends.
		 */
		private static Animation rotation(float from, float to) {
			Animation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(180);
			animation.setFillAfter(true);
			return animation;
		}

		void setRefreshTime(String time) {
			mTime.setText(getContext().getString(R.string.qlxlistview_header_last_time, time));
		}

		void setVisibleHeight(int height) {
			ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
			// Negative heights become 0.
			lp.height = Math.max(height, 0);
			mContainer.setLayoutParams(lp);
		}

		int getVisibleHeight() {
			return mContainer.getLayoutParams().height;
		}
	}

	/** The load-more footer: pulling it up grows the bottom margin of its content. */
	private static class Footer extends LinearLayout {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		private final View mContent;
		private final ProgressBar mProgressBar;
		private final TextView mHint;

		Footer(Context context) {
			super(context);
			inflate(context, R.layout.qlxlv_footer, this);
			mContent = findViewById(R.id.xlistview_footer_content);
			mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
			mHint = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		}

		/**
		 * No same-state check here: every call sets the progress bar, the hint's visibility and
		 * its text again.
		 */
		void setState(int state) {
			mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
			mHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
			mHint.setText(state == STATE_READY ? R.string.qlxlistview_footer_hint_ready : R.string.qlxlistview_footer_hint_normal);
		}

		void setBottomMargin(int height) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
			lp.bottomMargin = Math.max(height, 0);
			mContent.setLayoutParams(lp);
		}

		int getBottomMargin() {
			return ((LinearLayout.LayoutParams) mContent.getLayoutParams()).bottomMargin;
		}
	}
}
