/*
 * Backs a list view with the given list of number strings. The list is stored by reference, so the
 * caller's later changes show once the adapter is told the data changed. Each row is the
 * recommend_list_item layout with its tv_number text set to one string.
 */
package hk.taldazo.oem.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.taldazo.oem.R;

import java.util.ArrayList;

/**
 * Rows of the numbers the user has recommended, one number per row.
 */
public class RecommendListAdapter extends BaseAdapter {

	private final ArrayList<String> recommendList;
	private final LayoutInflater mInflater;

	public RecommendListAdapter(Context context, ArrayList<String> recommendList, Handler handler) {
		this.recommendList = recommendList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count follows the list's size at each call, so growing the caller's list without
		// notifying the adapter leaves the view out of step.
		return recommendList.size();
	}

	@Override
	public Object getItem(int position) {
		return recommendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its views and only its text is replaced, so every row must come
		// from the same layout.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recommend_list_item, parent, false);
		}
		TextView tv_number = (TextView) convertView.findViewById(R.id.tv_number);
		tv_number.setText(recommendList.get(position));
		return convertView;
	}
}
