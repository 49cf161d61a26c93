package com.evrovio.android.ui.schedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.base.IViewListener;
import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.viewlistener.schedule.SearchDocVListener;
import com.velroro.utils.ui.view.QLXListView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.DoctorAdapter;
import com.evrovio.android.ui.common.SearchActivity;

import java.util.List;

/**
 * Doctor search page built on SearchActivity that reuses its history list view to show results.
 * Submitting from the keyboard or picking a history entry calls startSearch, which swaps the list
 * adapter from history to doctors, turns on pull refresh and load-more, stores the key and issues
 * Request.SearchDoc_docsCursor. The request side reads the key and action back through
 * getSearchKey and isRefreshOrLoad. Clearing the query swaps the history adapter back, and back
 * returns RESULT_OK with no window animation, which ScheduleDocActivity uses to start its return
 * animation.
 */
public class SearchDocActivity extends SearchActivity implements SearchDocVListener,QLXListView.IXListViewListener,TextView.OnEditorActionListener{

	private DoctorAdapter mDoctorAdapter;

	private IViewListener.ListViewAction mCurrentAction = IViewListener.ListViewAction.Refresh;

	private String mSearchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDoctorAdapter = new DoctorAdapter(this, null);
		// Shows a search action on the keyboard, which onEditorAction handles.
		mSearchView.getEtQuery().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchView.getEtQuery().setOnEditorActionListener(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The given layout id is ignored, so this page always uses activity_search_doc.
		super.setContentView(R.layout.activity_search_doc);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Only an empty query acts here, restoring the history list; typing text does not search
		// until it is submitted.
		if(TextUtils.isEmpty(newText)){
			mDoctorAdapter.clearAll();
			mLvHistory.setAdapter(mHistoryAdapter);
			addHistroyFooter();
			mLvHistory.setPullRefreshEnable(false);
			mLvHistory.setPullLoadEnable(false);
		}
		return false;
	}

	public void startSearch(String newText) {
		// Null or empty text returns without touching the list.
		if(TextUtils.isEmpty(newText))
			return;
		mLvHistory.setAdapter(mDoctorAdapter);
		mLvHistory.setXListViewListener(this);
		removeHistroyFooter();
		mLvHistory.setPullRefreshEnable(true);
		mLvHistory.setPullLoadEnable(true);
		mSearchKey = newText;
		mCurrentAction = IViewListener.ListViewAction.Refresh;
		if(!TextUtils.isEmpty(newText))
			requestEvent(Request.SearchDoc_docsCursor);
	}

	@Override
	public String getSearchKey() {
		return mSearchKey;
	}

	@Override
	public IViewListener.ListViewAction isRefreshOrLoad() {
		return mCurrentAction;
	}

	@Override
	public void onListViewRefresh() {
		mCurrentAction = IViewListener.ListViewAction.Refresh;
		requestEvent(Request.SearchDoc_docsCursor);
	}

	@Override
	public void onListViewLoadMore() {
		mCurrentAction = IViewListener.ListViewAction.LoadMore;
		requestEvent(Request.SearchDoc_docsCursor);
	}

	@Override
	public void setDocs(List<Doctor> docs) {
		mDoctorAdapter.setDoctors(docs);
		mLvHistory.stopLoadMore();
		mLvHistory.stopRefresh();
	}

	@Override
	public void stopRefreshOrLoad() {
		mLvHistory.stopLoadMore();
		mLvHistory.stopRefresh();
	}

	@Override
	public void scrolledBottom() {
		// At the end of the results load-more is only switched off; no footer is added.
		mLvHistory.setPullLoadEnable(false);
	}

	@Override
	protected void onHistoryItemClick(View view, int position) {
		// Positions are shifted by one, so position 0 is ignored and position 3 maps to history
		// entry 2.
		if(position - 1 >= 0)
			startSearch(mHistories.get(position - 1).getHistory());
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Either the keyboard's search action or an Enter key event submits the current query
		// text.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			startSearch(mSearchView.getEtQuery().getText().toString());
			handled = true;
		}
		return handled;
	}

}
