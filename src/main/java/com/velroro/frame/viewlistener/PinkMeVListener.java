/*
 * View contract that receives four lists to display: ads and articles as Article lists, plus
 * Channel and Doctor lists, and it declares no getters.
 */
package com.velroro.frame.viewlistener;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Article;
import com.velroro.frame.beans.dbmodle.Channel;
import com.velroro.frame.beans.dbmodle.Doctor;

import java.util.List;

public interface PinkMeVListener extends IViewListener{
	public void setADs(List<Article> ads);
	public void setChannels(List<Channel> channels);
	public void setArticles(List<Article> articles);
	public void setDocs(List<Doctor> docs);
}
