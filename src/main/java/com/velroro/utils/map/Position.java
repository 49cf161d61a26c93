/*
 * Holds one place: country, administrative area, city, address, name and coordinates. It has
 * setters but no getters, so toString is the only way to read the values back without reflection.
 */
package com.velroro.utils.map;

/**
 * 地点信息
 */
public class Position {

	private String country;
	private String adminArea;
	private String city;
	private String address;
	private String name;
	/**
	 * Latitude and longitude stay 0.0 until they are set, which is also a valid coordinate.
	 */
	private double mLatitude;
	private double mLongitude;

	public void setCountry(String country) {
		this.country = country;
	}

	public void setAdminArea(String adminArea) {
		this.adminArea = adminArea;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	@Override
	public String toString() {
		return "Position [country=" + country + ", adminArea=" + adminArea + ", city=" + city + ", address="
				+ address + ", name=" + name + ", mLatitude=" + mLatitude + ", mLongitude=" + mLongitude + "]";
	}
}
