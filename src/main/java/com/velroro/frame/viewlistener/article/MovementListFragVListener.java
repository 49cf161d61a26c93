/*
 * Paged Movement list contract like the article list fragment but without a channel ID: category
 * and refresh or load state go out, movements and status signals come in.
 */
package com.velroro.frame.viewlistener.article;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Movement;

import java.util.List;

public interface MovementListFragVListener extends IViewListener {
	public long getCategoryID();
	public ListViewAction isRefreshOrLoad();
	
	public void setMovements(List<Movement> movements);
	
	public void showNoneNetworkView();
	
	public void scrolledBottom();
	public void stopRefreshOrLoad();
}
