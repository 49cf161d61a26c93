/*
 * Shows events split into one tab per category, each tab holding a MovementListFrag for that
 * category id. onCreate builds an empty pager and tab indicator and issues
 * Request.MovementList_categorys; setCategorys then fills mTab and refreshes the adapter and
 * indicator. When the tabs are wider than the screen, a "more" button opens a drop-down list of
 * categories that jumps to the chosen tab.
 */
package com.evrovio.android.ui.article;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.beans.dbmodle.MovementCategory;
import com.velroro.frame.viewlistener.article.MovementListVListener;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.ListUtils;
import com.velroro.utils.ui.view.ViewPager;
import com.velroro.utils.ui.view.pagerindicator.TabPageIndicator;
import com.evrovio.android.R;
import com.evrovio.android.adapter.ViewPagerAdapter;
import com.evrovio.android.ui.common.view.MovementCategoryMorePop;
import com.evrovio.android.ui.common.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class MovementListActivity extends BaseActivity implements MovementListVListener, View.OnClickListener {

    /**
     * Pager pages backing mPagerAdapter; cleared and rebuilt on each setCategorys call.
     */
    protected List<ViewPagerAdapter.PagerItem> mTab = new ArrayList<ViewPagerAdapter.PagerItem>();
    protected ViewPagerAdapter mPagerAdapter;
    protected TabPageIndicator mViewIndicator;
    private ImageView mIvTabMore;
    private ViewPager mViewPager;
    protected List<MovementCategory> mCategories;
    private LinearLayout mLayoutTopView;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the adapter exists with an empty tab list before the
        // layout is set up.
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), mTab);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_articlelist);
        TopView topView = new TopView(this, getString(R.string.movementlist_title));
        mLayoutTopView = ((LinearLayout)findViewById(R.id.layout_top));
        mLayoutTopView.addView(topView);

        mIvTabMore = (ImageView) findViewById(R.id.iv_tab_more);
        mIvTabMore.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        mViewPager.setAdapter(mPagerAdapter);
        mViewIndicator = (TabPageIndicator) findViewById(R.id.view_indicator);
        mViewIndicator.setViewPager(mViewPager);

        requestEvent(Request.MovementList_categorys);
    }

    @Override
    public void setCategorys(List<MovementCategory> categorys) {
        mTab.clear();
        // With no categories, one untitled tab with category id -1 is shown and the tab strip is
        // hidden.
        if (ListUtils.isEmpty(categorys)) {
            mTab.add(new ViewPagerAdapter.PagerItem("", new MovementListFrag(-1)));
            findViewById(R.id.layout_indicator).setVisibility(View.GONE);
        } else {
            for (MovementCategory category : categorys) {
                mTab.add(new ViewPagerAdapter.PagerItem(category.getName(), new MovementListFrag(category.getId())));
            }
        }
        mPagerAdapter.setTab(mTab);
        mViewIndicator.notifyDataSetChanged();
        // Kept so the "more" popup can list the same categories in tab order.
        mCategories = categorys;

        // Show the "more" button only when the tabs are wider than the screen.
        if (ContextUtils.getViewSize(mViewIndicator.getTabLayout())[0] > ContextUtils.getScreenSizeByPix(this)[0]) {
            mIvTabMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tab_more) {
            // The popup receives the current page index so it can mark the active category.
            final MovementCategoryMorePop moreCategoryPop = new MovementCategoryMorePop(this, mCategories, mViewPager.getCurrentItem());
            moreCategoryPop.setOnItemListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    moreCategoryPop.dismiss();
                    // The clicked position is used directly as the tab index, which relies on the
                    // popup listing categories in the same order as the tabs.
                    mViewIndicator.setCurrentItem(arg2);
                }
            });
            moreCategoryPop.showAsDropDown(mLayoutTopView);
        }

    }

}
