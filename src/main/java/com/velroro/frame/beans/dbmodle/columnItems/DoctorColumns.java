/*
 * Column names for doctor rows: profile fields such as hospital, section, pro_title and good_at,
 * counters for consults and likes, and settings such as is_consult, is_call, on_top and charge.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class DoctorColumns implements BaseColumns {
	 public static final String ID = "id";
     public static final String NAME = "name";
     public static final String CONSULT_COUNT = "consult_count";
     public static final String LIKE_COUNT = "like_count";
     public static final String HOSPITAL = "hospital";
     public static final String SECTION = "section";
     public static final String PRO_TITLE = "pro_title";
     public static final String GOOD_AT = "good_at";
     public static final String ICON = "icon";
     public static final String CONTEXT = "context";
     public static final String TELNUMBER = "telnumber";
     /**
      * is_consult and is_call are separate columns, so each can be set for a doctor on its own.
      */
     public static final String IS_CONSULT = "is_consult";
     public static final String IS_CALL = "is_call";
     public static final String ON_TOP = "on_top";
     public static final String CHARGE = "charge";
     public static final String SERVICE_INFO = "service_info";//服务说明

}
