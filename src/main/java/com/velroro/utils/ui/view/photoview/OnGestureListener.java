/*
 * Callbacks for drag offsets, fling velocities from a start point, and scale factors around a
 * focus point.
 */
package com.velroro.utils.ui.view.photoview;

public interface OnGestureListener {
    void onDrag(float dx, float dy);
    void onFling(float startX, float startY, float velocityX, float velocityY);
    void onScale(float scaleFactor, float focusX, float focusY);
}
