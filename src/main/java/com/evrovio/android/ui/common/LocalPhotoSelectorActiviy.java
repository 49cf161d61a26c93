/*
 * Lets the user tick device photos in a grid, up to a limit, and returns resized copies of them.
 * onCreate reads the limit from the intent (5 when absent), builds a header with a Done button,
 * then loads the album photos into an AlbumSelectorAdapter. The adapter calls back into this
 * activity before and after each selection change. isInterceptSelect refuses ticks past the limit,
 * and afterSelect enables Done only while something is ticked. Done resizes the selected files on
 * a background thread and finishes with RESULT_OK and the new paths.
 */
package com.evrovio.android.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.velroro.frame.base.BaseActivity;
import com.velroro.frame.cache.ApplicationCache;
import com.velroro.frame.utils.PhotoAlbumUtils;
import com.velroro.frame.utils.PhotoAlbumUtils.AlbumPhoto;
import com.velroro.frame.utils.ThreadExecutor;
import com.velroro.utils.BitmapUtil;
import com.velroro.utils.ui.DialogProgressUtil;
import com.velroro.utils.ui.ToastUtil;
import com.evrovio.android.R;
import com.evrovio.android.adapter.AlbumSelectorAdapter;
import com.evrovio.android.adapter.AlbumSelectorAdapter.OnLocalPhotoSelectListener;
import com.evrovio.android.ui.common.view.TopView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotoSelectorActiviy extends BaseActivity implements OnLocalPhotoSelectListener {
	
	/**
	 * Callers read the returned path list from the result intent under this key.
	 */
	public final static String RESULTKEY_SELECT_PHOTO_PATHS = "RETURNKEY_SELECT_PHOTO_PATHS";
	public final static String INTENTKEY_SELECTED_LIMITED = "selected_limited";
	
	private int selectedLimited = 5;
	private GridView mGridView;
	
	private List<AlbumPhoto> mAlbumPhotos;
	private AlbumSelectorAdapter mAdapter;
	private TopView mTopView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localphoto_selector);
		
		selectedLimited = getIntent().getIntExtra(INTENTKEY_SELECTED_LIMITED, 5);//默认最多选择5张
		
		initView();
		bindData();		
	}
		
	private void initView(){
		//初始化头布局
		mTopView = new TopView(this, getString(R.string.localphoto_selector_title));
		mTopView.setDoneBtnVisible(View.VISIBLE);
		mTopView.setDoneBtnClick(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final DialogProgressUtil dialogProgressUtil = new DialogProgressUtil(LocalPhotoSelectorActiviy.this);
				// Shows a dialog that cannot be cancelled, with an empty message, while the
				// resizing runs; it is hidden just before finish.
				dialogProgressUtil.showUnCancelDialog("");
				ThreadExecutor.executeNormal(new Runnable() {
					@Override
					public void run() {
						Intent i  = new Intent();
						ArrayList<String> resizeImages = new ArrayList<String>();
						// Null entries in the selection are skipped, so the returned list can be
						// shorter than the number of ticked items.
						for (String filePath : mAdapter.getSelectedData()) {
							if (filePath!=null) {
								String newPath = BitmapUtil.resizePhoto(ApplicationCache.getInstance().getContext(), filePath, R.id.default_application_sdpath);
								resizeImages.add(newPath);
							}
						}
						i.putStringArrayListExtra(RESULTKEY_SELECT_PHOTO_PATHS, resizeImages);
						setResult(RESULT_OK, i);
						dialogProgressUtil.hide();
						finish();	
					}
				});

			}
		});
		((LinearLayout)findViewById(R.id.layout_top)).addView(mTopView);
		mGridView = (GridView) findViewById(R.id.gv);
		// With Universal Image Loader's PauseOnScrollListener, loading keeps going during a finger
		// drag (false) and pauses during a fling (true).
		mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
	}
	
	/**
	 * 绑定数据
	 */
	private void bindData(){
		// This list is the grid's data; the adapter tracks which of these entries are selected.
		mAlbumPhotos = PhotoAlbumUtils.getOriginalsPhotos(this);
		mAdapter = new AlbumSelectorAdapter(this, mAlbumPhotos);
		mAdapter.setAlbumSelectListener(this);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public boolean isInterceptSelect(int countBeforeSelected, boolean isCheck) {
		// Only a new tick is checked against the limit; unticks always pass. With a limit of 5:
		// four ticked plus one more gives true, five ticked plus one more gives false after the
		// toast.
		if (isCheck && countBeforeSelected >= selectedLimited) {
			ToastUtil.showShort(this, getResources().getString(R.string.localphoto_selector_max, selectedLimited));
			return false;
		}
		return true;
	}

	@Override
	public void afterSelect(int countAfterSelected, boolean isCheck) {
		// Keeps Done disabled at zero so an empty result cannot be returned.
		if (countAfterSelected > 0) {
			mTopView.setDoneBtnEnabled(true);
		}else{
			mTopView.setDoneBtnEnabled(false);
		}
	}


}
