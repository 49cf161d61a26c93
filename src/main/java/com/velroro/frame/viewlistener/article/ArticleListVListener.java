/*
 * Contract whose view supplies the current channel ID and receives an ArticleCategory list to
 * show.
 */
package com.velroro.frame.viewlistener.article;

import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.ArticleCategory;

import java.util.List;

public interface ArticleListVListener extends IViewListener{
	public long getCurrentChannelID();
		
	public void setCategorys(List<ArticleCategory> categorys);
}
