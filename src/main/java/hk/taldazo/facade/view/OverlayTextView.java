/*
 * Shows a single character in a floating text window over the activity and hides it 800 ms after
 * the most recent update. The window is added once, at construction, and stays attached until
 * removeView is called.
 */
package hk.taldazo.facade.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import hk.taldazo.facade.R;

public class OverlayTextView {
    private TextView mOverlay;
    private WindowManager mWindowManager;
    private Activity activity;
    /**
     * Bound to the Looper of the thread that constructs this object, so the hide runnable runs on
     * that thread.
     */
    private Handler handler = new Handler();
    private OverlayThread mOverlayThread;
    public OverlayTextView(Activity activity) {
        this.activity = activity;
        initOverlay();
    }
    public void setText(char c){
        mOverlay.setText(String.valueOf(c));
        mOverlay.setVisibility(View.VISIBLE);
        handler.removeCallbacks(mOverlayThread);
        // Removing the pending hide first restarts the 800 ms delay, so quick successive calls
        // keep the character shown until 800 ms after the last one.
        handler.postDelayed(mOverlayThread, 800);
    }

    private void initOverlay() {
        mOverlayThread = new OverlayThread();
        LayoutInflater inflater = LayoutInflater.from(activity);
        mOverlay = (TextView) inflater.inflate(R.layout.contact_overlay, null);
        mOverlay.setVisibility(View.INVISIBLE);
        // The window neither takes focus nor receives touches, so input keeps going to the
        // activity beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(mOverlay, lp);
    }

    public void removeView() {
        mWindowManager.removeView(mOverlay);
    }
    public WindowManager getmWindowManager() {
        return mWindowManager;
    }

    public void setmWindowManager(WindowManager mWindowManager) {
        this.mWindowManager = mWindowManager;
    }

    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            // Hidden with GONE; the next setText makes it visible again.
            mOverlay.setVisibility(View.GONE);
        }
    }

}
