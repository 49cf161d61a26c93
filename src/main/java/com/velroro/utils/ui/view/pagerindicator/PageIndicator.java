package com.velroro.utils.ui.view.pagerindicator;

import android.support.v4.view.ViewPager;

/**
 * ViewPager指示器接口
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * 绑定ViewPager到指示器
     * 
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * 绑定ViewPager到指示器
     * 
     * @param view
     * @param initialPosition 初始位置
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置当前页面
     * 
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * 设置页面更改监听器
     * 
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 通知数据更改
     */
    void notifyDataSetChanged();
}
