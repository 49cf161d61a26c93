/*
 * Shows a full-height popup with a grid of article categories, built from the given list and the
 * current position passed to its adapter. Content is inflated and sized during construction. The
 * close icon dismisses the popup, and item clicks go to a listener set afterwards through
 * setOnItemListener. The four-argument showAsDropDown also plays a scale animation on the root
 * layout.
 */
package com.evrovio.android.ui.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velroro.frame.beans.dbmodle.ArticleCategory;
import com.velroro.utils.ContextUtils;
import com.evrovio.android.R;
import com.evrovio.android.adapter.ArticleCategoryMoreAdapter;

import java.util.List;

public class CategoryMorePop extends PopupWindow implements View.OnClickListener {

	private Activity mActivity;
	private LinearLayout mLayoutRoot;
	private GridView mGvCategory;
	private ArticleCategoryMoreAdapter mAdapter;
	private List<ArticleCategory> mCategories;
	private int mCurrentPos;
	
	public CategoryMorePop(Activity activity,List<ArticleCategory> list,int currentPos) {
		mActivity = activity;
		mCategories = list;
		mCurrentPos = currentPos;
		mAdapter = new ArticleCategoryMoreAdapter(mCategories,mCurrentPos);
		initView();
	}

	public void setOnItemListener(AdapterView.OnItemClickListener mListener){
		mGvCategory.setOnItemClickListener(mListener);
	}
	
	private void initView() {
		View view = View.inflate(mActivity, R.layout.pop_morecategory, null);
		mLayoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);
		view.findViewById(R.id.iv_close).setOnClickListener(this);
		mGvCategory = (GridView)view.findViewById(R.id.gv_category);
		mGvCategory.setAdapter(mAdapter);
		setContentView(view);
		// The width is the value at index 0 of the screen-size array.
		setWidth(ContextUtils.getScreenSizeByPix(mActivity)[0]);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(false);
		update();
		// Style 0 turns off the window's own animation, so the scale animation in showAsDropDown
		// is the only one played.
		setAnimationStyle(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_close) {
			dismiss();
		}
	}

	@SuppressLint("NewApi") 
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		// The other show methods are not overridden, so they open the popup without this
		// animation.
		mLayoutRoot.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scale_righttop_in));
	}
}
