/*
 * Builds a year/month/day picker whose year wheel spans 1970 to 2100, whose month wheel spans 1 to
 * 12 and whose day wheel holds as many days as the chosen month has. Any of year, month or day
 * left at 0 is filled from the current date by initData, which must run before initView because
 * initView reads those fields to set each wheel's starting index. Changing the year or month wheel
 * rebuilds the day list through resetWvDay, clamping the selected day to the new month length. The
 * two-argument constructor hides the day column, although a day is still computed.
 */
package com.velroro.utils.ui.view.wheel;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velroro.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 滚轮选择日期View<br/>
 * 
 * <li>双滚轮布局：年份 / 月份</li>
 * <li>三滚轮布局：年份 / 月份 / 日</li>
 * 
 */
public class WheelDateView extends LinearLayout {

    /**
     * First and last years on the year wheel; a year Y is shown at index Y - SATRT_YEAR.
     */
    private final int SATRT_YEAR = 1970;
    private final int END_YEAR = 2100;

    /**
     * 年份滚轮
     */
    private WheelView mWvYear;

    /**
     * 月份滚轮
     */
    private WheelView mWvMonth;

    /**
     * 日期滚轮
     */
    private WheelView mWvDay;

    /**
     * 滚轮选择-年份集合
     */
    private List<String> mYearList = new ArrayList<String>();

    /**
     * 滚轮选择-月份集合
     */
    private List<String> mMonthList = new ArrayList<String>();

    /**
     * 滚轮选择-日数集合
     */
    private List<String> mDayList = new ArrayList<String>();

    /**
     * 选择的时间-年
     */
    private int mSelectedYear;

    /**
     * 选择的时间-月
     */
    private int mSelectedMonth;

    /**
     * 选择的时间-日
     */
    private int mSelectedDay;

    /**
     * 隐藏日期滚轮，默认为false
     */
    private boolean mHideDay = false;

    /**
     * 滚轮选择年月
     * 
     * @param context
     */
    public WheelDateView(Context context) {
        super(context);
        initData();
        initView();
    }

    /**
     * 滚轮选择日历
     * 
     * @param context
     * @param selectedYear 当前选中的年份
     * @param selectedMonth 当前选中的月份
     * @param selectedDay 当前选中的日期
     */
    public WheelDateView(Context context, int selectedYear, int selectedMonth, int selectedDay) {
        super(context);
        // A 0 for any part means initData will use today's value for that part.
        mSelectedYear = selectedYear;
        mSelectedMonth = selectedMonth;
        mSelectedDay = selectedDay;
        initData();
        initView();
    }

    /**
     * 滚轮选择日历
     * 
     * @param context
     * @param selectedYear 当前选中的年份
     * @param selectedMonth 当前选中的月份
     */
    public WheelDateView(Context context, int selectedYear, int selectedMonth) {
        super(context);
        mSelectedYear = selectedYear;
        mSelectedMonth = selectedMonth;
        // The day column is hidden, but mSelectedDay stays 0 here, so initData fills it from today
        // and getSelectedDay still returns a day within the month.
        mHideDay = true;
        initData();
        initView();
    }

    private void initData() {
        Calendar c = Calendar.getInstance();
        if (mSelectedYear == 0) {
            mSelectedYear = c.get(Calendar.YEAR);
        }

        if (mSelectedMonth == 0) {
            // Calendar.MONTH counts from 0, so 1 is added to match the 1 to 12 wheel, e.g. MONTH 0
            // gives 1 for January.
            mSelectedMonth = c.get(Calendar.MONTH) + 1;
        }

        if (mSelectedDay == 0) {
            // Today's day is capped to the selected month's length, e.g. the 31st with April
            // selected gives 30.
            mSelectedDay = Math.min(c.get(Calendar.DAY_OF_MONTH), calculateDays(mSelectedYear, mSelectedMonth));
        }

        for (int i = SATRT_YEAR; i <= END_YEAR; i++) {
            mYearList.add(String.valueOf(i) + getResources().getString(R.string.wheel_date_year));
        }

        for (int i = 1; i <= 12; i++) {
            mMonthList.add(String.valueOf(i) + getResources().getString(R.string.wheel_date_month));
        }

        // The day count depends on the selected year and month, which is why those defaults are
        // filled first.
        for (int i = 1; i <= calculateDays(mSelectedYear, mSelectedMonth); i++) {
            mDayList.add(String.valueOf(i) + getResources().getString(R.string.wheel_date_day));
        }
    }

