/*
 * Shows a web page in a WebView whose address and title come from intent extras, with back,
 * forward and refresh buttons and a drop-down menu that can open the current page in another app
 * or copy its address. onCreate reads the cache flag before setViewBar, because setViewBar
 * configures the WebView settings from it, wires the listeners and starts loading. When a load
 * reaches 100 percent, the chrome client closes the progress dialog, updates the navigation
 * buttons and stores the final address in the url field that the menu reads. Touching the page
 * hides both bars and shows a zoom icon that brings them back.
 */
package hk.taldazo.oem.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hk.taldazo.common.util.ContextUtils;
import hk.taldazo.facade.ActivityPageBase;
import hk.taldazo.oem.R;

/**
 * <p>
 * 帮助页面，使用 web 方式展现
 * </p>
 * <p>
 * onKeyDown 对返回键返回 true，不再交给基类处理
 * </p>
 */
public class DynamicWebAppActivity extends ActivityPageBase {

	/**
	 * Intent extra keys read by this activity; when the cache flag is absent it defaults to true.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String APPCACHEENABLED = "AppCacheEnabled";

	private Button back;
	private Button btn_forward;
	private Button btn_refresh;
	private WebView moreHelpWeb;
	/**
	 * Starts as the URL extra and is replaced by the WebView's address each time a load finishes;
	 * the menu opens or copies this value.
	 */
	private String url;

	/**
	 * Created lazily by showProgressDialog and cleared by hideProgressDialog, so the first
	 * progress event after a finished load builds a new dialog.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Built on the first tap of the more button and cleared after a menu item is chosen, so the
	 * next tap rebuilds it.
	 */
	private PopupWindow popupWindow;
	private RelativeLayout rl_bottom;
	private ImageButton btn_more;
	private View topLayout;
	private ImageButton btn_back;
	private TextView tv_title;
	private ImageView iv_zoom;
	private boolean isAppCacheEnabled = true;

