/*
 * Draws a row of equal-spaced circles and one active circle whose place follows a ViewFlow. The
 * flow calls setViewFlow through its setFlowIndicator, then pushes every scroll into onScrolled
 * and every page switch into onSwitched. Both store a fractional position in mPosition and redraw.
 * onDraw wraps that position modulo the dot count, so mid-scroll the active circle sits between
 * two dots. With no flow attached, the count is 0, so the view measures only its padding plus one
 * circle and draws nothing.
 */
package hk.taldazo.oem.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import hk.taldazo.oem.R;

/**
 * A row of dots under a {@link ViewFlow}: one per page the flow counts
 * ({@link ViewFlow#getViewsCount()}), the active dot following the scroll. With fadeOut set, the
 * dots fade away that many milliseconds after the last scroll.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * Values of the activeType and inactiveType attributes; the constructor treats any value other
	 * than STYLE_STROKE as fill.
	 */
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private float mActiveRadius;
	private float mCircleSeparation;
	private boolean mCentered;
	/**
	 * Delay in milliseconds before the dots fade after a scroll; 0 or less turns fading off.
	 */
	private int mFadeOutTime;

	private ViewFlow mViewFlow;
	/** The adapter position shown, with the fraction of the page scrolled past it. */
	private float mPosition;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the 4dp default radius to pixels; at density 2 the radius is 8px.
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x80FFFFFF);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_FILL);
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * density);
		// The active radius defaults to the inactive one, and the centre-to-centre spacing
		// defaults to four radii (8px radius gives 32px spacing).
		mActiveRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, mRadius);
		mCircleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				4 * mRadius);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		mFadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		// Attribute values are all read before the array is recycled, since a recycled TypedArray
		// must not be read.
		a.recycle();
		mPaintActive.setColor(activeColor);
		mPaintActive.setStyle(activeType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintInactive.setColor(inactiveColor);
		mPaintInactive.setStyle(inactiveType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		// A new layout is needed because the measured width depends on the dot count the flow
		// reports.
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// Skipped before the flow has a width, to avoid a division by zero. The flow already adds
		// its window offset to h, so h of 1800 over a width of 720 gives position 2.5.
		if (mViewFlow != null && mViewFlow.getWidth() > 0) {
			mPosition = (float) h / mViewFlow.getWidth();
		}
		showThenFade();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		// A switch sets a whole position, dropping any fraction left from the scroll.
		mPosition = position;
		invalidate();
	}

	private void showThenFade() {
		if (mFadeOutTime > 0) {
			// Cancelling stops an old fade from overriding the reset to full alpha; the new fade
			// waits mFadeOutTime, then runs for 500ms.
			animate().cancel();
			setAlpha(1f);
			animate().alpha(0f).setStartDelay(mFadeOutTime).setDuration(500);
		}
	}

	private int getCount() {
		// Negative counts are clamped so the measure and draw loops see at least 0.
		return mViewFlow == null ? 0 : Math.max(0, mViewFlow.getViewsCount());
	}

	private float getMaxRadius() {
		return Math.max(mRadius, mActiveRadius);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		float maxRadius = getMaxRadius();
		// Width is one largest circle plus the gaps between centres: 3 dots of radius 8 spaced 32
		// give 16 + 64 = 80px before padding.
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + 2 * maxRadius
				+ Math.max(0, count - 1) * mCircleSeparation);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * maxRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float maxRadius = getMaxRadius();
		float left = getPaddingLeft() + maxRadius;
		if (mCentered) {
			float needed = 2 * maxRadius + (count - 1) * mCircleSeparation;
			// Shifts the row by half the spare inner width; if the view is narrower than the row,
			// the shift is negative.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - needed) / 2;
		}
		float y = getPaddingTop() + maxRadius;
		for (int i = 0; i < count; i++) {
			// Inactive dots are drawn first so the active circle paints over them.
			canvas.drawCircle(left + i * mCircleSeparation, y, mRadius, mPaintInactive);
		}
		// Java's % keeps the sign of the dividend, so a negative result is moved up by count. For
		// example, 5.5 with 3 dots gives 2.5.
		float active = mPosition % count;
		if (active < 0) {
			active += count;
		}
		canvas.drawCircle(left + active * mCircleSeparation, y, mActiveRadius, mPaintActive);
	}
}
