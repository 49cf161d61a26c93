/*
 * Column names for a doctor's schedule slots, each with a date, a timeid and an available_count.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class SchedulingColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String DOCTOR_ID = "doctor_id";
	public static final String DATE = "date";
	public static final String TIMEID = "timeid";
	public static final String AVAILABLE_COUNT = "available_count";
	
}
