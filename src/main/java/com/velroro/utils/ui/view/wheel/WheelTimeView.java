/*
 * Builds a 12-hour time picker with wheels for AM/PM, hour 1 to 12 and minute 0 to 59, placed in
 * the year, month and day columns of the shared layout. Selections start at -1, meaning unset;
 * initData replaces unset parts with the current time before building the lists, and initView then
 * positions each wheel from those fields. Listeners keep AM/PM as an index, and keep hour and
 * minute as numbers parsed from the item text.
 */
package com.velroro.utils.ui.view.wheel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velroro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 滚轮选择时间View<br/>
 * 
 * <li>三滚轮布局</li>
 * <li>滚轮1：上午 / 下午(AM\PM)</li>
 * <li>滚轮2：时 (1~12)</li>
 * <li>滚轮3：分 (0~59)</li>
 * 
 */
public class WheelTimeView extends LinearLayout {

    /**
     * 滚轮选择上午下午
     */
    private WheelView mWvAM_PM;

    /**
     * 滚轮选择小时
     */
    private WheelView mWvHour;

    /**
     * 滚轮选择-分钟
     */
    private WheelView mWvMin;

    /**
     * 滚轮选择-上午/下午集合
     */
    private List<String> mAM_PMList = new ArrayList<String>();

    /**
     * 滚轮选择-小时集合
     */
    private List<String> mHourList = new ArrayList<String>();

    /**
     * 滚轮选择-分钟集合
     */
    private List<String> mMinList = new ArrayList<String>();

    /**
     * 选择的时间-上午/下午PM
     */
    private int mSelectedAM_PM = -1;

    /**
     * 选择的时间-小时
     */
    private int mSelectedHour = -1;

    /**
     * 选择的时间-分钟
     */
    private int mSelectedMin = -1;

    /**
     * 滚轮选择时间
     * 
     * @param context
     */
    public WheelTimeView(Context context) {
        super(context);
        initData();
        initView();
    }

    public WheelTimeView(Context context, int selectedAM_PM, int selectedHour, int selectedMin) {
        super(context);
        // Negative values make initData use the current time; an hour of 0 is also replaced.
        mSelectedAM_PM = selectedAM_PM;
        mSelectedHour = selectedHour;
        mSelectedMin = selectedMin;
        initData();
        initView();
    }

    private void initData() {
        Calendar c = Calendar.getInstance();
        if (mSelectedAM_PM < 0) {
            // Calendar.AM_PM is 0 for AM and 1 for PM, matching the order in which the two labels
            // are added below.
            mSelectedAM_PM = c.get(Calendar.AM_PM);
        }
        if (mSelectedHour <= 0) {
            mSelectedHour = c.get(Calendar.HOUR);
            // Calendar.HOUR reports 12 o'clock as 0, the wheel shows 1~12
            if (mSelectedHour == 0) {
                mSelectedHour = 12;
            }
        }
        if (mSelectedMin < 0) {
            mSelectedMin = c.get(Calendar.MINUTE);
        }

        mAM_PMList.add(getResources().getString(R.string.wheel_time_am));
        mAM_PMList.add(getResources().getString(R.string.wheel_time_pm));

        for (int i = 1; i <= 12; i++) {
            mHourList.add(String.valueOf(i));
        }

        for (int i = 0; i <= 59; i++) {
            mMinList.add(String.valueOf(i));
        }
    }

    /**
     * 根据当前的上午/下午、时、分，初始化WheelView控件
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_wheel_common, this);
        mWvAM_PM = (WheelView) findViewById(R.id.wv_year);
        mWvAM_PM.setItems(mAM_PMList);
        // The AM/PM value is used directly as the wheel index.
        mWvAM_PM.setSeletion(mSelectedAM_PM);
        mWvAM_PM.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                mSelectedAM_PM = selectedIndex;
            }
        });

        mWvHour = (WheelView) findViewById(R.id.wv_month);
        mWvHour.setItems(mHourList);
        // Hour N sits at index N - 1, e.g. 12 selects index 11.
        mWvHour.setSeletion(mSelectedHour - 1);
        mWvHour.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                // The hour is read from the item text, which equals index + 1.
                mSelectedHour = Integer.valueOf(item);
            }
        });

        mWvMin = (WheelView) findViewById(R.id.wv_day);
        mWvMin.setItems(mMinList);
        // The minute list starts at 0, so a minute value is its own index, e.g. 45 selects index
        // 45.
        mWvMin.setSeletion(mSelectedMin);
        mWvMin.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                mSelectedMin = Integer.valueOf(item);
            }
        });
    }

    /**
     * Returns 0 for AM or 1 for PM, following the label order.
     */
    public int getSelectedAM_PM() {
        return mSelectedAM_PM;
    }

    public int getSelectedHour() {
        return mSelectedHour;
    }

    public int getSelectedMin() {
        return mSelectedMin;
    }
}
