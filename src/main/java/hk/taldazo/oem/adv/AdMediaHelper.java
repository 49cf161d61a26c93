/*
 * Shows one ad image for a screen slot chosen by the Index passed at construction. attach puts a
 * placeholder in the view, picks the next ad in rotation, and shows the local file, counting the
 * display. When the file is absent, it starts a background download into the folder built by
 * getStorePath. The chosen ad is kept as the view's tag, so onClick can count the click and open
 * its URL in the way the ad asks.
 */
package hk.taldazo.oem.adv;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import hk.taldazo.common.log.Log;
import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.adv.AdDetailData;
import hk.taldazo.facade.adv.AdvDownloadManager;
import hk.taldazo.oem.R;
import hk.taldazo.oem.config.ConfigurationEx;
import hk.taldazo.oem.module.ActivityBuilder;
import hk.taldazo.oem.util.ImageLoaderUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class AdMediaHelper implements View.OnClickListener {

	private static final String TAG = "AdMediaHelperr";
	
	/**
	 * 首页Banner
	 */
	public static final int INDEX_BANNER = 0;
	/**
	 * 呼叫结束界面
	 */
	public static final int INDEX_CALLOVER = 1;
	
	/**
	 * 老虎机界面
	 */
	public static final int INDEX_TIGER = 2;
	
	/**
	 * 签到界面
	 */
	public static final int INDEX_SIGNIN = 3;
	
	/**
	 * 呼叫中
	 */
	public static final int INDEX_CALLING = 4;
	
	/**
	 * 摇一摇 人物图片1,2,3 
	 */
	public static final int INDEX_CHARITY = 6;
	
	/**
	 * 摇一摇人物图片之间 的LOGO
	 */
	public static final int INDEX_LOGO = 7;
	
	/**
	 * 摇一摇背景图片
	 */
	public static final int INDEX_AD = 8;
	
	/**
	 * 主页tab界面背景
	 */
	public static final int INDEX_HOME_TAB = 10;
	

	
	/**
	 * 主页tab item背景
	 */
	public static final int INDEX_MOME_TX = 11;
	
	private static final int ACTION_APPSTORE = 2;
	private static final int ACTION_FULLPIC_SHOW = 3;
	private static final int ACTION_CALL = 4;
	private static final int ACTION_DOWNLOAD = 5;
	
	/**
	 * Static, so one rotation counter is shared by every instance whatever its Index. -1 means it
	 * has not yet been seeded from the saved configuration value.
	 */
	private final static AtomicReference<Integer> mImageIndexReference = new AtomicReference<Integer>(
			-1);

	//0 应用内网页打开
	public final static int ACTION_SELF_WEBSHOW = 0;
	//1 外部浏览器打开
	public final static int ACTION_OUT_WEBSHOW = 1;

	
	private final Context context;
	private final ConfigurationEx configuration;
	private final int Index;
	private Bitmap bitmap;	
	private UploadUtil uploadUtil;

	public AdMediaHelper(Context context, ConfigurationEx configuration, int Index) {
		this.context = context;
		this.configuration = configuration;
		this.Index = Index;
		uploadUtil = new UploadUtil(context);
	}

	public AdDetailData attach(ImageView imageView) {
		return attach(imageView, null);
	}

	/**
	 * The placeholder and the cleared tag are set first, so a view whose slot has no ads keeps a
	 * default image and does nothing in onClick. A caller-supplied listener replaces this class's
	 * click handling.
	 */
	public AdDetailData attach(ImageView imageView, final View.OnClickListener listener) {
		if (INDEX_CHARITY == Index) {
			imageView.setImageResource(R.drawable.shakehideimg_man);
		}
		else
			imageView.setImageResource(R.drawable.adv_default);
		
		imageView.setTag(null);
		if (listener!=null)
		{
			imageView.setOnClickListener(listener);
		}else
		{
			imageView.setOnClickListener(this);
		}

		List<AdDetailData> list = AdvDownloadManager.getAdvInfoNoNullList(context, String.valueOf(Index),true);

		if (null == list || 0 == list.size()) {
			return null;
		}

		// The position comes from memory, or from configuration on first use, and wraps to 0 when
		// out of range. With 3 ads and a stored 3, ad 0 is shown and 1 is saved. A stored 2 shows
		// ad 2 and saves 3, so the next call wraps.
		int index = mImageIndexReference.get();
		if (-1 == index) {
			index = configuration.getLastShakeAdIndex();
		}

		if (index >= list.size() || -1 == index) {
			index = 0;
		}

		final AdDetailData data = list.get(index);
		mImageIndexReference.set(index + 1);
		configuration.setLastShakeAdIndex(index + 1);

		imageView.setTag(data);

		String path = data.getImageFileName();
		if (null != path) {
			File file = new File(path);

			if (file.exists()) {
				// 展示次数统计,签到和摇一摇人物的广告不统计
				if (data.getMyindex() != INDEX_SIGNIN && data.getMyindex() != INDEX_CHARITY) {
					// updateNum with 2 records a display, while onClick uses 1 for a click.
					uploadUtil.updateNum(String.valueOf(data.getId()), 2);
				}

				// The "file:/" prefix turns the absolute path into a URI string for the image
				// loader.
				ImageLoaderUtils.displayContactAv(context, imageView, "file:/" + path);

				return data;
			}
		}

		// 本地图片不存在时在后台下载
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = getStorePath(context, String.valueOf(Index));
				File filePath = new File(path);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				AdvDataFileDownloader.downloadAdvInfo(context, path, data);
			}
		}).start();
		
		// The ad is returned even while its file downloads, so the view keeps the placeholder
		// until a later attach finds the file.
		return data;
	}
	
	public void ReleaseBitmap(){
		if(this.bitmap!=null){
			this.bitmap.recycle();
		}
	}

	protected static String getStorePath(Context context, String index) {
		String pathFileName;
		// The slot number is placed into the folder name, so index "3" gives the folder "ad3s".
		String adFilePath = String.format(DEFAULT_ADFILEPATH_FORMAT, index);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String pathName = context.getString(R.id.default_application_sdpath);
			File rootPath = Environment.getExternalStorageDirectory();
			pathFileName = rootPath.getAbsoluteFile() + File.separator + pathName + File.separator
					+ adFilePath;

			File filePath = new File(pathFileName);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}

			// A ".nomedia" file in the folder tells Android's media scanner to skip it, keeping ad
			// images out of gallery apps.
			String pathName_nomedia = pathFileName + File.separator + ".nomedia";
			File fileNomedia = new File(pathName_nomedia);
			if (!fileNomedia.exists()) {
				try {
					fileNomedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Without mounted external storage, the folder is made under the app's private files
			// directory instead.
			pathFileName = context.getFilesDir().getAbsolutePath() + File.separator + adFilePath;
			File filePath = new File(pathFileName);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
		}

		return pathFileName;
	}

	@Override
	public void onClick(View v) {
		final AdDetailData info = (AdDetailData) v.getTag();

		// An ad with no click URL does nothing beyond a log line. Otherwise the click is counted
		// first. Action 0 opens an in-app webview and action 1 opens the external browser. Other
		// action values only count the click.
		if (info != null && !TextUtils.isEmpty(info.getClickurl())) {
			uploadUtil.updateNum(String.valueOf(info.getId()),1);
			String url = info.getClickurl();
			int action = info.getClickAction();
			if (action == ACTION_SELF_WEBSHOW) {
				ActivityBuilder.openUrlInWebview(context, url, "", true);
			} else if (action == ACTION_OUT_WEBSHOW) {
				ContextUtils.openUrlInBrower(context, url);
			}
		} else {
			Log.i("AdvUpload", "Clickurl null");
		}

	}

	private static final String DEFAULT_ADFILEPATH_FORMAT = "ad%1$ss";

}
