/*
 * Shows SquareAppInfo features, each row holding a title and an icon loaded through
 * ImageLoaderUtils. Rows are recycled with a HolderView cached as the row's tag, so findViewById
 * runs only when a row is first inflated.
 */
package hk.taldazo.oem.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.taldazo.facade.bo.SquareAppInfo;
import hk.taldazo.oem.R;
import hk.taldazo.oem.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreFeatureAdapter extends BaseAdapter {
	/**
	 * The initial empty list is replaced by the constructor's list, which is kept by reference, so
	 * a null argument fails in getCount.
	 */
	private List<SquareAppInfo> Featurelist = new ArrayList<SquareAppInfo>();
	private LinearLayout.LayoutParams mParams;
	private LayoutInflater  mInflater;
	private  Context context;
	public MoreFeatureAdapter(Context context,List<SquareAppInfo> feature,LinearLayout.LayoutParams mParams){
		this.context = context;
		this.Featurelist =feature;
		this.mParams=mParams;
		mInflater =LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return Featurelist.size();
	}

	@Override
	public Object getItem(int position) {
		return Featurelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderViews =null;
		// A null convertView is inflated from feature_item, and its holder is stored as the tag
		// for later reuse.
		if(convertView ==null){
			holderViews =new HolderView();
			convertView =mInflater.inflate(R.layout.feature_item, null);
			holderViews.feature_tx=(TextView) convertView.findViewById(R.id.feature_tx);
			holderViews.feature_iv=(ImageView) convertView.findViewById(R.id.feature_iv);
			
			convertView.setTag(holderViews);
		}else{
			holderViews =(HolderView) convertView.getTag();
		}
		// Title and icon are set on every bind, so a recycled row never keeps the previous entry's
		// values.
		holderViews.feature_tx.setText( Featurelist.get(position).getTitle());
		
		ImageLoaderUtils.displaygameContactAvatasr(context, holderViews.feature_iv, Featurelist.get(position).getIconUrl());
		
		return convertView;
	}

	private static class HolderView {
		ImageView feature_iv;
		TextView feature_tx;//名称
	}

}
