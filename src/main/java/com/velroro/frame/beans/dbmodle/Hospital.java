/*
 * Model of one hospital read from server replies. Its table hooks give a table name and an id key
 * but return no column set.
 */
package com.velroro.frame.beans.dbmodle;

import com.velroro.frame.beans.BaseModle;

/**
 * Hospital entry of the hospital list. It has no column set, so it is read from replies only.
 */
public class Hospital extends BaseModle {

	private long id;
	private String name;
	private String country;
	private String province;
	private String city;
	private String address;
	private String good_at;
	private String context;
	private String icon;
	private String url;

	@Override
	public String toString() {
		return "Hospital [id=" + id + ", name=" + name + ", country=" + country + ", province=" + province
				+ ", city=" + city + ", address=" + address + ", good_at=" + good_at + ", context=" + context
				+ ", icon=" + icon + ", url=" + url + "]";
	}

	@Override
	public String getTableName() {
		return Hospital.class.getSimpleName();
	}

	@Override
	public String[] getTablePrimaryKey() {
		// The key is the literal "id" because there is no column class to take it from; it names
		// the id field.
		return new String[] { "id" };
	}

	@Override
	public Class<?> getCurrentClass() {
		return Hospital.class;
	}

	@Override
	public Class<?> getDBColumn() {
		return null;
	}
}
