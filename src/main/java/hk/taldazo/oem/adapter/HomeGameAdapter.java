/*
 * Lists SquareAppInfo game entries. Each row shows a description, a title, an icon loaded through
 * ImageLoaderUtils, a new or hot badge beside the title, and a download button. The button acts on
 * the entry's target: 0 opens the url in the in-app web view, 1 in the browser, and 2 launches an
 * installed app named by the start parameter or falls back to the web view.
 */
package hk.taldazo.oem.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.common.util.DateTimeUtils;
import hk.taldazo.facade.bo.SquareAppInfo;
import hk.taldazo.oem.R;
import hk.taldazo.oem.module.ActivityBuilder;
import hk.taldazo.oem.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeGameAdapter extends BaseAdapter {

	private Context context;
	private List<SquareAppInfo> homeGames = new ArrayList<SquareAppInfo>();
	private LayoutInflater mInflater;

	public HomeGameAdapter(Context context, List<SquareAppInfo> homeGames) {
		this.context = context;
		this.homeGames = homeGames;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return homeGames.size();
	}

	@Override
	public Object getItem(int position) {
		return homeGames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderViews = null;
		// The first bind inflates game_item and caches its four views in a HolderView set as the
		// tag; reused rows read that holder back.
		if (convertView == null) {
			holderViews = new HolderView();
			convertView = mInflater.inflate(R.layout.game_item, null);

			holderViews.content_tv = (TextView) convertView
					.findViewById(R.id.content_tv);

			holderViews.name_tx = (TextView) convertView
					.findViewById(R.id.name_tx);

			holderViews.down_bt = (Button) convertView
					.findViewById(R.id.down_bt);

			holderViews.pic_path_iv = (ImageView) convertView
					.findViewById(R.id.pic_path_iv);

			convertView.setTag(holderViews);

		} else {
			holderViews = (HolderView) convertView.getTag();
		}
		// 内容
		holderViews.content_tv.setText(homeGames.get(position).getDesc());
		// 名称
		holderViews.name_tx.setText(homeGames.get(position).getTitle());
		// 游戏图片
		ImageLoaderUtils.displaygameContactAvatasr(context,
				holderViews.pic_path_iv, homeGames.get(position).getIconUrl());
		// 获取new和hot图片资源
		Resources res = context.getResources();
		// setCompoundDrawables draws with each drawable's own bounds, so both badges get bounds
		// here. The hot badge takes the new badge's minimum size so the two match.
		Drawable img_off = res.getDrawable(R.drawable.newss);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());

		Drawable img_hot = res.getDrawable(R.drawable.hot);
		img_hot.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		// new 判断
		if (homeGames.get(position).getIsNewTTL() > 0) {
			if (DateTimeUtils.checkExpireDay(
					DateTimeUtils.strToDateLong(homeGames.get(position)
							.getUpdate_time()), homeGames.get(position)
							.getIsNewTTL())) {
				if(homeGames.get(position).getIsHot() == 1){
					holderViews.name_tx.setCompoundDrawables(null, null, img_hot, null);
				}else{
					holderViews.name_tx.setCompoundDrawables(null, null, null, null);
				}
			} else {
				holderViews.name_tx.setCompoundDrawables(null, null, img_off,
						null);
			}
		} else {
			if(homeGames.get(position).getIsHot() == 1){
				holderViews.name_tx.setCompoundDrawables(null, null, img_hot, null);
			}else {
				holderViews.name_tx.setCompoundDrawables(null, null, null, null);
			}
		}
		
		// 下载
		holderViews.down_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty url makes the click do nothing, as do target values other than 0, 1 and
				// 2.
				if (!TextUtils.isEmpty(homeGames.get(position).getUrl())) {
					String url = homeGames.get(position).getUrl();
					int action = homeGames.get(position).getTarget();
					if (action == 0) {// 应用自身打开 不进行跳转
						ActivityBuilder.openUrlInWebview(context, url,
								homeGames.get(position).getTitle(), true);
					} else if (action == 1) { // 浏览器打开
						ContextUtils.openUrlInBrower(context, url);
					} else if (action == 2) {
						// 原本启动方式
						String pkg_start_app = homeGames.get(position)
								.getStartParam();
						try {
							// The start parameter is split on '#' into package and class, so
							// "a.b#a.b.Main" gives package "a.b" and class "a.b.Main". A value
							// without '#' throws on pkg[1] and a null one throws on split; both
							// are caught below and the click then does nothing.
							String[] pkg = pkg_start_app.split("#");
							String packagename = pkg[0];
							String cls_start_app = pkg[1];
							// 是否安装过应用
							if (!TextUtils.isEmpty(packagename)
									&& ContextUtils.appInstalledOrNot(context,
											packagename)) {// 启动其他应用
								ContextUtils.startApp(context, packagename,
										cls_start_app);
							} else {// 应用内部启动url
								ActivityBuilder.openUrlInWebview(
										context,
										url,
										homeGames.get(position).getTitle(),
										homeGames.get(position)
												.isAppCacheEnabled());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

			}
		});

		return convertView;
	}

	private static class HolderView {
		TextView name_tx;// 名称
		TextView content_tv;// 内容
		Button down_bt;// 下载
		ImageView pic_path_iv;// 应用图标
	}
}
