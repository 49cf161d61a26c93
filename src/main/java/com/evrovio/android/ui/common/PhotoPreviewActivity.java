/*
 * Shows a swipeable full-screen preview of images given as URLs or local paths, each with an
 * optional caption. initData reads three extras: the start index, the ImagePreviewInfo list and
 * the tap-to-close flag. initView puts AlbumPagerAdapter on the pager and keeps an "n/total"
 * counter current through the page-change listener. Each page stores its progress bar as a tag on
 * its PhotoView, so the shared imageLoadingListener can show and hide it. ImagePreviewInfo is the
 * Parcelable that carries a path and a caption into this activity.
 */
package com.evrovio.android.ui.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velroro.utils.ImageLoaderUtils;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.evrovio.android.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片预览界面
 */
public class PhotoPreviewActivity extends Activity implements View.OnClickListener, PhotoViewAttacher.OnViewTapListener {

    private ViewPager mViewPager;
    private TextView mTvPhotoCount;
    /**
     * Start page index. The value VALUE_SELECTED_INDEX_HIDE hides the counter; ViewPager clamps
     * that negative index to the first page.
     */
    private int mInitPosition;
    /**
     * Stays false only when the intent has no extras at all; with extras, a missing flag reads as
     * true.
     */
    private boolean isAlowClickFinish = false;
    private List<ImagePreviewInfo> mList = new ArrayList<ImagePreviewInfo>();
    
