/*
 * Feedback contract: the view supplies content and receives a send success flag.
 */
package com.velroro.frame.viewlistener.own;

import com.velroro.frame.base.IViewListener;

public interface FeedbackVListener extends IViewListener{
	public String getFeedbackContent();
	
	public void sendResult(boolean succeed);
}
