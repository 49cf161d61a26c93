/*
 * Shows a grid of image paths, optionally followed by an "add" cell. refreshPathList copies the
 * caller's paths into the adapter's own list. When add and delete are allowed and the count is
 * below the limit, it also appends the DEFAULT_ADD_IMAGE sentinel. getView draws that sentinel as
 * an add button and draws every other entry as an image, with a delete button when allowed. Each
 * image path is stored as a view tag, so the three shared click listeners can report which path
 * was tapped.
 */
package com.evrovio.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velroro.utils.ImageLoaderUtils;
import com.velroro.utils.ListUtils;
import com.evrovio.android.R;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends BaseAdapter {
	
	/**
	 * Sentinel entry for the add cell, placed last in mPathList.
	 */
	private final String DEFAULT_ADD_IMAGE = "addimage";

	private List<String> mPathList = new ArrayList<String>();
	/**
	 * mImageView and mBtnDelete are overwritten on every getView call, so they only ever point at
	 * the most recently built cell.
	 */
	private ImageView mImageView;
	private ImageButton mBtnDelete;

	private Context mContext;
	private OnShowPhotoClickListener mShowPhotoClickListener;
	private OnAddPhotoClickListener mAddPhotoClickListener;
	private OnDeletePhotoClickListener mDeletePhotoClickListener;
	/**
	 * Stays 0 when the boolean constructor is used, so that constructor never adds the add cell.
	 */
	private int mMaxPicCount;
	/**
	 * Only the boolean constructor changes this; the count-limited constructor always allows add
	 * and delete.
	 */
	private boolean mCanAddDelete = true;
	
	public PicAdapter(Context context, List<String> pickPhotos, int maxPicCount) {
		this.mContext = context;
		this.mMaxPicCount = maxPicCount;
		refreshPathList(pickPhotos);
	}
	
	public PicAdapter(Context context, List<String> pickPhotos, boolean canAddDelete){
		this.mContext = context;
		this.mCanAddDelete = canAddDelete;
		refreshPathList(pickPhotos);
	}
	
	public void setPathList(List<String> pathList){
		refreshPathList(pathList);
		notifyDataSetChanged();
	}
	
	/**
	 * Copies into the internal list, so the caller's list is never modified. Example with a limit
	 * of 3: two paths give three entries ending in the sentinel, and three paths give exactly
	 * three entries with no add cell.
	 */
	private void refreshPathList(List<String> pickPhotos) {
		 mPathList.clear();
		 if(!ListUtils.isEmpty(pickPhotos)){
			 mPathList.addAll(pickPhotos);
		 }
		 if(mCanAddDelete && mPathList.size() < mMaxPicCount){
			 mPathList.add(DEFAULT_ADD_IMAGE);
		 }  
	}

	public void setShowPhotoClickListener(
			OnShowPhotoClickListener showPhotoClickListener) {
		this.mShowPhotoClickListener = showPhotoClickListener;
	}

	public void setAddPhotoClickListener(
			OnAddPhotoClickListener addPhotoClickListener) {
		this.mAddPhotoClickListener = addPhotoClickListener;
	}

	public void setDeletePhotoClickListener(
			OnDeletePhotoClickListener deletePhotoClickListener) {
		this.mDeletePhotoClickListener = deletePhotoClickListener;
	}

	@Override
	public int getCount() {
		return mPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is ignored, so no state carries
		// over between cells.
		View view = View.inflate(mContext, R.layout.item_gv_pic, null);
		mImageView = (ImageView) view.findViewById(R.id.iv_img);
		mBtnDelete = (ImageButton)view.findViewById(R.id.btn_delete);
		
		// A cell is drawn as the add button only if it is the last position, holds the sentinel,
		// and add/delete is enabled.
		if (position == mPathList.size() - 1 && mPathList.get(position).equals(DEFAULT_ADD_IMAGE) && mCanAddDelete) {
			mBtnDelete.setVisibility(View.GONE);
			mImageView.setOnClickListener(addOnClickListener);
			mImageView.setImageResource(R.drawable.bg_btn_add_photo);
		} else {
			String url = mPathList.get(position);
			if(mCanAddDelete){
				mBtnDelete.setVisibility(View.VISIBLE);
			    // The delete button carries the path so deleteOnClickListener can report which
			    // image to remove.
			    mBtnDelete.setTag(url);
				mBtnDelete.setOnClickListener(deleteOnClickListener);
			} else {
				// In read-only mode the image padding is removed.
				mImageView.setPadding(0, 0, 0, 0);
			}
			
			mImageView.setTag(url);
			mImageView.setOnClickListener(showOnClickListener);
			if (!TextUtils.isEmpty(url)) {
				if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
					url = "file://" + url;
				}
			}
			ImageLoaderUtils.displayImage(mContext, mImageView, url, null, 0, false);
		}
		return view;
	}

	/**
	 * 点击事件接口
	 */
	public interface OnShowPhotoClickListener {
		void onShowPhotoClick(String path);
	}

	/**
	 * 添加图片
	 */
	public interface OnAddPhotoClickListener {
		void onAddPhotoClick();
	}

	/**
	 * 删除图片
	 */
	public interface OnDeletePhotoClickListener {
		void onDeletePhotoClick(String path);
	}

	/**
	 * 点击图片预览事件
	 */
	private View.OnClickListener showOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The path comes from the tag set in getView for this image.
			String filePath = (String) v.getTag();
			if(mShowPhotoClickListener != null){
				mShowPhotoClickListener.onShowPhotoClick(filePath);
			}
		}
	};

	/**
	 * 点击添加图片事件
	 */
	private View.OnClickListener addOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The callback takes no path, because the add cell has no image of its own.
			if(mAddPhotoClickListener != null){
				mAddPhotoClickListener.onAddPhotoClick();
			}
		}
	};

	/**
	 * 点击删除图片事件
	 */
	private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The path comes from the tag placed on this cell's delete button.
			String filePath = (String) v.getTag();
			if(mDeletePhotoClickListener != null){
				mDeletePhotoClickListener.onDeletePhotoClick(filePath);
			}
		}
	};

}