    public static final String EXTRA_SELECTED_INDEX = "extra_selected_index";
    public static final String EXTRA_PHOTO_LIST = "extra_photo_list";
    public static final String EXTRA_ISALOWCLICKFINISH = "extra_isallow_click_finish";
    /**
     * Passed as EXTRA_SELECTED_INDEX to hide the counter rather than to choose a page.
     */
    public static final int VALUE_SELECTED_INDEX_HIDE = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_preview);
        initData();
        initView();
    }

    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mInitPosition = bundle.getInt(EXTRA_SELECTED_INDEX, 0);
            // A missing extra gives null here, which is replaced by an empty list below.
            mList = bundle.getParcelableArrayList(EXTRA_PHOTO_LIST);
            isAlowClickFinish=(bundle.getBoolean(EXTRA_ISALOWCLICKFINISH, true));
            if (mList != null) {
                // Out-of-range starts fall back to page 0. For example, with 3 photos and index 5
                // the index becomes 0. Negative values are not reset, so -1 survives for the hide
                // check.
                if (mList.size() <= mInitPosition) {
                    mInitPosition = 0; 
                }
            } else {
                mList = new ArrayList<ImagePreviewInfo>();
            }
        }
    }

    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.albumGallery);
        mTvPhotoCount = (TextView) findViewById(R.id.photos_number);
        if (mInitPosition==VALUE_SELECTED_INDEX_HIDE) {
            mTvPhotoCount.setVisibility(View.GONE);
        }
        // With an empty list no adapter is set, so the pager stays blank and the counter keeps its
        // layout text.
        if (mList!=null&&mList.size()>0) {
            mViewPager.setAdapter(new AlbumPagerAdapter());
            mViewPager.setOnPageChangeListener(new AlbumPagerChangeListener());
            mViewPager.setCurrentItem(mInitPosition);
            // Sets the counter explicitly for the starting page, which the page-change listener
            // may not report.
            notifiyPageChanged(mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		// The back control closes the preview; every other id is ignored.
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
    }

    class AlbumPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            notifiyPageChanged(position);
        }
    }

    /**
     * The text comes from the pager's current item, not from position. For example, current item 0
     * of 4 photos shows "1/4".
     */
    public void notifiyPageChanged(int position) {
        if (mList!=null&&mList.size()>position) {
            mTvPhotoCount.setText((mViewPager.getCurrentItem() + 1) + "/" + mList.size());
        }
    }

    final class AlbumPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
        	((PhotoView)arg0.findViewById(R.id.iv_photos)).setScale(1);//恢复原大小
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
        	// POSITION_NONE makes the pager rebuild every page whenever the adapter reports a data
        	// change.
        	return  POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View albumItem = View.inflate(PhotoPreviewActivity.this, R.layout.item_photo_view, null);
            final TextView tvDes=(TextView) albumItem.findViewById(R.id.tv_des);
            ProgressBar pgb_loader_image = (ProgressBar) albumItem.findViewById(R.id.pgb_loader_image);
            PhotoView iv_photos = (PhotoView) albumItem.findViewById(R.id.iv_photos);
            // Taps close the activity through onViewTap only when the intent allowed it.
            if (isAlowClickFinish) {
                iv_photos.setOnViewTapListener(PhotoPreviewActivity.this);
            }
            iv_photos.setVisibility(View.VISIBLE);
            ImagePreviewInfo photoinfo = mList.get(position);
		   	// Makes the caption background partly transparent, at alpha 100 out of 255.
		   	tvDes.getBackground().setAlpha(100);
            tvDes.setText(photoinfo.description);
            // INVISIBLE rather than GONE, so an empty caption still takes up its space.
            if(TextUtils.isEmpty(photoinfo.description)){
            	tvDes.setVisibility(View.INVISIBLE);
            }else{
            	tvDes.setVisibility(View.VISIBLE);
            }
            // The listener callbacks receive only the image view, so the page's progress bar is
            // stored on it under this id for them to read back.
            iv_photos.setTag(R.id.pgb_loader_image, pgb_loader_image);
            if (!TextUtils.isEmpty(photoinfo.urlOrFilePath)&&!photoinfo.urlOrFilePath.startsWith("http://")&&!photoinfo.urlOrFilePath.startsWith("https://")&&!photoinfo.urlOrFilePath.startsWith("file://")) {
                photoinfo.urlOrFilePath="file://"+photoinfo.urlOrFilePath;
            }
        	ImageLoaderUtils.displayImage(PhotoPreviewActivity.this, iv_photos,photoinfo.urlOrFilePath, imageLoadingListener,R.drawable.default_image, false);
            container.addView(albumItem);
            return albumItem;
        }

    }

    /**
     * Shared by all pages. Start shows the tagged progress bar, and complete or fail hide it;
     * cancel leaves it as it is.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ProgressBar pgb_loader_image = (ProgressBar) view.getTag(R.id.pgb_loader_image);
            if (pgb_loader_image != null) {
                pgb_loader_image.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ProgressBar pgb_loader_image = (ProgressBar) view.getTag(R.id.pgb_loader_image);
            if (pgb_loader_image != null) {
                pgb_loader_image.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (view != null) {
                ProgressBar pgb_loader_image = (ProgressBar) view.getTag(R.id.pgb_loader_image);
                if (pgb_loader_image != null) {
                    pgb_loader_image.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onViewTap(View arg0, float arg1, float arg2) {
            finish();
    }
    
    /**
     * writeToParcel and the private Parcel constructor must keep the same order, path then
     * description, or the two fields come back swapped.
     */
    public static class ImagePreviewInfo implements Parcelable{
    	
    	public String urlOrFilePath;
    	public String description;
    	
    	@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel des, int arg1) {
			des.writeString(urlOrFilePath);
			des.writeString(description);
			
		}
		
		public static final Parcelable.Creator<ImagePreviewInfo> CREATOR = new Creator<ImagePreviewInfo>() {
			@Override
			public ImagePreviewInfo createFromParcel(Parcel in) {
				return new ImagePreviewInfo(in);
			}

			@Override
			public ImagePreviewInfo[] newArray(int size) {
				return new ImagePreviewInfo[size];
			}
		};

		/**
		 * Used only by CREATOR when the list is read back from the intent.
		 */
		private ImagePreviewInfo(Parcel in){
			urlOrFilePath = in.readString();
			description = in.readString();
		}
		
		public ImagePreviewInfo(){
		}
    }
}
