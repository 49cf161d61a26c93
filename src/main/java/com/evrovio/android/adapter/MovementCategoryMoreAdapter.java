/*
 * Supplies each MovementCategory's name as the cell text; list handling, selection and cell reuse
 * are inherited from CategoryMoreAdapter.
 */
package com.evrovio.android.adapter;

import com.velroro.frame.beans.dbmodle.MovementCategory;

import java.util.List;

/**
 * Grid cells of MovementCategoryMorePop.
 */
public class MovementCategoryMoreAdapter extends CategoryMoreAdapter<MovementCategory> {

    public MovementCategoryMoreAdapter(List<MovementCategory> list, int currentPos) {
        super(list, currentPos);
    }

    @Override
    protected String getName(MovementCategory category) {
        return category.getName();
    }
}
