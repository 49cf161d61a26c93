/*
 * Builds a two-wheel age picker: one wheel lists the numbers 1 to 100 as text, and the other lists
 * two unit labels read from string resources; the day column of the shared wheel layout is hidden.
 * Each constructor fills the lists in initData before initView, because initView hands those lists
 * to the wheels and positions them from the stored selection. Wheel listeners write each new
 * choice back into the fields that the getters return.
 */
package com.velroro.utils.ui.view.wheel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velroro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择年龄View<br/>
 * 
 * <li>双滚轮布局</li>
 * <li>滚轮1：1~100岁</li>
 * <li>滚轮2：年份/ 月份</li>
 * 
 */
public class WheelAgeView extends LinearLayout {

    /**
     * 滚轮选择-年龄集合
     */
    private List<String> mAgeList = new ArrayList<String>();

    /**
     * 滚轮选择-年龄单位集合
     */
    private List<String> mAgeUnitList = new ArrayList<String>();

    /**
     * 年龄滚轮
     */
    private WheelView mWvAge;

    /**
     * 年龄单位滚轮
     */
    private WheelView mWvAgeUnit;

    /**
     * 选择的年龄
     */
    private int mSelectedAge = 1;

    /**
     * 选择的年龄单位位置
     */
    private int mSelectedAgeUnit = 0;

    /**
     * 滚轮选择年龄
     * 
     * @param context
     */
    public WheelAgeView(Context context) {
        super(context);
        initData();
        initView();
    }

    /**
     * 滚轮选择年龄
     * 
     * @param context
     * @param selectedAge 当前选中的年龄
     * @param selectedAgeUnit 当前选中的年龄单位
     */
    public WheelAgeView(Context context, int selectedAge, int selectedAgeUnit) {
        super(context);
        // Non-positive ages fall back to 1 and negative unit positions fall back to 0; larger
        // values are passed on to the wheels as given.
        mSelectedAge = selectedAge <= 0 ? 1 : selectedAge;
        mSelectedAgeUnit = selectedAgeUnit < 0 ? 0 : selectedAgeUnit;
        initData();
        initView();
    }

    private void initData() {
        mAgeUnitList.add(getResources().getString(R.string.wheel_ageunit_year));
        mAgeUnitList.add(getResources().getString(R.string.wheel_ageunit_month));

        for (int i = 1; i <= 100; i++) {
            mAgeList.add(String.valueOf(i));
        }
    }

    /**
     * 根据当前的年龄及单位，初始化WheelView控件
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_wheel_common, this);
        mWvAge = (WheelView) findViewById(R.id.wv_year);
        mWvAge.setItems(mAgeList);
        // Age N sits at index N - 1 because the list starts at 1, e.g. age 30 selects index 29.
        mWvAge.setSeletion(mSelectedAge - 1);
        mWvAge.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                // The age is parsed from the item text, which equals index + 1.
                mSelectedAge = Integer.valueOf(item);
            }
        });

        findViewById(R.id.lay_day).setVisibility(View.GONE);
        mWvAgeUnit = (WheelView) findViewById(R.id.wv_month);
        mWvAgeUnit.setItems(mAgeUnitList);
        mWvAgeUnit.setSeletion(mSelectedAgeUnit);
        mWvAgeUnit.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                // The unit is kept as a position: 0 is the first string added in initData and 1
                // the second.
                mSelectedAgeUnit = selectedIndex;
            }
        });
    }

    public int getSelectedAge() {
        return mSelectedAge;
    }

    public int getSelectedAgeUnit() {
        return mSelectedAgeUnit;
    }
}
