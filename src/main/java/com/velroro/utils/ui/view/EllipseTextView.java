package com.velroro.utils.ui.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that tells whether its text was cut short by its line limit.
 */
public class EllipseTextView extends TextView {

	public EllipseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @return true when the last shown line ends in an ellipsis
	 */
	public boolean isOverFlowed() {
		Layout layout = getLayout();
		if (layout == null || layout.getLineCount() == 0) {
			return false;
		}
		return layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
	}
}
