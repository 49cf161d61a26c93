/*
 * DateUtils converts between epoch-millisecond longs, Date objects and display strings, reading
 * every date pattern and phrase from the app's string resources through the supplied Context. The
 * StringToLong methods parse with one pattern each and return 0 when parsing fails. The
 * LongToString and DateToString methods format with one fixed pattern, or pick a pattern by
 * comparing the date with the current clock. DateToStringByTime describes how long ago a date was
 * and hands dates a day or more old to DateToStringByDay. DateToStringByHour describes the time
 * left until a deadline.
 */
package com.velroro.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velroro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Every SimpleDateFormat here is built without an explicit Locale, so it uses the device's default
 * locale and time zone; the annotation silences the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils

{
	public static long StringToLong_HHmm(Context context, String dateString) {

		// A new formatter is built on each call, so concurrent callers never share the mutable
		// state of a SimpleDateFormat instance; the other methods follow the same pattern.
		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_datetime_HHmm));
		// Stays 0 when parse throws ParseException, so an unparsable string returns 0; the other
		// three StringToLong methods behave the same way.
		long time = 0;
		try {
			Date date = format.parse(dateString);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;

	};

	public static long StringToLong_CN(Context context, String dateString) {

		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_date_CN));
		long time = 0;
		try {
			Date date = format.parse(dateString);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;

	};

	public static long StringToLong_CN_yyyyMM(Context context, String dateString) {

		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_date_CN_yyyyMM));
		long time = 0;
		try {
			Date date = format.parse(dateString);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;

	};

	public static long StringToLong_yyyyMM(Context context, String dateString) {

		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_date_yyyyMM));
		long time = 0;
		try {
			Date date = format.parse(dateString);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;

	};

	/**
	 * dateLong is read as milliseconds since the epoch and rendered in the default time zone.
	 */
	public static String LongToString_CN(Context context, long dateLong) {

		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_date_CN));
		Date date = new Date(dateLong);
		return format.format(date);

	};

	public static String LongToString_CN_yyyyMM(Context context, long dateLong) {

		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_date_CN_yyyyMM));
		Date date = new Date(dateLong);
		return format.format(date);

	};

	public static String LongToString_yyyyMM(Context context, long dateLong) {

		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_date_yyyyMM));
		Date date = new Date(dateLong);
		return format.format(date);

	};

	public static String LongToString(Context context, long dateLong) {

		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_date));
		Date date = new Date(dateLong);
		return format.format(date);

	};

	public static String LongToStringTime(Context context, long dateLong) {

		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_time));
		Date date = new Date(dateLong);
		return format.format(date);

	};

	public static String LongToString_HHmm(Context context, long dateLong) {

		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_datetime_HHmm));
		Date date = new Date(dateLong);
		return format.format(date);

	};

	public static String LongToString_HHmmss(Context context, long dateLong) {

		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_datetime_HHmmss));
		Date date = new Date(dateLong);
		return format.format(date);

	};

	public static String LongToString_HHmmssSSS(Context context, long dateLong) {

		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_datetime_HHmmssSSS));
		Date date = new Date(dateLong);
		return format.format(date);

	};

	public static String DateToString_CN(Context context, Date date) {
		SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.dateutil_format_date_CN));
		return format.format(date);
	};

	public static String DateToStringByYear(Context context, Date date) {

		// Date.getYear counts from 1900, so a date in 2024 reports 124 and the +1900 makes it
		// comparable with Calendar.YEAR.
		int year = Calendar.getInstance().get(Calendar.YEAR);

		if (year == date.getYear() + 1900) {

			return new SimpleDateFormat(context.getString(R.string.dateutil_format_this_year)).format(date);

		} else {

			return new SimpleDateFormat(context.getString(R.string.dateutil_format_yyyyMMdd2)).format(date);

		}

	}

	public static String DateToStringByDay_HHmm(Context context, Date date) {

		Calendar mCalendarToday = Calendar.getInstance();

		Calendar mCalendarYesterday = Calendar.getInstance();
		// Subtracting a day through Calendar rolls over month and year boundaries, so on 1 March
		// this lands on the last day of February.
		mCalendarYesterday.add(Calendar.DATE, -1);

		// Date.getMonth and Calendar.MONTH are both zero-based, so the months compare directly;
		// the match is on the calendar day, not on a 24-hour window.
		if (mCalendarToday.get(Calendar.YEAR) == date.getYear() + 1900
				&& mCalendarToday.get(Calendar.MONTH) == date.getMonth()
				&& mCalendarToday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {

			return new SimpleDateFormat(context.getString(R.string.dateutil_format_today_HHmm)).format(date);

		} else if (mCalendarYesterday.get(Calendar.YEAR) == date.getYear() + 1900
				&& mCalendarYesterday.get(Calendar.MONTH) == date.getMonth()
				&& mCalendarYesterday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {

			return new SimpleDateFormat(context.getString(R.string.dateutil_format_yestertoday_HHmm)).format(date);

		} else {

			// Every date that is neither today nor yesterday, including future dates, uses the
			// full date-and-time pattern.
			return new SimpleDateFormat(context.getString(R.string.dateutil_format_datetime_HHmm2)).format(date);

		}

	}

	public static String DateToStringByDay(Context context, Date date) {

		Calendar mCalendarToday = Calendar.getInstance();

		Calendar mCalendarYesterday = Calendar.getInstance();
		mCalendarYesterday.add(Calendar.DATE, -1);

		if (mCalendarToday.get(Calendar.YEAR) == date.getYear() + 1900
				&& mCalendarToday.get(Calendar.MONTH) == date.getMonth()
				&& mCalendarToday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {

			return new SimpleDateFormat(context.getString(R.string.dateutil_format_today)).format(date);

		} else if (mCalendarYesterday.get(Calendar.YEAR) == date.getYear() + 1900
				&& mCalendarYesterday.get(Calendar.MONTH) == date.getMonth()
				&& mCalendarYesterday.get(Calendar.DAY_OF_MONTH) == date.getDate()) {

			return new SimpleDateFormat(context.getString(R.string.dateutil_format_yestertoday)).format(date);

		} else {

			return new SimpleDateFormat(context.getString(R.string.dateutil_format_yyyyMMdd2)).format(date);

		}

	}

	public static String DateToStringByTime(Context context, Date date) {

		long nowTime = System.currentTimeMillis();
		long paramTime = date.getTime();

		String time;
		// An age under one minute, including any future date, skips both loops and gets the "just
		// now" string.
		if (nowTime - paramTime >= 1000 * 60) {
			for (int i = 1; i < 60; i++) {
				// Finds the whole minute count of the age: 125,000 ms falls in [120,000, 180,000),
				// so i is 2. Ages of 60 minutes or more fall through to the hour loop.
				if (nowTime - paramTime >= 1000 * 60 * i && nowTime - paramTime < 1000 * 60 * (i + 1)) {
					return context.getString(R.string.dateutil_format_minutes, i);
				}
			}

			for (int i = 1; i < 24; i++) {
				// The same search in whole hours for 1 to 23 hours; an age of 24 hours or more
				// leaves the loop without a match.
				if (nowTime - paramTime >= 1000 * 60 * 60 * i && nowTime - paramTime < 1000 * 60 * 60 * (i + 1)) {
					return context.getString(R.string.dateutil_format_hours, i);
				}
			}

			// Ages of a day or more are labelled by calendar day instead of elapsed time.
			time = DateToStringByDay(context, date);
		} else {

			time = context.getString(R.string.dateutil_format_just);

		}

		return time;
	}

	// Describes the time remaining until paramTime
	public static String DateToStringByHour(Context context, long paramTime) {
		long nowTime = System.currentTimeMillis();

		String time;
		// A deadline that is now or already past gets the ended string.
		if ((paramTime - nowTime) <= 0) {
			time = context.getString(R.string.dateutil_format_end);

		} else if ((paramTime - nowTime) >= 1000 * 60 * 60) {

			for (int i = 1; i < 24; i++) {
				// Whole hours left, 1 to 23: 5 h 30 min left gives i = 5.
				if (paramTime - nowTime >= 1000 * 60 * 60 * i && paramTime - nowTime < 1000 * 60 * 60 * (i + 1)) {
					return context.getString(R.string.dateutil_format_hours_end, i);
				}
			}

			// Only reached with 24 hours or more left. For example, 50 hours (180,000,000 ms)
			// gives day 2 and remainHour 2. Exactly 48 hours gives remainHour 0, which selects the
			// days-only string.
			int remainHour = (int) ((paramTime - nowTime) % (1000L * 60 * 60 * 24) / (1000L * 60 * 60));

			int day = (int) ((paramTime - nowTime) / (1000L * 60 * 60 * 24));

			if (remainHour == 0) {

				time = context.getString(R.string.dateutil_format_days_end, day);

			} else {

				time = context.getString(R.string.dateutil_format_days_hours_end, day, remainHour);

			}

		} else {

			// Less than one hour left gets the ending-soon string.
			time = context.getString(R.string.dateutil_format_soon_end);

		}

		return time;
	}

}
