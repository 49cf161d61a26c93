/*
 * Column names for consultion rows, which carry the asking user, the patient's place, age and
 * gender, the question with its images, and a status.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class ConsultionColumns implements BaseColumns {

	public static final String ID = "id";
	public static final String USER_ID = "user_id";
	public static final String PROVINCE = "province";
	public static final String CITY = "city";
	public static final String AGE = "age";
	public static final String AGE_UNIT = "age_unit";
	public static final String GENDER = "gender";
	public static final String QUESTION = "question";
	public static final String IMAGES = "images";
	public static final String CREATETIME = "createtime";
	public static final String STATUS = "status";
	/**
	 * The doctor_ columns copy the answering doctor's name, title, hospital, section and icon onto
	 * the row, next to the answer and its time.
	 */
	public static final String DOCTOR_ID = "doctor_id";
	public static final String DOCTOR_NAME = "doctor_name";
	public static final String DOCTOR_PROTITLE = "doctor_protitle";
	public static final String DOCTOR_HOSPITAL = "doctor_hospital";
	public static final String DOCTOR_SECTION = "doctor_section";
	public static final String DOCTOR_ICON = "doctor_icon";
	public static final String ANSWER_CONTENT = "answer_content";
	public static final String ANSWER_TIME = "answer_time";
	/**
	 * A row has both a city and a city_id column, and likewise for province.
	 */
	public static final String CITY_ID = "city_id";
	public static final String PROVINCE_ID = "province_id";

}
