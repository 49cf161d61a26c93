package com.velroro.utils.ui.view.pagerindicator;

/**
 * 带图标的ViewPager指示器适配器接口
 */
public interface IconPagerAdapter {

    /**
     * 获取图标资源ID
     * 
     * @param index
     * @return
     */
    int getIconResId(int index);

    /**
     * 获取页面数量
     * 
     * @return
     */
    int getCount();
}
