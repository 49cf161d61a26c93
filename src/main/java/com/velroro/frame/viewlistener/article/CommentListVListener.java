/*
 * Paged comment list built on comment editing: besides refresh or load state and the clicked
 * Comment, it receives comments, per-comment laud results, and no-network or scroll signals.
 */
package com.velroro.frame.viewlistener.article;

import com.velroro.frame.beans.dbmodle.Comment;

import java.util.List;

public interface CommentListVListener extends CommentEditVListener{
	public ListViewAction isRefreshOrLoad();
	public Comment getClickComment();
	
	public void setComments(List<Comment> comments);
	public void laudResult(long commentID,boolean succeed);
	
	public void showNoneNetworkView();
	
	public void scrolledBottom();
	public void stopRefreshOrLoad();
}
