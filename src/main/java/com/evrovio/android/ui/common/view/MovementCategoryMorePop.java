/*
 * Builds a popup, as wide as the screen, that holds a grid of movement categories. The adapter is
 * told which position is current. A close icon dismisses the popup. The caller supplies the
 * item-click handler through setOnItemListener after construction. Opening the popup with the
 * four-argument showAsDropDown plays a scale-in animation on its content.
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

import com.velroro.frame.beans.dbmodle.MovementCategory;
import com.velroro.utils.ContextUtils;
import com.evrovio.android.R;
import com.evrovio.android.adapter.MovementCategoryMoreAdapter;

import java.util.List;

/**
 * @ClassName MovementCategoryMorePop
 * @Description 锻炼-科目-添加弹出层
 *
 */
public class MovementCategoryMorePop extends PopupWindow implements
		View.OnClickListener {

	private LinearLayout mLayoutRoot;

	private Activity mActivity;

	private List<MovementCategory> mCategories;

	private MovementCategoryMoreAdapter mAdapter;

	private GridView mGvCategory;

	private int mCurrentPos;

	/**
	 * The grid is created in the constructor, so this can be called any time after construction.
	 * Each call replaces the grid's earlier item-click listener.
	 */
	public void setOnItemListener(AdapterView.OnItemClickListener mListener) {
		mGvCategory.setOnItemClickListener(mListener);
	}

	public MovementCategoryMorePop(Activity activity,
			List<MovementCategory> categories, int currentPos) {
		this.mActivity = activity;
		this.mCategories = categories;
		this.mCurrentPos = currentPos;
		this.mAdapter = new MovementCategoryMoreAdapter(mCategories,
				mCurrentPos);
		initView();
	}

	private void initView() {
		View view = View.inflate(mActivity, R.layout.pop_morecategory, null);
		mLayoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);
		view.findViewById(R.id.iv_close).setOnClickListener(this);
		mGvCategory = (GridView) view.findViewById(R.id.gv_category);
		mGvCategory.setAdapter(mAdapter);
		setContentView(view);
		// Width is the first entry of the pixel screen size returned by ContextUtils. Height fills
		// the parent.
		setWidth(ContextUtils.getScreenSizeByPix(mActivity)[0]);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Outside taps do not dismiss the popup, so closing relies on the close icon or a caller's
		// dismiss().
		setOutsideTouchable(false);
		update();
		// A style of 0 turns off the window animation, leaving only the content animation started
		// in showAsDropDown.
		setAnimationStyle(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_close) {
			dismiss();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		// Only this overload animates. The other show methods inherited from PopupWindow display
		// without the animation.
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		mLayoutRoot.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.scale_righttop_in));
	}

}
