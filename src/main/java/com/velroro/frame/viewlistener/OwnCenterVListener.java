/*
 * Marker contract that adds nothing beyond IViewListener.
 */
package com.velroro.frame.viewlistener;

import com.velroro.frame.base.IViewListener;

public interface OwnCenterVListener extends IViewListener{
	
}
