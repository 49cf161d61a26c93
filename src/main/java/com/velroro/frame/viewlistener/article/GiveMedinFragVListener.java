package com.velroro.frame.viewlistener.article;

import com.velroro.frame.beans.dbmodle.Article;

import java.util.List;

/**
 * Article list fragment contract that also receives a separate list of ad Articles.
 */
public interface GiveMedinFragVListener extends ArticleListFragVListener{
	public void setADs(List<Article> ads);
	
}
