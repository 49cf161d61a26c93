/*
 * Divides its padded height into 27 equal bands, one per letter, and uses the same division both
 * to draw the letters and to map a touch's y to a band. mChoose links the two: touch handling sets
 * it and calls invalidate, and onDraw shows that letter in bold black. Any action other than down
 * and move, such as up or cancel, clears the highlight.
 */
package hk.taldazo.facade.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical letter index (#, A-Z). Touching or dragging over it reports the letter under the finger
 * to the listener, once each time the letter changes.
 */
public class LetterListView extends View {

    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(char letter);
    }

    private OnTouchingLetterChangedListener mListener;

    /** Index of the letter last reported during the current touch, -1 when none. */
    private int mChoose = -1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListView(Context context) {
        super(context);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        if (height <= 0) {
            return;
        }
        float singleHeight = (float) height / LETTERS.length;
        // Text size is the smaller of 80% of a band and 60% of the width, so the letters neither
        // overlap vertically nor spill past the sides.
        mPaint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.6f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.BLACK : Color.GRAY);
            mPaint.setFakeBoldText(i == mChoose);
            // The baseline sits 80% of the way down each band; for example, with a height of 540
            // and no padding each band is 20 px, and A (i = 1) is drawn at y = 36.
            float y = getPaddingTop() + singleHeight * i + singleHeight * 0.8f;
            canvas.drawText(String.valueOf(LETTERS[i]), width / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The band is found from y relative to the padded area; for example, a height of 540 and y
        // of 100 give 100/540*27 = 5, which is E. The clamp below keeps touches on the padding or
        // outside the view at # or Z.
        int index = height > 0 ? (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length) : 0;
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reports only when the band changes, so dragging within one band calls the
                // listener once.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for down keeps the following move and up events coming to this
                // view.
                return true;
            default:
                mChoose = -1;
                invalidate();
                return true;
        }
    }
}
