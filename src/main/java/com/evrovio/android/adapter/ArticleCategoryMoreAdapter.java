/*
 * Supplies each ArticleCategory's own name as the cell text; list handling, selection and cell
 * reuse all come from CategoryMoreAdapter.
 */
package com.evrovio.android.adapter;

import com.velroro.frame.beans.dbmodle.ArticleCategory;

import java.util.List;

/**
 * Grid cells of CategoryMorePop.
 */
public class ArticleCategoryMoreAdapter extends CategoryMoreAdapter<ArticleCategory> {

    public ArticleCategoryMoreAdapter(List<ArticleCategory> list, int currentPos) {
        super(list, currentPos);
    }

    @Override
    protected String getName(ArticleCategory category) {
        return category.getName();
    }
}
