/*
 * Builds two kinds of dialogs. The instance methods reuse one Dialog per DialogUtil: createDialog
 * sets its content layout, fills a ListView through DialogContentAdapter from an ordered map of
 * row text to click listener, optionally sets a title, and adds the cancel and sure buttons whose
 * ids the constructor chose. The showDialog overloads show that dialog and, for the untitled
 * variants, hide the title line and reveal a top margin view. The static wheel methods each build
 * a fresh bottom-anchored dialog with createWheelDialog, put a wheel view into its content area,
 * and on the sure button hand the wheel's selection to a listener as strings or positions.
 */
package com.velroro.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.R;
import com.velroro.utils.ui.view.ListView;
import com.velroro.utils.ui.view.wheel.WheelAgeView;
import com.velroro.utils.ui.view.wheel.WheelDateView;
import com.velroro.utils.ui.view.wheel.WheelDoubleLinkageView;
import com.velroro.utils.ui.view.wheel.WheelDoubleView;
import com.velroro.utils.ui.view.wheel.WheelSingleView;
import com.velroro.utils.ui.view.wheel.WheelTimeView;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 自定义对话框
 * <p>
 * 目前支持以下模式：
 * <Li>不带标题 无确定按钮的对话框：showDialog(LinkedHashMap<String, View.OnClickListener> contentMap)</Li>
 * <Li>不带标题 有取消/确定按钮的对话框：showDialog(LinkedHashMap<String, View.OnClickListener> contentMap, OnDialogSureClickListener onclickListener)</Li>
 * <Li>带标题 无确定按钮的对话框：showDialog(String title, LinkedHashMap<String, View.OnClickListener> contentMap)</Li>
 * <Li>带标题 有取消/确定按钮的对话框：showDialog(String title, LinkedHashMap<String, View.OnClickListener> contentMap, OnDialogSureClickListener onclickListener)</Li>
 */
public class DialogUtil {
	/**
	 * Shared by every showDialog call on this instance; the button handlers set it to null, and
	 * createDialog then creates a new one.
	 */
	private Dialog dialog;
	private Context context;

	/**
	 * Created once with no rows; createDialog attaches it to each newly set content view and
	 * refills it.
	 */
	private DialogContentAdapter dialogContentAdapter;

	/** 确定 */
	private String mEnsureString;

	/** dialog的几个布局id、内容id、样式id */
	private int layoutID;
	/**
	 * Zero means the layout has no title view, and createTitleTv then ignores any title.
	 */
	private int titleTvID;
	private int contentLvID;
	/**
	 * Zero removes the cancel button, and then the prompt overloads request no buttons at all.
	 */
	private int leftBtnID;
	/**
	 * Zero removes the sure button; the single-button constructors leave it at the int default of
	 * zero.
	 */
	private int rightBtnID;
	private int styleID;

	/**
	 * The default layout with both its cancel and sure buttons.
	 */
	public DialogUtil(Context context) {
		// Uses the bundled layout, view ids and style. The Dialog is created here, but its content
		// view is only set when a showDialog call reaches createDialog.
		this.context = context;
		this.mEnsureString = context.getString(R.string.ensure);

		this.layoutID = R.layout.dialog;
		this.titleTvID = R.id.tv_title;
		this.contentLvID = R.id.lv_content;
		this.leftBtnID = R.id.btn_left;
		this.rightBtnID = R.id.btn_right;
		this.styleID = R.style.DialogStyle;

		this.dialog = new Dialog(context, styleID);
		this.dialogContentAdapter = new DialogContentAdapter(context, null);
	}

	public DialogUtil(Context context, boolean isSingleBtn) {
		this.context = context;
		this.mEnsureString = context.getString(R.string.ensure);

		this.layoutID = R.layout.dialog;
		this.titleTvID = R.id.tv_title;
		this.contentLvID = R.id.lv_content;
		this.leftBtnID = R.id.btn_left;
		this.styleID = R.style.DialogStyle;

		// With isSingleBtn true, rightBtnID stays zero, so createSureBtn adds nothing and at most
		// the cancel button appears.
		if (!isSingleBtn) {
			this.rightBtnID = R.id.btn_right;
		}

		this.dialog = new Dialog(context, styleID);
		this.dialogContentAdapter = new DialogContentAdapter(context, null);
	}

