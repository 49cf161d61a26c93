/*
 * Comment submission contract: the view supplies article ID and text, then gets a success flag.
 */
package com.velroro.frame.viewlistener.article;

import com.velroro.frame.base.IViewListener;

public interface CommentEditVListener extends IViewListener{
	public long getArticleID();
	public String getComemnt();
	
	public void submitCommentResult(boolean succeed);
}
