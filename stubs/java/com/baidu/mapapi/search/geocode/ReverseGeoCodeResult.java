/*
 * Stand-in for the Baidu map SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode), which
 * cannot be had here.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Returns the error, POI list and address detail given its constructor, unchanged.
 */
public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String province;
		public String city;
	}

	private final List<PoiInfo> poiList;
	private final AddressComponent addressDetail;

	public ReverseGeoCodeResult(ERRORNO error, List<PoiInfo> poiList, AddressComponent addressDetail) {
		super(error);
		this.poiList = poiList;
		this.addressDetail = addressDetail;
	}

	public List<PoiInfo> getPoiList() {
		return poiList;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