	/**
	 * @param context
	 *            上下文
	 * @param layoutID
	 *            对话框布局id ，其中包括用于显示标题、内容、两个按钮的布局，设置为0将使用默认布局
	 * @param titleTvID
	 *            显示标题的textView，设置为0代表布局中没有标题
	 * @param contentLvID
	 *            显示内容的ListView
	 * @param leftBtnID
	 *            左边按钮（取消按钮）
	 * @param rightBtnID
	 *            右边按钮（确定按钮）
	 * @param styleID
	 *            对话框样式，设置为0将使用默认样式
	 */
	public DialogUtil(Context context, int layoutID, int titleTvID,
			int contentLvID, int leftBtnID, int rightBtnID, int styleID) {
		// Defaults are loaded first and replaced below only when a custom layout or style is
		// passed.
		this.mEnsureString = context.getString(R.string.ensure);

		this.layoutID = R.layout.dialog;
		this.titleTvID = R.id.tv_title;
		this.contentLvID = R.id.lv_content;
		this.leftBtnID = R.id.btn_left;
		this.rightBtnID = R.id.btn_right;
		this.styleID = R.style.DialogStyle;

		this.context = context;
		// The four view ids are taken from the arguments only together with a custom layout.
		// Example: layoutID 0 with titleTvID 5 keeps R.id.tv_title and ignores the 5.
		if (0 != layoutID) {
			this.layoutID = layoutID;
			this.titleTvID = titleTvID;
			this.contentLvID = contentLvID;
			this.leftBtnID = leftBtnID;
			this.rightBtnID = rightBtnID;
		}
		// Style is chosen independently of the layout; 0 keeps DialogStyle.
		if (0 != styleID)
			this.styleID = styleID;

		this.dialog = new Dialog(this.context, this.styleID);
		this.dialogContentAdapter = new DialogContentAdapter(context, null);
	}

	/**
	 * @param layoutID
	 *            对话框布局id ，其中包括用于显示标题、内容、一个按钮的布局，设置为0将使用默认布局
	 * @param titleTvID
	 *            显示标题的textView，设置为0代表布局中没有标题
	 * @param contentLvID
	 *            显示内容的ListView
	 * @param bottomBtnID
	 *            底部按钮
	 * @param styleID
	 *            对话框样式，设置为0将使用默认样式
	 */
	public DialogUtil(Context context, int layoutID, int titleTvID,
			int contentLvID, int bottomBtnID, int styleID) {
		// rightBtnID is never assigned in this constructor, so it stays zero and this instance
		// never shows a sure button.
		this.mEnsureString = context.getString(R.string.ensure);

		this.layoutID = R.layout.dialog;
		this.titleTvID = R.id.tv_title;
		this.contentLvID = R.id.lv_content;
		this.leftBtnID = R.id.btn_left;
		this.styleID = R.style.DialogStyle;

		this.context = context;
		if (0 != layoutID) {
			this.layoutID = layoutID;
			this.titleTvID = titleTvID;
			this.contentLvID = contentLvID;
			// The single bottom button fills the cancel slot, so it behaves as the cancel button:
			// it dismisses with no callback.
			this.leftBtnID = bottomBtnID;
		}
		if (0 != styleID)
			this.styleID = styleID;

		this.dialog = new Dialog(this.context, this.styleID);
		this.dialogContentAdapter = new DialogContentAdapter(context, null);
	}
	
	/**
	 * 设置自定义的“确定”按钮文字
	 * @param ensure
	 */
	public void setEnsureString(String ensure) {
		// Null or empty input keeps the previous text. The new text appears on the next showDialog
		// that creates a sure button.
		if (! TextUtils.isEmpty(ensure)) {
			mEnsureString =  ensure;
		}
	}

	/**
	 * 不显示标题的情况下隐藏标题下面的横线
	 */
	private void setTitleLineGone() {
		// Looks up a fixed id whatever layoutID is in use, so a custom layout needs a line_title
		// view. Called after show, when the content view already exists.
		dialog.findViewById(R.id.line_title).setVisibility(View.GONE);
	}

