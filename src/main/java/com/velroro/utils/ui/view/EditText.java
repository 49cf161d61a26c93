package com.velroro.utils.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * EditText that tells its maximum length (android:maxLength).
 */
public class EditText extends android.widget.EditText {

	public EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @return the limit of the length filter that android:maxLength sets, Integer.MAX_VALUE with none
	 */
	public int getMaxLength() {
		for (InputFilter filter : getFilters()) {
			if (filter instanceof InputFilter.LengthFilter) {
				return ((InputFilter.LengthFilter) filter).getMax();
			}
		}
		return Integer.MAX_VALUE;
	}
}
