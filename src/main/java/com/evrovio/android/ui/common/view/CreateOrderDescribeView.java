/*
 * Collects a name, phone, description and pictures for a new order. Each getter reads its text
 * field from the inflated layout at the moment it is called. The picture grid is driven by a
 * PicAdapter created with a null path list and the given maximum count. Callers push paths through
 * setPathList and pass the add, show and delete listeners through to that adapter.
 */
package com.evrovio.android.ui.common.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velroro.utils.ListUtils;
import com.velroro.utils.ui.view.GridView;
import com.evrovio.android.R;
import com.evrovio.android.adapter.PicAdapter;

import java.util.List;

/** 录入病情页面view */
public class CreateOrderDescribeView extends LinearLayout {

	private GridView mGvPic;
	private PicAdapter mPicAdapter;
	
	public CreateOrderDescribeView(Activity activity,int maxCount) {
		super(activity);
		// The adapter is created before initView so the grid can receive it right after inflation.
		mPicAdapter = new PicAdapter(activity,null,maxCount);
		initView();
	}

	/** 有图片时隐藏提示文字 */
	public void setPathList(List<String> pathList){
		// The tip is hidden once a non-empty list arrives, and nothing here shows it again for a
		// later empty list.
		if(!ListUtils.isEmpty(pathList)){
			this.findViewById(R.id.tv_pic_tips).setVisibility(View.GONE);
		}
		mPicAdapter.setPathList(pathList);
	}
	
	public void setShowPhotoClickListener(PicAdapter.OnShowPhotoClickListener mShowPhotoClickListener){
		mPicAdapter.setShowPhotoClickListener(mShowPhotoClickListener);
	}
	
	public void setAddPhotoClickListener(PicAdapter.OnAddPhotoClickListener mAddPhotoClickListener){
		mPicAdapter.setAddPhotoClickListener(mAddPhotoClickListener);
	}
	
	public void setDeletePhotoClickListener(PicAdapter.OnDeletePhotoClickListener mDeleteClickListener){
		mPicAdapter.setDeletePhotoClickListener(mDeleteClickListener);
	}
	
	private void initView(){
		View.inflate(getContext(), R.layout.view_createorder_describe, this);
		mGvPic = (GridView)findViewById(R.id.gv_pic);
		mGvPic.setAdapter(mPicAdapter);
	}
	
	public String getName(){
		return ((EditText)findViewById(R.id.et_name)).getText().toString();
	}
	
	public String getTel(){
		return ((EditText)findViewById(R.id.et_tel)).getText().toString();
	}
	
	public String getDescribe(){
		return ((EditText)findViewById(R.id.et_describe)).getText().toString();
	}
	
}