	/**
	 * 显示无确定按钮的无标题对话框，用于显示提示信息 自定义顺序
	 * 
	 * @param contentMap
	 */
	public void showDialog(LinkedHashMap<String, View.OnClickListener> contentMap) {
		// With a cancel button id the dialog gets a cancel button and the top margin; without one
		// no button is requested and the button bar is left as the layout declares it. The title
		// line is hidden in both cases.
		if (leftBtnID != 0) {
			createDialog(null, contentMap, true, false, null).show();
			setTopMarginVisible();
		} else {
			createDialog(null, contentMap, false, false, null).show();
		}
		setTitleLineGone();
	}

	/**
	 * 无标题情况下设置顶部有margin
	 */
	private void setTopMarginVisible() {
		// Same fixed-id lookup as setTitleLineGone, so a custom layout needs a margin_view view.
		dialog.findViewById(R.id.margin_view).setVisibility(View.VISIBLE);
	}

	/**
	 * 显示一个无标题含取消/确定按钮的对话框，给予选择、对选项的响应 自定义顺序，其中LinkedHashMap是有序的
	 * 
	 * @param contentMap
	 *            String为显示的文字， OnClickListener为点击该项的回调
	 * @param onclickListener
	 *            确定按钮的回调
	 */
	public void showDialog(LinkedHashMap<String, View.OnClickListener> contentMap,
			OnDialogSureClickListener onclickListener) {
		// Both buttons are requested, but the sure button appears only when rightBtnID is
		// non-zero.
		createDialog(null, contentMap, true, true, onclickListener).show();
		setTitleLineGone();
		setTopMarginVisible();
	}

	/**
	 * 生成dialog 设置
	 * 
	 * @param title
	 * @param contentMap
	 *            自定顺序
	 * @param isShowCancel
	 *            是否显示取消按钮
	 * @param isShowSure
	 *            是否显示确定按钮
	 * @param onclickListener
	 */
	private Dialog createDialog(String title,
			LinkedHashMap<String, View.OnClickListener> contentMap, boolean isShowCancel,
			boolean isShowSure, final OnDialogSureClickListener onclickListener) {
		// Null after a button click dismissed the previous dialog; the new one uses the style
		// chosen in the constructor.
		if (dialog == null)
			dialog = new Dialog(context, styleID);
		// Setting the content view again replaces every view of a reused dialog, so the title,
		// list and buttons are rebuilt on each call and stale button listeners go away with the
		// old views.
		dialog.setContentView(layoutID);
		// Back key and outside touches cannot close it; only the buttons or dismiss() do.
		dialog.setCancelable(false);
		((ListView) dialog.findViewById(contentLvID))
				.setAdapter(dialogContentAdapter);

		// An empty title leaves the title view as the layout declares it, so createTitleTv's hide
		// branch is never reached from here.
		if (!TextUtils.isEmpty(title))
			createTitleTv(title);

		// Rows are replaced on every call. A null or empty map leaves the list with zero rows.
		createContentLv(contentMap);

		// 如果有按钮则要显示按钮栏
		if (isShowCancel || isShowSure) {
			// Shown only when a button is requested; otherwise the bar keeps the visibility
			// declared in the layout.
			dialog.findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
		}

		// Cancel is added before sure. Each button helper does nothing when its id is zero.
		if (isShowCancel)
			createCancelBtn();

		if (isShowSure)
			createSureBtn(onclickListener);

		// Returned unshown; callers call show() and then change views, which works because
		// setContentView has already built them.
		return dialog;

	}

	/**
	 * 显示一个带标题含取消/确定按钮的对话框，给予选择、对选项的响应 自定义顺序，其中LinkedHashMap是有序的
	 * 
	 * @param title
	 *            对话框标题（顶部一行）
	 * @param contentMap
	 *            String为显示的文字， OnClickListener为点击该项的回调
	 * @param onclickListener
	 *            确定按钮的回调
	 */
	public void showDialog(String title,
			LinkedHashMap<String, View.OnClickListener> contentMap,
			OnDialogSureClickListener onclickListener) {
		// Unlike the untitled overloads, the title line and top margin are left as the layout
		// declares them.
		createDialog(title, contentMap, true, true, onclickListener).show();
	}

