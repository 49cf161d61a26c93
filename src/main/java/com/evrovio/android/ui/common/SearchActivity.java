/*
 * Base for search screens: a search view above a history list that ends in a "clear" footer.
 * onCreate builds the adapter and footer, lays out the views and sends a Search_history request.
 * History data comes back through setHistroys, and the footer sends Search_clearAll. Taps on
 * history rows go to the subclass's onHistoryItemClick, and the clear position is a value stored
 * by setClearPositon and returned by getClearPosition.
 */
package com.evrovio.android.ui.common;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velroro.frame.Request;
import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.beans.dbmodle.SearchHistory;
import com.velroro.frame.viewlistener.SearchVListener;
import com.velroro.utils.ui.view.QLXListView;
import com.velroro.utils.ui.view.SearchView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.SearchHistoryAdapter;
import com.evrovio.android.ui.common.view.ListBottomView;

import java.util.List;

/**
 * 
 * 文件描述：抽取和搜索相关公共的方法成员
 * 
 */
public abstract class SearchActivity extends BaseActivity implements View.OnClickListener, SearchVListener, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

	public static final String KEY_SEARCH_CONTENT = "KEY_SEARCH_CONTENT";

	protected SearchView mSearchView;
	private ListBottomView mViewListBottom;
	protected SearchHistoryAdapter mHistoryAdapter;
	protected List<SearchHistory> mHistories;
	protected QLXListView mLvHistory;

	/**
	 * Tracks whether the footer is currently in the list, so add and remove act at most once each.
	 */
	private boolean mHasAddCleanFooter = false;
	/**
	 * -1 until setClearPositon is called.
	 */
	private int mClearPostion = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The adapter and footer are built before super.onCreate, so both already exist while the
		// base class's onCreate runs.
		mHistoryAdapter = new SearchHistoryAdapter(this, null);
		initHistoryFooter();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search);
		mSearchView = (SearchView) findViewById(R.id.view_search);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setOnCustomBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search view's custom button acts like the system back key.
				onBackPressed();
			}
		});
		mLvHistory = (QLXListView) findViewById(R.id.lv_history);
		mLvHistory.setAdapter(mHistoryAdapter);
		mLvHistory.setOnItemClickListener(this);
		// Goes through the guarded helper so the footer flag matches the list from the start.
		addHistroyFooter();
		mLvHistory.setPullLoadEnable(false);
		mLvHistory.setPullRefreshEnable(false);
		
		// Asks for the stored history once at creation; the data is delivered to setHistroys.
		requestEvent(Request.Search_history);
	}


	protected void addHistroyFooter() {
		if (!mHasAddCleanFooter) {
			mHasAddCleanFooter = true;
			mLvHistory.addFooterView(mViewListBottom);
		}
		
	}

	protected void removeHistroyFooter() {
		if (mHasAddCleanFooter) {
			mHasAddCleanFooter = false;
			mLvHistory.removeFooterView(mViewListBottom);
		}
	}

	private void initHistoryFooter() {
		mViewListBottom = new ListBottomView(this,getString(R.string.searchdoc_clean));
		// The dimension is in pixels and the cast drops the fraction; the same value pads the top
		// and the bottom.
		final int padding = (int) getResources().getDimension(R.dimen.dp_20);
		mViewListBottom.setTextPadding(0, padding, 0, padding);
		mViewListBottom.setTextColor(getResources().getColor(
				R.color.text_color_light));
		mViewListBottom
				.setTextSize(getResources().getDimension(R.dimen.textSize_m));
		mViewListBottom.setBackgroundColor(getResources().getColor(
				R.color.searchview_history_bg_color));
		mViewListBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestEvent(Request.Search_clearAll);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only clicks from the history list reach the subclass; other lists are ignored.
		switch (parent.getId()) {
		case R.id.lv_history:
			onHistoryItemClick(view, position);
			break;

		default:
			break;
		}
	}

	protected abstract void onHistoryItemClick(View view, int position);

	@Override
	public void setHistroys(List<SearchHistory> datas) {
		// The list is kept in mHistories as well, so subclasses can read entries by position.
		mHistories = datas;
		mHistoryAdapter.setHistories(datas);
	}

	public void setClearPositon(int pos) {
		mClearPostion = pos;
	}

	@Override
	public int getClearPosition() {
		return mClearPostion;
	}

}
