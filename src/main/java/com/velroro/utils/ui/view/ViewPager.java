/*
 * Extends the support ViewPager so that swiping between pages can be switched off, by the
 * lockSlide layout attribute or at runtime; when locked, both touch handlers return false without
 * reaching the superclass.
 */
package com.velroro.utils.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velroro.R;

public class ViewPager extends android.support.v4.view.ViewPager {
	
	private boolean mLockSlide = false;
    
	public ViewPager(Context context) {
        super(context);
    }
	
    public ViewPager(Context context, AttributeSet attrs) { 
        super(context, attrs);
        
        // The attribute defaults to false, leaving sliding enabled; the array is recycled once
        // read.
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.ViewPager);
        this.mLockSlide = typedArray.getBoolean(R.styleable.ViewPager_lockSlide, false);
        typedArray.recycle();
    } 
    
    @SuppressLint("ClickableViewAccessibility")
	@Override 
    public boolean onTouchEvent(MotionEvent event) { 
        try {
        	if (mLockSlide) return false;
        	return super.onTouchEvent(event);  
		} catch (Exception e) {
		}
        
        // Reached only when the superclass throws, so any exception is reported as an unhandled
        // event.
        return false;
    } 

    @Override 
    public boolean onInterceptTouchEvent(MotionEvent event) { 
        try {
			return mLockSlide ? false : super.onInterceptTouchEvent(event);
		} catch (Exception e) {
		}
        
        return false;
    }
    
    // true locks sliding, false allows it
    public void setPagingEnabled(boolean lockSlide) {
        this.mLockSlide = lockSlide;
    }
}
