/*
 * Renders a doctor's schedule as one row per day, each row with morning, afternoon and evening
 * cells. refreshView rebuilds the rows from a start time and a day count. It then places each slot
 * in a row by counting whole days since the start day's midnight, and fills the matching cell.
 * Cells with seats left open the order screen for the doctor given to setDoctor, or the login
 * screen when no user is signed in.
 */
package com.evrovio.android.ui.common.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroro.frame.beans.dbmodle.Doctor;
import com.velroro.frame.beans.dbmodle.Scheduling;
import com.velroro.frame.beans.dbmodle.Scheduling.Time;
import com.velroro.frame.cache.UserCache;
import com.velroro.utils.ContextUtils;
import com.velroro.utils.DateUtils;
import com.evrovio.android.R;
import com.evrovio.android.ui.LoginActivity;
import com.evrovio.android.ui.order.CreateOrderActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * @ClassName SchedulingFormView
 * @Description 排班表的View
 *
 */
public class SchedulingFormView extends LinearLayout {

	private Context mContext;

	/**
	 * Equals 86,400,000 ms, which fits in an int. Because the field is long, i * mOneDayMillsTime
	 * is computed in long arithmetic.
	 */
	private long mOneDayMillsTime = 24 * 3600 * 1000;

	private LinearLayout mLayoutContentForm;

	private Doctor mDoctor;

	public SchedulingFormView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public void setDoctor(Doctor mDoctor) {
		this.mDoctor = mDoctor;
	}

	/**
	 * 刷新排班表
	 * 
	 * @param startday
	 *            第一天的时间（1970年至今的毫秒） timeInMillis
	 * @param days
	 *            总天数
	 * @param schedulingMap
	 *            排班的数据Map
	 */
	public void refreshView(long startday, int days,
			List<Map<Time, Scheduling>> schedulingMap) {
		// 初始化排班表的日期时间
		Calendar calendar = Calendar.getInstance();
		// The rows of an earlier load are dropped first. With days <= 0 no row is added and no
		// slot can fall in range.
		mLayoutContentForm.removeAllViews();
		for (int i = 0; i < days; i++) {
			View view = View
					.inflate(mContext, R.layout.item_schedulingform_content,
							null);
			// The form was just cleared, so this test is true for every row after the first. Each
			// of those rows gets a 1dp left padding.
			if (!(i == 0 || mLayoutContentForm.getChildCount() == 0)) {
				view.setPadding(ContextUtils.convertDIP2PX(mContext, 1), 0, 0,
						0);
			}
			// Row dates step forward from the raw start time and keep its time of day. They are
			// used only for the row labels.
			calendar.setTimeInMillis(i * mOneDayMillsTime + startday);
			((TextView) view.findViewById(R.id.tv_date))
					.setText(getRowDateText(calendar));
			mLayoutContentForm.addView(view);
		}

		// 计算每一天的日期对应是第几行
		calendar.setTimeInMillis(startday);
		// Truncating to local midnight makes the row index count calendar days. With startday at
		// 10:30 on day D, a slot dated D+2 at 09:00 gives (2 days + 9 h) / 1 day = 2, which is the
		// third row.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long timeInMillis = calendar.getTimeInMillis();

		// 根据数据填充排班表
		for (Map<Time, Scheduling> dayScheduling : schedulingMap) {
			View rowView = null;// 该行的item
			for (Time time : dayScheduling.keySet()) {
				long date = dayScheduling.get(time).getDate();
				// Slots before the start midnight get -1. Like slots at or beyond days, they are
				// skipped.
				int row = date < timeInMillis ? -1
						: (int) ((date - timeInMillis) / mOneDayMillsTime);
				if (row >= 0 && row < days) {
					// The row is fetched from the first in-range slot of each map and reused for
					// that map's other slots, so each map is treated as a single day.
					if (rowView == null) {
						rowView = mLayoutContentForm.getChildAt(row);// 得到对应的item
					}

					final Scheduling currentScheduling = dayScheduling.get(time);
					TextView itemView = null;
					if (time == Time.Morning) {
						itemView = (TextView) rowView.findViewById(R.id.tv_am);
					}
					if (time == Time.Afternoon) {
						itemView = (TextView) rowView.findViewById(R.id.tv_pm);
					}
					if (time == Time.Evening) {
						itemView = (TextView) rowView
								.findViewById(R.id.tv_night);
					}

					// A count of zero or less marks the cell full and adds no click listener. A
					// positive count appears in the cell text.
					int emptyCount = currentScheduling.getAvailable_count();
					if (emptyCount <= 0) {
						itemView.setBackgroundColor(mContext.getResources()
								.getColor(R.color.docschedule_form_fullschedule_color));
						itemView.setText(mContext.getResources().getString(
								R.string.docschedule_fullschedule));
					} else {
						itemView.setBackgroundColor(mContext.getResources()
								.getColor(R.color.docschedule_form_emptyschedule_color));
						itemView.setText(mContext.getResources().getString(
								R.string.docschedule_emptyschedule, emptyCount));
						// 有空位可预约时可点击
						itemView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// A user id of 0 is treated as signed out. mDoctor is read at
								// click time, so the order screen gets whatever setDoctor last
								// stored.
								if (UserCache.getInstance().getCurrentUserID() == 0) {
									mContext.startActivity(new Intent(mContext,
											LoginActivity.class));
								} else {
									Intent intent = new Intent(mContext,
											CreateOrderActivity.class);
									intent.putExtra(
											"INTENT_KEY_DOCTOR",
											mDoctor);
									intent.putExtra(
											"INTENT_KEY_DATEID",
											currentScheduling.getId());
									mContext.startActivity(intent);
								}
							}
						});
					}
				}
			}
		}
	}

	private void initView() {
		View.inflate(getContext(), R.layout.view_schedulingform, this);
		mLayoutContentForm = (LinearLayout) findViewById(R.id.layout_contentform);
	}

	private String getRowDateText(Calendar calendar) {
		String week = mContext.getString(R.string.monday);
		// The Monday default covers dayOfWeek 2. The branches below handle the other six values.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);// 1表示周日,2表示周一
		if (dayOfWeek == 3) {
			week = mContext.getString(R.string.tuesday);
		} else if (dayOfWeek == 4) {
			week = mContext.getString(R.string.wednesday);
		} else if (dayOfWeek == 5) {
			week = mContext.getString(R.string.thursday);
		} else if (dayOfWeek == 6) {
			week = mContext.getString(R.string.friday);
		} else if (dayOfWeek == 7) {
			week = mContext.getString(R.string.saturday);
		} else if (dayOfWeek == 1) {
			week = mContext.getString(R.string.sunday);
		}
		// The label is the DateUtils-formatted date with its first five characters removed, then a
		// line break, then the weekday name.
		return DateUtils.LongToString(mContext, calendar.getTimeInMillis())
				.substring(5) + "\n" + week;
	}
}
