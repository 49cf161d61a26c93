/*
 * Builds a one-wheel picker over a caller-supplied list of strings, hiding the month and day
 * columns of the shared layout so only wv_year shows. Null lists and negative positions fall back
 * to an empty list and position 0 before initView runs. The wheel's listener records the selected
 * index, which getSelectedPos returns.
 */
package com.velroro.utils.ui.view.wheel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velroro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单滚轮布局
 * 
 */
public class WheelSingleView extends LinearLayout {

    /**
     * 滚轮
     */
    private WheelView mWvSingle;

    /**
     * 滚轮选择集合
     */
    private List<String> mDataList = new ArrayList<String>();

    /**
     * 滚轮选择的位置
     */
    private int mSelectedPos = 0;

    /**
     * 单滚轮布局
     * 
     * @param context
     * @param selectPos
     * @param dataList
     */
    public WheelSingleView(Context context, int selectPos, List<String> dataList) {
        super(context);
        if (dataList != null) {
            mDataList = dataList;
        }
        // A negative position is ignored, so the wheel starts at index 0.
        if (selectPos >= 0) {
            mSelectedPos = selectPos;
        }
        initView();
    }

    /**
     * 单滚轮布局
     * 
     * @param context
     * @param dataList
     */
    public WheelSingleView(Context context, List<String> dataList) {
        super(context);
        if (dataList != null) {
            mDataList = dataList;
        }
        initView();
    }

    /**
     * 初始化WheelView控件
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_wheel_common, this);
        mWvSingle = (WheelView) findViewById(R.id.wv_year);
        mWvSingle.setItems(mDataList);
        mWvSingle.setSeletion(mSelectedPos);
        mWvSingle.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                // The index is stored rather than the text, so the caller maps it back to its own
                // list.
                mSelectedPos = selectedIndex;
            }
        });

        findViewById(R.id.lay_day).setVisibility(View.GONE);
        findViewById(R.id.lay_month).setVisibility(View.GONE);
    }

    /**
     * 获取滚轮选中的位置
     * 
     * @return
     */
    public int getSelectedPos() {
        return mSelectedPos;
    }

}
