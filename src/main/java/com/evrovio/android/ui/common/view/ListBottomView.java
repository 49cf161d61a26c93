/*
 * Shows one line of tip text, inflated from a layout and typically placed under a list. Text
 * styling calls go to the inner TextView. Background calls go to the layout's root child, not to
 * this view itself.
 */
package com.evrovio.android.ui.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovio.android.R;

/**
 * @ClassName ListBottomView
 * @Description ListView的底部文字提示View
 *
 */
public class ListBottomView extends LinearLayout {

	private TextView mTvTips;

	private String mTips;

	public ListBottomView(Context context) {
		super(context);
		initView();
	}

	public ListBottomView(Context context, String tips) {
		super(context);
		// The tips are stored before initView runs so that it can apply them. A null or empty
		// string keeps the layout's own text.
		mTips = tips;
		initView();
	}

	private void initView() {
		View.inflate(getContext(), R.layout.view_listbottom, this);
		mTvTips = (TextView) findViewById(R.id.tv_tips);
		if (!TextUtils.isEmpty(mTips)) {
			mTvTips.setText(mTips);
		}
	}

	public void setTextPadding(int left, int top, int right, int bottom) {
		mTvTips.setPadding(left, top, right, bottom);
	}

	/**
	 * The size is read as raw pixels, not sp.
	 */
	public void setTextSize(float size) {
		mTvTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setTextColor(int colors) {
		mTvTips.setTextColor(colors);
	}

	/**
	 * All four background overrides send the colour, drawable or resource to the inflated
	 * layout_root child instead of this outer LinearLayout.
	 */
	@Override
	public void setBackground(Drawable background) {
		findViewById(R.id.layout_root).setBackground(background);
	}

	@Override
	public void setBackgroundColor(int color) {
		findViewById(R.id.layout_root).setBackgroundColor(color);
	}

	@Override
	@Deprecated
	public void setBackgroundDrawable(Drawable background) {
		findViewById(R.id.layout_root).setBackgroundDrawable(background);
	}

	@Override
	public void setBackgroundResource(int resid) {
		findViewById(R.id.layout_root).setBackgroundResource(resid);
	}

}