	/**
	 * One listener serves every bar button, dispatched by view id; back and forward do nothing
	 * when the WebView history has no step in that direction.
	 */
	private View.OnClickListener linkmanOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.btn_back) {
				finish();
			} else if (viewId == R.id.back) {
				if (moreHelpWeb.canGoBack()) {
					moreHelpWeb.goBack();
				}
			} else if (viewId == R.id.btn_forward) {
				if (moreHelpWeb.canGoForward()) {
					moreHelpWeb.goForward();
				}
			} else if (viewId == R.id.btn_refresh) {
				moreHelpWeb.reload();
			} else if (viewId == R.id.btn_more) {
				showPopupWindow(v);
			} else if (viewId == R.id.iv_zoom) {
				// Reverses what the touch listener does, bringing both bars back and hiding the
				// zoom icon.
				topLayout.setVisibility(View.VISIBLE);
				rl_bottom.setVisibility(View.VISIBLE);
				iv_zoom.setVisibility(View.GONE);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamicweb);
		// Must be read before setViewBar, which chooses the cache mode from this flag.
		isAppCacheEnabled = getIntent().getBooleanExtra(APPCACHEENABLED, true);
		setViewBar();
	}

	private void setViewBar() {
		
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(linkmanOnClickListener);

		topLayout = findViewById(R.id.top_layout);
		tv_title = (TextView) topLayout.findViewById(R.id.tv_title);
		btn_back = (ImageButton) topLayout.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(linkmanOnClickListener);
		btn_more = (ImageButton) topLayout.findViewById(R.id.btn_more);
		btn_more.setOnClickListener(linkmanOnClickListener);
		btn_more.setVisibility(View.VISIBLE);
		btn_forward = (Button) findViewById(R.id.btn_forward);
		btn_forward.setOnClickListener(linkmanOnClickListener);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(linkmanOnClickListener);

		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		iv_zoom = (ImageView) findViewById(R.id.iv_zoom);
		iv_zoom.setOnClickListener(linkmanOnClickListener);

		moreHelpWeb = (WebView) findViewById(R.id.more_help_web);
		WebSettings webSettings = moreHelpWeb.getSettings();
		// 设置WebView是否支持使用JavaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);

		if (isAppCacheEnabled) {
			// true 表示启用应用程序缓存, 缓存默认路径，见 setAppCachePath
			webSettings.setAppCacheEnabled(true);
			// LOAD_DEFAULT：缓存有效时使用缓存，否则从网络获取。
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			// false 表示不启用应用程序缓存
			webSettings.setAppCacheEnabled(false);
			// LOAD_NO_CACHE：只从网络获取。
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		// 设置Web缓存大小
		webSettings.setAppCacheMaxSize(1024 * 1024 * 20); // 20M
		// 应用程序缓存,默认路径,该路径必须是应用程序有读写权限的路径,否则无法生成缓存.
		String appCacheDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		webSettings.setAppCachePath(appCacheDir);

		// 设置false表示允许从网络加载图片.
		webSettings.setBlockNetworkImage(false);
		// 是否自动加载网络图片 true表示可以,false表示不行
		webSettings.setLoadsImagesAutomatically(true);
		// 是否可以打开通过js打开网页窗口 true表示可以,false表示不行
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 是否允许访问文件系统.
		webSettings.setAllowFileAccess(true);
		// 是否使用 DOM storage API, 默认为false
		webSettings.setDomStorageEnabled(true);
		// Read before loadUrl, which falls back to the default help address when this is null or
		// empty.
		url = getIntent().getStringExtra(URL);

		moreHelpWeb.setDownloadListener(new MyWebViewDownLoadListener());
		moreHelpWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newprogress) {
				// Any value from 0 to 99 only rewrites the message of the same dialog, so 40 shows
				// the loading prompt formatted with 40.
				if (newprogress < 100) {
					showProgressDialog(getResources().getString(
							R.string.loading_prompt, newprogress));
				} else {
					// Navigation buttons use INVISIBLE rather than GONE, so the bottom bar keeps
					// its layout whichever buttons apply.
					hideProgressDialog();
					if (moreHelpWeb.canGoBack()) {
						back.setVisibility(View.VISIBLE);
					} else {
						back.setVisibility(View.INVISIBLE);
					}
					if (moreHelpWeb.canGoForward()) {
						btn_forward.setVisibility(View.VISIBLE);
					} else {
						btn_forward.setVisibility(View.INVISIBLE);
					}
					// Stores the address the page actually ended on, after any redirect, for the
					// menu to use.
					url = moreHelpWeb.getUrl();
				}
			}
		});
		moreHelpWeb.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancels the load on every certificate error, so such a page is not shown.
				handler.cancel();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		moreHelpWeb.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch hides the bars; returning false below still lets the WebView handle
				// the touch for scrolling and zooming.
				topLayout.setVisibility(View.GONE);
				rl_bottom.setVisibility(View.GONE);
				iv_zoom.setVisibility(View.VISIBLE);
				return false;
			}
		});

		// The page starts in full view, with only the zoom icon visible until it is tapped.
		topLayout.setVisibility(View.GONE);
		rl_bottom.setVisibility(View.GONE);
		iv_zoom.setVisibility(View.VISIBLE);

		loadUrl();
	}

	private void showPopupWindow(View view) {
		if (popupWindow == null) {
			LinearLayout contentView = (LinearLayout) LayoutInflater.from(this)
					.inflate(R.layout.groupcall_menu, null);
			ListView listView = (ListView) contentView
					.findViewById(R.id.lv_dialog);
			String[] strmenu = getResources().getStringArray(R.array.web_menu);
			ArrayAdapter arrayAdapter = new ArrayAdapter(this,
					R.layout.popup_list_item, R.id.tv_item_name, strmenu);
			listView.setAdapter(arrayAdapter);

			popupWindow = new PopupWindow(this);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Width is a quarter of the display width, so a 1080 px display gives 270 px.
			popupWindow.setWidth(getWindowManager().getDefaultDisplay()
					.getWidth() / 4);
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(contentView);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Item 0 hands the address to another app with ACTION_VIEW, using the default
					// help address when url is empty.
					if (position == 0) {
						if (TextUtils.isEmpty(url)) {
							url = getString(R.id.default_help_url);
						}
						Uri uri = Uri.parse(url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} else if (position == 1) {
						// With no address, this returns before the dismiss below, so the menu
						// stays open.
						if (TextUtils.isEmpty(url)) {
							return;
						}
						ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						cmb.setText(url);
						Toast.makeText(DynamicWebAppActivity.this,
								R.string.copy_successful, Toast.LENGTH_SHORT)
								.show();
					}
					// Clearing the field makes the next showPopupWindow call build a fresh window
					// and listener.
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
		}
		// 在View组件的正下方
		popupWindow.showAsDropDown(view,
				-ContextUtils.convertDIP2PX(this, 50), 0);

	}

	private void loadUrl() {
		// The title is set only when an address was passed; the fallback page keeps whatever title
		// the layout shows.
		if (!TextUtils.isEmpty(url)) {
			tv_title.setText(getIntent().getStringExtra(TITLE));
			moreHelpWeb.loadUrl(url);
		}else{
			moreHelpWeb.loadUrl(getString(R.id.default_help_url));
		}
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Downloads are not saved by the WebView but handed to another app as a view intent
			// for the download address.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	private void showProgressDialog(String msg) {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		// Exceptions from setting the message or showing the dialog are printed and ignored.
		try {
			progressDialog.setMessage(msg);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void hideProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The field is cleared even when dismiss throws, so the next progress event creates a
			// new dialog.
			progressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history one page at a time and finishes only from the
		// first page; true is returned in both cases so the base class never receives the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (moreHelpWeb.canGoBack()) {
				moreHelpWeb.goBack();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
