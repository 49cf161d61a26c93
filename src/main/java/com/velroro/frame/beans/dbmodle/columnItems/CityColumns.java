/*
 * Column names for city rows with their province; unlike the other column classes, the values are
 * upper case.
 */
package com.velroro.frame.beans.dbmodle.columnItems;

import android.provider.BaseColumns;

public class CityColumns implements BaseColumns {
	public static final String CITYID = "CITYID";
	public static final String CITYNAME = "CITYNAME";
	public static final String PROVID = "PROVID";
	public static final String PROVNAME = "PROVNAME";

}
