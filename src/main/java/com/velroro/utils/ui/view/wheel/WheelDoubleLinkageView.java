/*
 * Builds a two-level linked picker: the first wheel shows a list of labels, and the second shows
 * the list mapped to the selected label in a map keyed by those labels. Constructor arguments that
 * are null or negative leave the empty defaults and position 0 in place; initView then fills both
 * wheels and hides the middle column of the shared layout. Selecting a first-wheel label swaps the
 * second wheel's items for that label's list and resets it to index 0. The getters return
 * positions, not labels.
 */
package com.velroro.utils.ui.view.wheel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velroro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 两滚轮布局（2个滚轮都可以滚动，且二级滚轮会随着一级滚轮联动，通过给两组数据进行赋值）
 * 
 */
public class WheelDoubleLinkageView extends LinearLayout {

    /**
     * 滚轮1
     */
    private WheelView mWv1;

    /**
     * 滚轮2
     */
    private WheelView mWv2;

    /**
     * 滚轮选择集合1
     */
    private List<String> mDataList1 = new ArrayList<String>();

    /**
     * 滚轮选择集合2
     */
    private Map<String, List<String>> mDataList2 = new HashMap<String, List<String>>();

    /**
     * 滚轮1选择的位置
     */
    private int mSelectedPos1 = 0;

    /**
     * 滚轮2选择的位置
     */
    private int mSelectedPos2 = 0;

    /**
     * 双滚轮布局 （2个滚轮，但二级滚轮会随着一级滚轮联动，通过给两组数据进行赋值）
     * 
     * @param context
     * @param selectPos1
     * @param dataList1
     * @param selectPos2
     * @param dataList2
     */
    public WheelDoubleLinkageView(Context context, int selectPos1, List<String> dataList1, int selectPos2, Map<String, List<String>> dataList2) {
        super(context);
        if (dataList1 != null) {
            // The caller's list and map are stored by reference, so later changes to them are seen
            // here.
            mDataList1 = dataList1;
        }
        if (dataList2 != null) {
            mDataList2 = dataList2;
        }
        if (selectPos1 >= 0) {
            mSelectedPos1 = selectPos1;
        }
        if (selectPos2 >= 0) {
            mSelectedPos2 = selectPos2;
        }
        initView();
    }

    /**
     * 双滚轮布局 （2个滚轮，但二级滚轮会随着一级滚轮联动，通过给两组数据进行赋值）
     * 
     * @param context
     * @param dataList1
     * @param dataList2
     */
    public WheelDoubleLinkageView(Context context, List<String> dataList1, Map<String, List<String>> dataList2) {
        super(context);
        if (dataList1 != null) {
            mDataList1 = dataList1;
        }
        if (dataList2 != null) {
            mDataList2 = dataList2;
        }
        // Without positions, both wheels start at index 0.
        initView();
    }

    /**
     * 初始化WheelView控件
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_wheel_common, this);
        mWv1 = (WheelView) findViewById(R.id.wv_year);
        mWv1.setItems(mDataList1);
        mWv1.setSeletion(mSelectedPos1);
        mWv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                mSelectedPos1 = selectedIndex;
                // The selected label is itself the map key, so every label in the first list needs
                // an entry in the map.
                mWv2.resetView(mDataList2.get(item), 0);
            }
        });

        mWv2 = (WheelView) findViewById(R.id.wv_day);
        // The initial second list is looked up by the label at selectPos1, so selectPos1 must be
        // within dataList1 when it is not empty; an empty dataList1 gives an empty second list.
        mWv2.setItems(mDataList1.isEmpty() ? new ArrayList<String>() : mDataList2.get(mDataList1.get(mSelectedPos1)));
        // The initial second position indexes whichever list the first position chose.
        mWv2.setSeletion(mSelectedPos2);
        mWv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                mSelectedPos2 = selectedIndex;
            }
        });

        // Only the wv_year and wv_day columns stay visible.
        findViewById(R.id.lay_month).setVisibility(View.GONE);
    }

    /**
     * 获取滚轮1选中的位置
     * 
     * @return
     */
    public int getSelectedPos1() {
        return mSelectedPos1;
    }

    /**
     * 获取滚轮2选中的位置
     * 
     * @return
     */
    public int getSelectedPos2() {
        return mSelectedPos2;
    }

}
