/*
 * Shows a channel as one untitled page of GiveMedinceFrag with no tab row, whatever categories
 * come back; the categories are stored, but no page is made from them.
 */
package com.evrovio.android.ui.article;

import android.view.View;

import com.velroro.frame.beans.dbmodle.ArticleCategory;
import com.evrovio.android.R;
import com.evrovio.android.adapter.ViewPagerAdapter;

import java.util.List;

public class GiveMedinceActivity extends ArticleListActivity {

	@Override
	public void setCategorys(List<ArticleCategory> categories) {
		mTab.clear();
		mTab.add(new ViewPagerAdapter.PagerItem("", new GiveMedinceFrag(-1, mChannel.getId())));
		findViewById(R.id.layout_indicator).setVisibility(View.GONE);
		mPagerAdapter.setTab(mTab);
		mViewIndicator.notifyDataSetChanged();
		mCategories = categories;
	}
}
