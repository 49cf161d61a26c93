/*
 * Shows the user's orders as four tabbed pages, each an OrderListFrag told which list to show
 * through an "INTENTKEY_TYPE" argument. When the activity is brought back with a payment result
 * extra, the visible page is told whether payment succeeded and an order-detail request is fired.
 */
package com.evrovio.android.ui.order;

import android.content.Intent;
import android.os.Bundle;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseFragment;
import com.evrovio.android.R;
import com.evrovio.android.adapter.ViewPagerAdapter;
import com.evrovio.android.ui.base.TabPageActivity;

import java.util.List;

/**
 * 我的订单
 */
public class OwnOrderActivity extends TabPageActivity {
    public static final String INTENT_KEY_PAY_REUSLT = "INTENT_KEY_PAY_REUSLT";

    @Override
    protected String setTopTitle() {
        return getString(R.string.ownorder_title);
    }

    @Override
    protected void initTab(List<ViewPagerAdapter.PagerItem> tab) {
        // Type codes are 1 all, 2 unpaid, 3 untreated and 4 refund, in tab order.
        tab.add(createPagerItem(getString(R.string.ownorder_all), 1));
        tab.add(createPagerItem(getString(R.string.ownorder_unpay), 2));
        tab.add(createPagerItem(getString(R.string.ownorder_untreat), 3));
        tab.add(createPagerItem(getString(R.string.ownorder_refund), 4));
    }

    private ViewPagerAdapter.PagerItem createPagerItem(String title, int type) {
        BaseFragment allFrag = new OrderListFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENTKEY_TYPE", type);
        allFrag.setArguments(bundle);
        ViewPagerAdapter.PagerItem allItem = new ViewPagerAdapter.PagerItem(title, allFrag);
        return allItem;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // -99 is the "no payment result" sentinel, so an intent without the extra changes nothing.
        // Any value of 0 or more counts as success; for example, 0 gives payResult(true) and -1
        // gives payResult(false).
        int mPayErrorCode = intent.getIntExtra(INTENT_KEY_PAY_REUSLT, -99);
        if (mPayErrorCode != -99) {
            ((OrderListFrag) mPagerAdapter.getItem(mViewPager.getCurrentItem())).payResult(mPayErrorCode >= 0);
            requestEvent(Request.OrderDetail_get);
        }
    }
}
