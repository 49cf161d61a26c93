/*
 * Runs a looping ad pager with its own image options: failed loads and empty uris show the icon id
 * passed to the constructor, bitmaps decode as RGB_565 with IN_SAMPLE_INT scaling, and images are
 * cached in memory and on disc. Any non-empty list reports Integer.MAX_VALUE items, so even a
 * single ad repeats. Each image carries its AdDetailData as a tag so one shared listener can open
 * the ad's click url.
 */
package hk.taldazo.oem.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.oem.R;
import hk.taldazo.oem.module.ActivityBuilder;
import hk.taldazo.oem.util.ImageLoaderUtils;

import java.util.List;

public class MoreAdvImageAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<AdDetailData> list;
	private DisplayImageOptions displayImageOptions1;
	private final int NO_LOGIN_ICON_ID;

	public MoreAdvImageAdapter(Context context, List<AdDetailData> list,
			int NO_LOGIN_ICON_ID) {
		this.mContext = context;
		this.list = list;
		this.NO_LOGIN_ICON_ID = NO_LOGIN_ICON_ID;
		// The options must exist before any getView call, because getView passes them straight to
		// displayImage.
		initDisplayImageOptions(NO_LOGIN_ICON_ID);
	}

	private void initDisplayImageOptions(int defaulticonId) {
		displayImageOptions1 = new DisplayImageOptions.Builder()
				.showImageOnFail(defaulticonId)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(defaulticonId).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// an empty list has nothing to cycle through
		if (list == null || list.isEmpty()) {
			return 0;
		}
		// Any non-empty list, even a single ad, is reported as Integer.MAX_VALUE items, so the
		// pager scrolls without an end.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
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
			view = View.inflate(mContext, R.layout.more_image_item, null);
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.imgView);

		// The modulo wraps the virtual position into range: with 2 ads, position 5 shows ad 1.
		AdDetailData adDetailData = list.get(position % list.size());
		// The loader is fetched from ImageLoaderUtils on every bind rather than held in a field.
		ImageLoaderUtils.getImagerLoader(mContext).displayImage(
				adDetailData.getImage(), imageView, displayImageOptions1);
		imageView.setTag(adDetailData);
		imageView.setOnClickListener(onClickListener);

		return view;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AdDetailData adInfo = (AdDetailData) v.getTag();
			if (adInfo != null && !TextUtils.isEmpty(adInfo.getClickurl())) {
				String url = adInfo.getClickurl();
				/** 0表示在应用内部打开，1表示在浏览器外打开 */
				int action = adInfo.getClickAction();
				// Values other than 0 and 1 leave the click without effect; a null tag or empty
				// click url only logs.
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
