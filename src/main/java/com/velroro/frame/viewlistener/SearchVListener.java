/*
 * Search view contract: it supplies the typed key and a clear position, and receives the
 * SearchHistory list to show.
 */
package com.velroro.frame.viewlistener;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.SearchHistory;

import java.util.List;

public interface SearchVListener extends IViewListener{
	public String getSearchKey();
	public int getClearPosition();
	
	public void setHistroys(List<SearchHistory> histroys);
}
