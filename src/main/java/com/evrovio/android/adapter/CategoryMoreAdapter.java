/*
 * Holds the list and the selected index given at construction, and binds one item_category_more
 * cell per element, with the text taken from the subclass's getName.
 */
package com.evrovio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovio.android.R;

import java.util.List;

/**
 * Grid cells of CategoryMorePop and MovementCategoryMorePop: one category name each, the current
 * one selected.
 */
public abstract class CategoryMoreAdapter<T> extends BaseAdapter {
    private List<T> mCategories;
    private int mCurrentPos;

    /**
     * A null list shows no cells.
     */
    public CategoryMoreAdapter(List<T> list, int currentPos) {
        mCategories = list;
        mCurrentPos = currentPos;
    }

    @Override
    public int getCount() {
        // getItem and getView index the list without a null check; they are only asked for
        // positions below this count, which is 0 for a null list.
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
        tvName.setText(getName(mCategories.get(position)));
        // Set on every bind, because a reused cell may still carry the selection of another
        // position; a currentPos outside the list selects no cell.
        tvName.setSelected(position == mCurrentPos);
        return convertView;
    }

    protected abstract String getName(T category);
}
