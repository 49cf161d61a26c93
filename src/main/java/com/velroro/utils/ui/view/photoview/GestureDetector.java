/*
 * Declares a touch detector that takes motion events, reports whether scaling is under way and
 * accepts a gesture listener.
 */
package com.velroro.utils.ui.view.photoview;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean isScaling();
    boolean onTouchEvent(MotionEvent ev);
    void setOnGestureListener(OnGestureListener listener);
}
