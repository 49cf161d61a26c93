/*
 * Paged article list contract: the view supplies category and channel IDs and a ListViewAction for
 * refresh or load, then receives articles or a no-network, bottom-reached or stop signal.
 */
package com.velroro.frame.viewlistener.article;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Article;

import java.util.List;

public interface ArticleListFragVListener extends IViewListener {
	public long getCategoryID();
	public long getChannelID();
	public ListViewAction isRefreshOrLoad();
	
	public void setArticles(List<Article> articles);
	
	public void showNoneNetworkView();
	
	public void scrolledBottom();
	public void stopRefreshOrLoad();
}
