/*
 * Draws the image clipped to a circle centred in the padded area and then strokes a ring of the
 * border width along that circle's outer edge. The constructor turns the attributes into the
 * ring's paint once, and onDraw works out the centre and radius again on every draw from the
 * current size and padding. Without overlay the image circle is made smaller by the border width,
 * so the ring sits round the image. With overlay the image keeps the full radius and the ring
 * covers its outer band.
 */
package com.velroro.utils.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velroro.R;

/**
 * Round image (an avatar) with a ring round it.
 * <br>attr border_width, border_color: the ring
 * <br>attr border_overlay: the ring lies over the image instead of round it
 */
public class ImageViewCircle extends ImageView {

	private int mBorderWidth;
	private boolean mBorderOverlay;
	private Paint mBorderPaint;
	private Path mClipPath = new Path();

	public ImageViewCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.ImageViewCircle);
		mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.ImageViewCircle_border_width, 0);
		mBorderOverlay = typedArray.getBoolean(R.styleable.ImageViewCircle_border_overlay, false);
		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		mBorderPaint.setColor(typedArray.getColor(R.styleable.ImageViewCircle_border_color, 0xff000000));
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Centre of the padded area: width 100 with paddingLeft 10 and paddingRight 0 gives cx =
		// (100 + 10 - 0) / 2 = 55, the midpoint of 10..100.
		float cx = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
		float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float imageRadius = mBorderOverlay ? radius : radius - mBorderWidth;
		mClipPath.reset();
		// A border wider than the radius would give a negative radius, so it is held at 0 and
		// nothing of the image shows.
		mClipPath.addCircle(cx, cy, Math.max(imageRadius, 0), Path.Direction.CW);
		// save/restore limits the clip to the image, so the ring drawn afterwards is not cut by
		// it.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so pulling the path in by half the width keeps the
			// ring inside the outer radius: radius 50 and width 4 draw at 48, covering 46..50.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
