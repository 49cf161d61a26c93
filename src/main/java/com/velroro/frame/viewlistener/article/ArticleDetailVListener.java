/*
 * Comment editing contract extended with a setter for the displayed Article.
 */
package com.velroro.frame.viewlistener.article;

import com.velroro.frame.beans.dbmodle.Article;

public interface ArticleDetailVListener extends CommentEditVListener{
	public void setArticle(Article article);
	
}