    /**
     * 根据当前的年、月，初始化WheelView控件
     */
    private void initView() {
        View.inflate(getContext(), R.layout.view_wheel_common, this);
        mWvYear = (WheelView) findViewById(R.id.wv_year);
        mWvYear.setItems(mYearList);
        // For example, year 2024 selects index 2024 - 1970 = 54.
        mWvYear.setSeletion(mSelectedYear - SATRT_YEAR);
        mWvYear.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                // The year is derived from the index rather than from the item text, because the
                // text carries a resource suffix.
                mSelectedYear = selectedIndex + SATRT_YEAR;
                resetWvDay();
            }
        });

        mWvMonth = (WheelView) findViewById(R.id.wv_month);
        mWvMonth.setItems(mMonthList);
        mWvMonth.setSeletion(mSelectedMonth - 1);
        mWvMonth.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                mSelectedMonth = selectedIndex + 1;
                // A new month can have fewer days, so the day list is rebuilt.
                resetWvDay();
            }
        });

        mWvDay = (WheelView) findViewById(R.id.wv_day);
        mWvDay.setItems(mDayList);
        mWvDay.setSeletion(mSelectedDay - 1);
        mWvDay.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

            @Override
            public void onSelected(int selectedIndex, String item) {
                mSelectedDay = selectedIndex + 1;
            }
        });

        if (mHideDay) {
            findViewById(R.id.lay_day).setVisibility(View.GONE);
        }
    }

    /**
     * 重新设置日数集合
     */
    private void resetWvDay() {
        // The list is cleared and refilled in place; it is the same list object that initView gave
        // to the day wheel.
        mDayList.clear();

        for (int i = 1; i <= calculateDays(mSelectedYear, mSelectedMonth); i++) {
            mDayList.add(String.valueOf(i) + getResources().getString(R.string.wheel_date_day));
        }

        // Clamping keeps the reset index inside the new list, e.g. day 31 moving to February of a
        // non-leap year becomes 28, which is index 27.
        if (mSelectedDay > mDayList.size()) {
            mSelectedDay = mDayList.size();
        }

        mWvDay.resetView(mDayList, mSelectedDay - 1);
    }

    /**
     * 根据当前的年、月计算当月的天数
     * 
     * @param currentYear 当前年
     * @param currentMonth 当前月
     * @return 返回当前月的天数
     */
    public int calculateDays(int currentYear, int currentMonth) {
        // Uses the Gregorian leap rule (divisible by 4 but not by 100, or divisible by 400), so
        // 2000 and 2024 are leap years and 1900 is not.
        int daySum = 31;
        boolean isLeapYear = false;

        if (((currentYear % 4 == 0) && (currentYear % 100 != 0)) || (currentYear % 400 == 0)) {
            isLeapYear = true;
        }
        // Each pass evaluates the same month, so the result equals a single run of the switch; any
        // month outside 2, 4, 6, 9 and 11 gives 31.
        for (int i = 1; i <= 12; i++) {
            switch (currentMonth) {
            case 2:
                if (isLeapYear) {
                    daySum = 29;
                } else {
                    daySum = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daySum = 30;
                break;
            default:
                daySum = 31;
                break;
            }
        }
        return daySum;
    }

    public int getSelectedYear() {
        return mSelectedYear;
    }

    public int getSelectedMonth() {
        return mSelectedMonth;
    }

    /**
     * 获取选择的日
     * 
     * @return 滚轮选择的日
     */
    public int getSelectedDay() {
        return mSelectedDay;
    }
}
