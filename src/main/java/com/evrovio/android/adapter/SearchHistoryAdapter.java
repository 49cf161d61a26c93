/*
 * Lists search history entries, at most ten, each with a delete icon. Tapping delete does not
 * change the list here. Instead it records the row position on the SearchActivity and asks that
 * activity to run the Search_clearOne request, leaving the removal to the activity. setHistories
 * swaps in a new list and triggers a redraw.
 */
package com.evrovio.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroro.frame.Request;
import com.velroro.frame.beans.dbmodle.SearchHistory;
import com.evrovio.android.R;
import com.evrovio.android.ui.common.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter{

	private List<SearchHistory> mHistories = new ArrayList<SearchHistory>();
	private SearchActivity mActivity;
	
 	public SearchHistoryAdapter(SearchActivity activity, List<SearchHistory> histories){
		mActivity = activity;
		if(histories != null){
			mHistories = histories;
		}
	}
 	
	public void setHistories(List<SearchHistory> histories){
		// Null becomes an empty list, so getCount returns 0.
		mHistories = (histories == null ? new ArrayList<SearchHistory>() : histories);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.item_search_history, null);
			viewHolder.mIvDelete = (ImageView)convertView.findViewById(R.id.iv_delete);
			viewHolder.mTvHistory = (TextView)convertView.findViewById(R.id.tv_history);
		    convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		SearchHistory history = mHistories.get(position);
		viewHolder.mTvHistory.setText(history.getHistory());
		// The position is final and captured here, so each recycled row's new listener reports
		// that row's current position.
		viewHolder.mIvDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position must be stored before the request is fired, because the request
				// itself carries no position.
				mActivity.setClearPositon(position);
				mActivity.requestEvent(Request.Search_clearOne);				
			}
		});
		
		return convertView;
	}

	@Override
	public int getCount() {
		// Caps the rows at ten. Example: with 15 histories only positions 0 through 9 are drawn,
		// and entries 10 to 14 are never shown.
		return mHistories.size() <= 10 ? mHistories.size(): 10;
		 
	}

	@Override
	public Object getItem(int position) {
		return mHistories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		TextView mTvHistory;
		ImageView mIvDelete;
	}
}
