/*
 * Feeds an ad carousel. getCount reports Integer.MAX_VALUE for two or more ads so the list seems
 * endless, and getView wraps each position onto the real list. Each image loads with the options
 * given at construction and carries its AdDetailData as a tag for the shared click listener.
 */
package hk.taldazo.oem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.oem.R;
import hk.taldazo.oem.module.ActivityBuilder;
import hk.taldazo.oem.util.ImageLoaderUtils;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<AdDetailData> mList;
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions displayImageOptions1;
	
	public ImageAdapter(Context context, List<AdDetailData> list, DisplayImageOptions displayImageOptions) {
		this.mContext = context;
		this.mList = list;
		this.mImageLoader = ImageLoaderUtils.getImagerLoader(context);
		this.displayImageOptions1 = displayImageOptions;
	}
	
	@Override
	public int getCount() {
		// A single ad returns 1, so it is shown once and not cycled.
		if (mList == null || mList.size() == 0) {
			return 0;
		} else if(mList.size() == 1){
			return 1;
		} else
			return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ad; a caller needing the ad must apply the same
		// modulo as getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(mContext, R.layout.image_item, null);
		}
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imgView);
		
		// The modulo maps any position back into range: with 3 ads, position 7 shows ad 1.
		// getCount returns 0 for an empty list, so this line is never reached with size zero.
		AdDetailData squareAppInfo = mList.get(position % mList.size());
		mImageLoader.displayImage(squareAppInfo.getImage(),
				imageView, displayImageOptions1);
		imageView.setTag(squareAppInfo);
		imageView.setOnClickListener(clickListener);

		return view;
	}
	
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AdDetailData adInfo = (AdDetailData) v.getTag();
			// Action 0 opens the url in the in-app web view titled with the ad name, and 1 opens
			// it in the browser. Other values do nothing, and a null tag or empty click url only
			// logs.
			if (adInfo != null && !TextUtils.isEmpty(adInfo.getClickurl())) {
				String url = adInfo.getClickurl();
				int action = adInfo.getClickAction();
				if (action == 0) {// 应用自身打开 不进行跳转
					ActivityBuilder.openUrlInWebview(mContext, url,
							adInfo.getName(), true);
				} else if (action == 1) { // 浏览器打开
					ContextUtils.openUrlInBrower(mContext, url);
				}
			} else {
				Log.i("AdvUpload", "Clickurl null");
			}
		}
	};

}
