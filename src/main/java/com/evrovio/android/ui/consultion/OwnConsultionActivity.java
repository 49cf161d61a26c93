/*
 * Shows three tabbed ConsultionListFrag lists (all, unreplied, replied), each told by an integer
 * type which records to load. The "+" button in the top bar opens CreateConsultionActivity for a
 * result. An OK result refreshes whichever list is on screen.
 */
package com.evrovio.android.ui.consultion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evrovio.android.R;
import com.evrovio.android.adapter.ViewPagerAdapter;
import com.evrovio.android.ui.base.TabPageActivity;
import com.evrovio.android.ui.common.view.TopView;

import java.util.List;

/**
 * I问答记录
 *
 */
public class OwnConsultionActivity extends TabPageActivity {

    /**
     * Matched in onActivityResult to tell a returning create screen apart from other results.
     */
    public static final int REQUESTCODE_CREATE = 2;
    @Override
    protected String setTopTitle() {
        return getString(R.string.ownconsult_title);
    }

    @Override
    protected TopView setTopView() {
        TopView topView = new TopView(this, setTopTitle());
        topView.setDoneBtnText("+", 40);
        topView.setDoneBtnVisible(View.VISIBLE);
        topView.setDoneBtnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OwnConsultionActivity.this,
                        CreateConsultionActivity.class);
                startActivityForResult(intent, REQUESTCODE_CREATE);
            }
        });
        return topView;
    }

    @Override
    protected void initTab(List<ViewPagerAdapter.PagerItem> tab) {
        // tab order: all, unreplied, replied
        tab.add(createPagerItem(getString(R.string.ownconsult_allreplay),
                1));
        // The type numbers do not follow tab position: the second tab carries type 3 and the third
        // carries type 2.
        tab.add(createPagerItem(getString(R.string.ownconsult_unreplay),
                3));
        tab.add(createPagerItem(getString(R.string.ownconsult_replayed),
                2));
    }

    private ViewPagerAdapter.PagerItem createPagerItem(String title, int type) {
        ConsultionListFrag allFrag = new ConsultionListFrag();
        Bundle bundle = new Bundle();
        // The type travels in the fragment arguments, which Android keeps when it re-creates the
        // fragment.
        bundle.putInt("INTENTKEY_TYPE", type);
        allFrag.setArguments(bundle);
        ViewPagerAdapter.PagerItem allItem = new ViewPagerAdapter.PagerItem(title, allFrag);
        return allItem;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE_CREATE && resultCode == RESULT_OK) {
            // Only the tab being viewed is refreshed. The cast holds because initTab adds only
            // pages built by createPagerItem, each holding a ConsultionListFrag.
            ConsultionListFrag frag = (ConsultionListFrag) mPagerAdapter.getItem(mViewPager.getCurrentItem());
            frag.refresh();
        }
    }
}
