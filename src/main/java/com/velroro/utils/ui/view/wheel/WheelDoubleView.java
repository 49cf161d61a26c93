/*
 * Builds a picker with two independent wheels, each showing its own list of strings, in the first
 * and third columns of the shared wheel layout with the middle column hidden. Null lists leave the
 * empty defaults and negative positions leave 0; initView then fills and positions both wheels.
 * Each wheel's listener stores only the selected index, and the getters return those indexes for
 * the caller to look up in its own lists.
 */
package com.velroro.utils.ui.view.wheel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velroro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 两滚轮布局（2个滚轮都可以滚动）
 * 
 */
public class WheelDoubleView extends LinearLayout {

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
    private List<String> mDataList2 = new ArrayList<String>();

    /**
     * 滚轮1选择的位置
     */
    private int mSelectedPos1 = 0;

    /**
     * 滚轮2选择的位置
     */
    private int mSelectedPos2 = 0;

    /**
     * 双滚轮布局 （2个滚轮都可以滚动）
     * 
     * @param context
     * @param selectPos1
     * @param dataList1
     * @param selectPos2
     * @param dataList2
     */
    public WheelDoubleView(Context context, int selectPos1, List<String> dataList1, int selectPos2, List<String> dataList2) {
        super(context);
        // The lists are kept by reference, so the wheels display the caller's own lists.
        if (dataList1 != null) {
            mDataList1 = dataList1;
        }
        if (dataList2 != null) {
            mDataList2 = dataList2;
        }
        // Only the lower bound is checked; any non-negative position is handed to the wheel as
        // given.
        if (selectPos1 >= 0) {
            mSelectedPos1 = selectPos1;
        }
        if (selectPos2 >= 0) {
            mSelectedPos2 = selectPos2;
        }
        initView();
    }

    /**
     * 双滚轮布局 （2个滚轮都可以滚动）
     * 
     * @param context
     * @param dataList1
     * @param dataList2
     */
    public WheelDoubleView(Context context, List<String> dataList1, List<String> dataList2) {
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
                // The listener updates only this wheel's position, so the two selections never
                // affect each other.
                mSelectedPos1 = selectedIndex;
            }
        });

        mWv2 = (WheelView) findViewById(R.id.wv_day);
        mWv2.setItems(mDataList2);
        mWv2.setSeletion(mSelectedPos2);
        mWv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                mSelectedPos2 = selectedIndex;
            }
        });

        // Hiding the month column leaves wv_year and wv_day side by side.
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