	/**
	 * 带标题的无确定按钮对话框，用于显示提示信息 自定义顺序
	 * 
	 * @param title
	 * @param contentMap
	 */
	public void showDialog(String title,
			LinkedHashMap<String, View.OnClickListener> contentMap) {
		// Same button choice as the untitled prompt overload, but the title line stays and no top
		// margin is shown.
		if (leftBtnID != 0) {
			createDialog(title, contentMap, true, false, null).show();
		} else {
			createDialog(title, contentMap, false, false, null).show();
		}

	}

	/**
	 * 为对话框添加确定按钮
	 * 
	 * @param onclickListener
	 */
	private void createSureBtn(final OnDialogSureClickListener onclickListener) {
		// With rightBtnID zero no sure button exists, so a listener passed in is never called.
		if (rightBtnID != 0) {
			Button btn_right = (Button) dialog.findViewById(rightBtnID);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText(mEnsureString);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback runs before the dismissal, while the dialog's views are still
					// on screen.
					if (onclickListener != null)
						onclickListener.onDialogSureBtnClick();
					if (dialog.isShowing())
						dialog.dismiss();
					// After this the instance holds no dialog until the next show call creates
					// one.
					dialog = null;
				}
			});
		}
	}

	/**
	 * 为对话框添加取消按钮
	 */
	private void createCancelBtn() {
		// The label is a fixed string, not a resource, unlike the sure button's mEnsureString.
		if (leftBtnID != 0) {
			Button btn_left = (Button) dialog.findViewById(leftBtnID);
			btn_left.setVisibility(View.VISIBLE);
			btn_left.setText("取消");
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog.isShowing())
						dialog.dismiss();
					// After this, dismiss() on this instance does nothing until the next
					// showDialog creates a dialog.
					dialog = null;
				}
			});
		}
	}

	/**
	 * 为对话框添加内容
	 * 
	 * @param contentMap
	 */
	private void createContentLv(LinkedHashMap<String, View.OnClickListener> contentMap) {
		// setData rebuilds both row lists; notifyDataSetChanged makes the ListView redraw with the
		// new row count.
		dialogContentAdapter.setData(contentMap);
		dialogContentAdapter.notifyDataSetChanged();

	}

	/**
	 * 为对话框设置标题
	 * 
	 * @param title
	 */
	private void createTitleTv(String title) {
		// With titleTvID zero the title text is dropped without any error.
		if (titleTvID != 0) {
			TextView tv_text = (TextView) dialog.findViewById(titleTvID);
			if (!TextUtils.isEmpty(title)) {
				tv_text.setVisibility(View.VISIBLE);
				tv_text.setText(title);
			} else {
				// 如果没有标题就隐藏
				tv_text.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Unlike the button handlers this does not null dialog, so the next showDialog reuses the same
	 * Dialog object.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * 显示弹出日期选择器，精确到日，滚轮日期选择器
	 * 
	 * @param mSelectedYear
	 *            年（默认选择）
	 * @param mSelectedMonth
	 *            月（默认选择）
	 * @param mSelectedDay
	 *            日（默认选择）
	 * @param listener
	 *            选择器的监听器，返回的是选中的 String 年，月，日
	 */
	public static void showWheelDateDialog(Context context, int mSelectedYear,
			int mSelectedMonth, int mSelectedDay,
			final WheelDialogValueListener listener) {
		// Each call builds its own wheel view and dialog and stores nothing on the class, so every
		// call gets independent state.
		final WheelDateView wheelDateView = new WheelDateView(context,
				mSelectedYear, mSelectedMonth, mSelectedDay);
		final Dialog dialog = createWheelDialog(context);
		((LinearLayout) dialog.findViewById(R.id.lay_content))
				.addView(wheelDateView);

		// addView into the LinearLayout lay_content leaves the wheel with
		// LinearLayout.LayoutParams, which this cast relies on; the wheel is then stretched to
		// fill the content area.
		LinearLayout.LayoutParams lpWheelDate = (LinearLayout.LayoutParams) wheelDateView
				.getLayoutParams();
		lpWheelDate.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lpWheelDate.height = LinearLayout.LayoutParams.MATCH_PARENT;
		wheelDateView.setLayoutParams(lpWheelDate);

		dialog.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener receives three strings in the order year, month, day,
						// exactly as the wheel reports them, with no conversion here.
						listener.onSelectedVaule(String
								.valueOf(wheelDateView.getSelectedYear()),
								String.valueOf(wheelDateView.getSelectedMonth()),
								String.valueOf(wheelDateView.getSelectedDay()));
						// Dismissed after the callback, so an exception from the listener leaves
						// the dialog open.
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancel only closes the dialog; the listener is never told.
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 显示弹出日期选择器，精确到月，滚轮日期选择器
	 * 
	 * @param mSelectedYear
	 *            年（默认选择）
	 * @param mSelectedMonth
	 *            月（默认选择）
	 * @param listener
	 *            选择器的监听器，返回的是选中的 String 年，月
	 */
	public static void showWheelDateDialog(Context context, int mSelectedYear,
			int mSelectedMonth, final WheelDialogValueListener listener) {
		// Same flow as the day variant, but the listener receives two strings, year then month, so
		// a listener shared with the three-value variant has to check the array length.
		final WheelDateView wheelDateView = new WheelDateView(context,
				mSelectedYear, mSelectedMonth);
		final Dialog dialog = createWheelDialog(context);
		((LinearLayout) dialog.findViewById(R.id.lay_content))
				.addView(wheelDateView);

		LinearLayout.LayoutParams lpWheelDate = (LinearLayout.LayoutParams) wheelDateView
				.getLayoutParams();
		lpWheelDate.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lpWheelDate.height = LinearLayout.LayoutParams.MATCH_PARENT;
		wheelDateView.setLayoutParams(lpWheelDate);

		dialog.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onSelectedVaule(String
								.valueOf(wheelDateView.getSelectedYear()),
								String.valueOf(wheelDateView.getSelectedMonth()));
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 显示弹出时间选择器，12小时制 精确到分钟
	 * 
	 * @param mSelectedAM_PM
	 *            上午/下午（0/1）
	 * @param mSelectedHour
	 *            时
	 * @param mSelectedMin
	 *            分
	 * @param listener
	 *            选择器的监听器，返回的是选中的 String 上午/下午（0/1），时，分
	 */
	public static void showWheelTimeDialog(Context context, int mSelectedAM_PM,
			int mSelectedHour, int mSelectedMin,
			final WheelDialogValueListener listener) {

		// Same flow as the date dialogs; the listener receives AM/PM as 0 or 1, then hour, then
		// minute, all as strings.
		final WheelTimeView wheelTimeView = new WheelTimeView(context,
				mSelectedAM_PM, mSelectedHour, mSelectedMin);
		final Dialog dialog = createWheelDialog(context);
		((LinearLayout) dialog.findViewById(R.id.lay_content))
				.addView(wheelTimeView);

		LinearLayout.LayoutParams lpWheelDate = (LinearLayout.LayoutParams) wheelTimeView
				.getLayoutParams();
		lpWheelDate.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lpWheelDate.height = LinearLayout.LayoutParams.MATCH_PARENT;
		wheelTimeView.setLayoutParams(lpWheelDate);

		dialog.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onSelectedVaule(String
								.valueOf(wheelTimeView.getSelectedAM_PM()),
								String.valueOf(wheelTimeView.getSelectedHour()),
								String.valueOf(wheelTimeView.getSelectedMin()));
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 显示弹出选择年龄对话框
	 * 
	 * @param selectedAge
	 *            默认选中的年龄
	 * @param selectedAgeUnit
	 *            默认选中的年龄单位
	 * @param listener
	 *            选择器的监听器，返回的是选中的 String 年龄，年龄单位
	 */
	public static void showWheelAgeDialog(Context context, int selectedAge,
			int selectedAgeUnit, final WheelDialogValueListener listener) {
		// Same flow as the date dialogs; the listener receives two strings, the age and then the
		// age unit as integer text.
		final WheelAgeView wheelAgeView = new WheelAgeView(context,
				selectedAge, selectedAgeUnit);

		final Dialog dialog = createWheelDialog(context);
		((LinearLayout) dialog.findViewById(R.id.lay_content))
				.addView(wheelAgeView);

		LinearLayout.LayoutParams lpWheelDate = (LinearLayout.LayoutParams) wheelAgeView
				.getLayoutParams();
		lpWheelDate.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lpWheelDate.height = LinearLayout.LayoutParams.MATCH_PARENT;
		wheelAgeView.setLayoutParams(lpWheelDate);

		dialog.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onSelectedVaule(String
								.valueOf(wheelAgeView.getSelectedAge()),
								String.valueOf(wheelAgeView
										.getSelectedAgeUnit()));
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 显示弹出单轮对话框
	 * 
	 * @param selectPos
	 *            默认选中的位置
	 * @param dataList
	 *            数据源
	 * @param listener
	 *            选中结果的监听器（int 选中位置）
	 */
	public static void showWheelSingleDialog(Context context, int selectPos,
			List<String> dataList, final WheelDialogPosListener listener) {
		// Only a position is passed back, not the item text, so the caller maps it back to its own
		// dataList.
		final WheelSingleView wheelSingleView = new WheelSingleView(context,
				selectPos, dataList);
		final Dialog dialog = createWheelDialog(context);
		((LinearLayout) dialog.findViewById(R.id.lay_content))
				.addView(wheelSingleView);

		LinearLayout.LayoutParams lpWheelDate = (LinearLayout.LayoutParams) wheelSingleView
				.getLayoutParams();
		lpWheelDate.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lpWheelDate.height = LinearLayout.LayoutParams.MATCH_PARENT;
		wheelSingleView.setLayoutParams(lpWheelDate);

		dialog.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Arrives as a one-element varargs array, read as position[0].
						listener.onSelectedPos(wheelSingleView.getSelectedPos());
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 显示弹出滚轮对话框（两列独立，没有联动）
	 * 
	 * @param selectPos1
	 *            第一列默认选中位置
	 * @param selectPos2
	 *            第二列默认选中位置
	 * @param dataList1
	 *            第一列数据
	 * @param dataList2
	 *            第二列数据
	 * @param listener
	 *            结果监听器（int1 选中第1列数字，int2 选中的第2列数字）
	 */
	public static void showWheelDoubleDialog(Context context, int selectPos1,
			int selectPos2, List<String> dataList1, List<String> dataList2,
			final WheelDialogPosListener listener) {
		// The two columns are independent; the listener receives position[0] from the first column
		// and position[1] from the second.
		final WheelDoubleView wheelDoubleView = new WheelDoubleView(context,
				selectPos1, dataList1, selectPos2, dataList2);
		final Dialog dialog = createWheelDialog(context);
		((LinearLayout) dialog.findViewById(R.id.lay_content))
				.addView(wheelDoubleView);

		LinearLayout.LayoutParams lpWheelDate = (LinearLayout.LayoutParams) wheelDoubleView
				.getLayoutParams();
		lpWheelDate.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lpWheelDate.height = LinearLayout.LayoutParams.MATCH_PARENT;
		wheelDoubleView.setLayoutParams(lpWheelDate);

		dialog.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.onSelectedPos(
								wheelDoubleView.getSelectedPos1(),
								wheelDoubleView.getSelectedPos2());
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 显示弹出滚轮对话框（两列联动，第二列数据按第一列的选项取出）
	 * 
	 * @param selectPos1
	 *            第一列默认选中位置
	 * @param selectPos2
	 *            第二列默认选中位置
	 * @param dataList1
	 *            第一列数据
	 * @param dataList2
	 *            第二列数据
	 * @param listener
	 *            结果监听器（int1 选中第1列数字，int2 选中的第2列数字）
	 */
	public static void showWheelDoubleLinkageDialog(Context context,
			int selectPos1, int selectPos2, List<String> dataList1,
			Map<String, List<String>> dataList2,
			final WheelDialogPosListener listener) {
		// Per this method's own description, the second column's list is taken from dataList2
		// using the entry selected in the first column.
		final WheelDoubleLinkageView wheelDoubleView = new WheelDoubleLinkageView(
				context, selectPos1, dataList1, selectPos2, dataList2);
		final Dialog dialog = createWheelDialog(context);
		((LinearLayout) dialog.findViewById(R.id.lay_content))
				.addView(wheelDoubleView);

		LinearLayout.LayoutParams lpWheelDate = (LinearLayout.LayoutParams) wheelDoubleView
				.getLayoutParams();
		lpWheelDate.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lpWheelDate.height = LinearLayout.LayoutParams.MATCH_PARENT;
		wheelDoubleView.setLayoutParams(lpWheelDate);

		dialog.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Both positions arrive together, first column then second, as in the
						// independent two-column dialog.
						listener.onSelectedPos(
								wheelDoubleView.getSelectedPos1(),
								wheelDoubleView.getSelectedPos2());
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 生成滚轮公用对话框
	 */
	private static Dialog createWheelDialog(Context context) {
		// Every wheel dialog shares this style, window setup and layout, so lay_content, btn_sure
		// and btn_cancel have to exist in dialog_wheel_common for the callers' lookups.
		Dialog dialog = new Dialog(context, R.style.DialogWheelStyle);
		Window window = dialog.getWindow();
		// The window sits at the screen bottom, spans the full width and wraps its content height.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogWheelAnimStyle);
		// Removing the decor view padding lets the full-width window content reach both screen
		// edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.setContentView(R.layout.dialog_wheel_common);
		return dialog;
	}

	/**
	 * 对话框点击确定按钮所要执行的操作
	 */
	public interface OnDialogSureClickListener {
		/**
		 * Called by the sure button before the dialog is dismissed; cancel and dismiss() never
		 * call it.
		 */
		public void onDialogSureBtnClick();
	}

	/**
	 * 滚轮对话框点击的返回值
	 */
	public interface WheelDialogValueListener {
		/**
		 * 根据选择的对话框，String返回的个数不一样 而且都是String
		 * 
		 * @param strings
		 */
		public void onSelectedVaule(String... strings);
	}

	/**
	 * 滚轮对话框选择返回值
	 */
	public interface WheelDialogPosListener {
		/**
		 * 根据选择的对话框，int返回的个数不一样
		 * 
		 * @param position
		 */
		public void onSelectedPos(int... position);
	}

	/**
	 * 对话框中显示的自定义的内容Adapter
	 */
	class DialogContentAdapter extends BaseAdapter {
		/**
		 * Parallel to clickListeners: index i holds row i's text and its listener, in the map's
		 * iteration order.
		 */
		private List<String> contentList;
		private List<View.OnClickListener> clickListeners;
		/**
		 * Used only to inflate row views.
		 */
		private Context context;

		public DialogContentAdapter(Context mContext,
				Map<String, View.OnClickListener> contentMap) {
			this.context = mContext;
			// A null map gives zero rows, which is how DialogUtil's constructors create it.
			setData(contentMap);
		}

		public void setData(Map<String, View.OnClickListener> contentMap) {
			// New lists on every call, so getCount reflects only the latest map.
			this.contentList = new LinkedList<String>();
			this.clickListeners = new LinkedList<View.OnClickListener>();
			if (contentMap != null) {
				// A LinkedHashMap gives insertion order. Any other Map gives its own iteration
				// order, and since keys are unique, no two rows share a text.
				for (Map.Entry<String, View.OnClickListener> entry : contentMap
						.entrySet()) {
					this.contentList.add(entry.getKey());
					// Null values are kept, which gives rows with no click handling.
					this.clickListeners.add(entry.getValue());
				}
			}
		}

		@Override
		public int getCount() {
			return this.contentList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.contentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so rows have no identity that lasts across setData
			// calls.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in the tag, which saves the
			// findViewById lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with no parent, so the row root's layout params from the item layout
				// are not applied.
				convertView = View.inflate(this.context,
						R.layout.item_dialog_content, null);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Text and listener are both set on every bind, because a recycled row still holds the
			// previous position's values.
			holder.tv_content.setText(contentList.get(position));

			View.OnClickListener clickListener = clickListeners.get(position);
			// A null listener clears any listener from a recycled row. The listener is
			// set on the text view, not on the list item.
			holder.tv_content.setOnClickListener(clickListener);

			return convertView;
		}

		/**
		 * Caches the row's text view; stored in the row view's tag by getView.
		 */
		public final class ViewHolder {
			TextView tv_content;
		}
	}

}
