/*
 * Model of one city and its province, stored in the table City with the column set CityColumns.
 * Its four fields are exposed through getters only, and the table hooks give the table name, the
 * key and the column set.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;
import com.velroro.frame.beans.dbmodle.columnItems.CityColumns;

/**
 * City row, filled only from the raw city list. Field names match the upper-case column names
 * ignoring case.
 */
public class City extends BaseModle {

	private long provID;
	private String provName;
	private long cityID;
	private String cityName;

	public long getProvID() {
		return provID;
	}

	public String getProvName() {
		return provName;
	}

	public long getCityID() {
		return cityID;
	}

	public String getCityName() {
		return cityName;
	}

	@Override
	public String toString() {
		return "City [provID=" + provID + ", provName=" + provName + ", cityID=" + cityID + ", cityName=" + cityName + "]";
	}

	@Override
	public String getTableName() {
		return City.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		// The key is the city id alone; the province id is not part of it.
		return new String[] { CityColumns.CITYID };
	}

	@Override
	public Class<?> getCurrentClass() {
		return City.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return CityColumns.class;
	}
}
