package com.evrovio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroro.frame.beans.dbmodle.ArticleCategory;
import com.evrovio.android.R;

import java.util.List;

/**
 * Grid cells of CategoryMorePop: one category name each, the current one selected.
 */
public class ArticleCategoryMoreAdapter extends BaseAdapter {
    private List<ArticleCategory> mCategories;
    private int mCurrentPos;

    /**
     * A null list shows no cells.
     */
    public ArticleCategoryMoreAdapter(List<ArticleCategory> list, int currentPos) {
        mCategories = list;
        mCurrentPos = currentPos;
    }

    @Override
    public int getCount() {
        return mCategories == null ? 0 : mCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_category_more, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(mCategories.get(position).getName());
        tvName.setSelected(position == mCurrentPos);
        return convertView;
    }
}
