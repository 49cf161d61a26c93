/*
 * Column names for report rows owned through user_id, holding images, readings such as sbp, dbp,
 * pulse and blood sugar, and a symptom.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class ReportColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	public static final String IMAGES = "images";
	public static final String SBP = "sbp";
	public static final String DBP = "dbp";
	public static final String PULSE = "pulse";
	public static final String BREATHE = "breathe";
	public static final String TEMPERATURE = "temperature";
	public static final String BLOOD_OXYGEN = "blood_oxygen";
	public static final String BLOOD_SUGAR = "blood_sugar";
	public static final String SYMPTOM = "symptom";
	public static final String WEIGHT = "weight";
	/**
	 * measuring_time and createtime are separate columns, so when a reading was taken is kept
	 * apart from when the row was made.
	 */
	public static final String MEASURING_TIME = "measuring_time";
	public static final String CREATETIME = "createtime";
}
