/*
 * Shows text cut to six lines with a toggle label that expands it to full length and collapses it
 * back, saving each item's shown state in a caller-supplied map under its position key. setDesc
 * stores the text and loads the saved state. The next layout pass, run once per clearing of flag,
 * either hides the toggle when the text fits or posts InnerRunnable to apply the state. Clicking
 * the toggle clears flag and requests layout, which repeats that step.
 */
package com.velroro.utils.ui.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.R;

import java.util.HashMap;
import java.util.Map;

@SuppressLint( "UseSparseArrays" )
public class TextViewCollapsible extends LinearLayout implements View.OnClickListener {
	private static final int DEFAULT_MAX_LINE_COUNT = 6;
	private static final int COLLAPSIBLE_STATE_NONE = 0;
	private static final int COLLAPSIBLE_STATE_SHRINKUP = 1;
	private static final int COLLAPSIBLE_STATE_SPREAD = 2;
	private int mState;
	private Context context;
	private EllipseTextView desc;
	private EllipseTextView descOp;
	private String shrinkup;
	private String spread;

	private Map<String, Integer> statusMap;
	private String position;
	private CharSequence descText;
	/**
	 * False means the next layout pass must decide the toggle again; onLayout sets it true at once
	 * so the layouts caused by its own changes do not toggle a second time.
	 */
	private boolean flag;

	public TextViewCollapsible(Context context) {
		this(context, null);
	}

	public TextViewCollapsible(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		shrinkup = context.getString(R.string.pack_up);
		spread = context.getString(R.string.check_detail);
		View view = inflate(context, R.layout.tv_collapsible, this);
		view.setPadding(0, -1, 0, 0);
		desc = (EllipseTextView) view.findViewById(R.id.desc_tv);
		desc.setOnLongClickListener(textOnLongClickListener);
		descOp = (EllipseTextView) view.findViewById(R.id.desc_op_tv);
		descOp.setOnClickListener(this);

		statusMap = new HashMap<>();
	}

	public final void setDesc(CharSequence charSequence, TextView.BufferType bufferType, Map<String, Integer> statusMap,
							  String position) {
		flag = false;
		this.position = position;
		// The map is kept by reference, so states written later land in the caller's map; it must
		// be non-null, since the state lookup below reads it.
		this.statusMap = statusMap;
		// The tag keeps the plain text for copying.
		desc.setTag(charSequence.toString());
		descText = charSequence;
		desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
		desc.setEllipsize(TextUtils.TruncateAt.END);
		desc.setText(charSequence, bufferType);
		mState = statusMap.containsKey(position) ? statusMap.get(position) : COLLAPSIBLE_STATE_SPREAD;
		requestLayout();
	}

	/**
	 * Reuses the map and position of the last four-argument call; before any such call these are
	 * the constructor's empty map and a null key, so the state defaults to spread.
	 */
	public final void setDesc(CharSequence charSequence, TextView.BufferType bufferType) {
		flag = false;
		desc.setTag(charSequence.toString());
		descText = charSequence;
		desc.setText(charSequence, bufferType);
		mState = statusMap.containsKey(position) ? statusMap.get(position) : COLLAPSIBLE_STATE_SPREAD;
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		flag = false;
		requestLayout();
	}

	@SuppressLint( "DrawAllocation" )
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (!flag) {
			flag = true;

			// Text that fits in six lines with no overflow needs no toggle: the state becomes none
			// and is saved, so the item stays plain.
			if (desc.getLineCount() <= DEFAULT_MAX_LINE_COUNT && !desc.isOverFlowed()) {
				mState = COLLAPSIBLE_STATE_NONE;
				descOp.setVisibility(GONE);
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT + 1);
				if (statusMap != null)
					statusMap.put(position, mState);
			} else {
				// Posting defers the change until after this layout pass; the new limit and text
				// then cause another layout, which flag skips.
				desc.post(new InnerRunnable());
			}
		}
	}

	// Applies the current state to the text and toggles it for the next click
	class InnerRunnable implements Runnable {
		@Override
		public void run() {

			// Example: a new item starts at spread, so this shows six lines with the spread label,
			// saves spread and sets shrinkup; a toggle click then shows every line, saves shrinkup
			// and sets spread again, so the saved value is the one shown.
			if (mState == COLLAPSIBLE_STATE_SPREAD) {
				desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
				descOp.setVisibility(VISIBLE);
				descOp.setText(spread);
				desc.setEllipsize(TextUtils.TruncateAt.END);
				if (statusMap != null)
					statusMap.put(position, mState);
				mState = COLLAPSIBLE_STATE_SHRINKUP;
			} else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
				desc.setMaxLines(Integer.MAX_VALUE);
				descOp.setVisibility(VISIBLE);
				descOp.setText(shrinkup);
				if (statusMap != null)
					statusMap.put(position, mState);
				mState = COLLAPSIBLE_STATE_SPREAD;
			}

			// Re-setting the text applies the new limit and ellipsis. The text is the one last
			// passed to setDesc, with its styling.
			desc.setText(descText);
		}
	}

	public boolean getFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	private OnLongClickListener textOnLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			final String message = (String) v.getTag();

			AlertDialog.Builder txtMsgDialogBuilder = new AlertDialog.Builder(context);
			txtMsgDialogBuilder.setItems(R.array.TextViewCollapsible_Menu, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						ClipboardManager cmb = (ClipboardManager) context.getSystemService( Context.CLIPBOARD_SERVICE );  
						cmb.setText(message);
						break;
					default:
						break;
					}
				}
			});
			txtMsgDialogBuilder.create().show();

			// Returning false reports the long press as not consumed.
			return false;
		}
	};
}
