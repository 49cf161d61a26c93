/*
 * View contract that receives Channel and Article lists to display, with no ad or Doctor setters,
 * unlike PinkMeVListener.
 */
package com.velroro.frame.viewlistener;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.beans.dbmodle.Channel;

import java.util.List;

public interface SeekMeVListener extends IViewListener{
	public void setChannels(List<Channel> channels);
	public void setArticles(List<Article> articles);
}
