/*
 * Wraps the Baidu location client and reverse geocoder, and adds static coordinate helpers.
 * initBaidu must run first: it creates the client, registers this object as its listener,
 * allocates currentLocation and makes the GeoCoder. After startBaiduLocate, each fix reaches
 * onReceiveLocation, which stores it and reports success or failure to the listener set by
 * setLocationListener. destroy stops the client and drops all of this, so initBaidu is needed
 * again afterwards.
 */
package com.velroro.utils.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位
 */
public class BaiduLocateUtil implements BDLocationListener {

	/**
	 * 客户端定位对象
	 */
	public LocationClient mLocationClient;

	/**
	 * 最近一次定位经纬度 【纬度, 经度】
	 */
	public double[] currentLocation;

	public String address;
	
	/**
	 * Created in initBaidu and released in destroy; reverse geocoding before init or after destroy
	 * throws NullPointerException.
	 */
	private GeoCoder geoCoder;

	private BaiduLocateListener mListener;

	private String tempcoor = "gcj02";// 国测局经纬度坐标系 （国测局加密经纬度坐标，如mapabc，google,中国四大))

	private double x_pi = 52.35987755982988;// π * 3000 / 180

	public void initBaidu(Context context) {
		this.initBaidu(context, 100);
	}

	/**
	 * locationInterval is the scan span in milliseconds. Fixes come back in the tempcoor system,
	 * and address lookup is off, so fixes carry coordinates only.
	 */
	public void initBaidu(Context context, int locationInterval) {
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(this);

		currentLocation = new double[2];

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType(tempcoor);
		option.setScanSpan(locationInterval);
		option.setIsNeedAddress(false);
		mLocationClient.setLocOption(option);
		geoCoder = GeoCoder.newInstance();
	}

	/**
	 * True before initBaidu, after destroy, or while the client is not running.
	 */
	public boolean isStop() {
		return mLocationClient == null || !mLocationClient.isStarted();
	}

	public void setIntervalTime(int msTime) {
		if (mLocationClient != null && mLocationClient.getLocOption() != null) {
			mLocationClient.getLocOption().setScanSpan(msTime);
		}
	}

	/**
	 * Starts the client if needed, then asks for a fix at once. Returns false only before
	 * initBaidu or after destroy.
	 */
	public boolean startBaiduLocate() {
		if (mLocationClient != null) {
			if (mLocationClient != null && !mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			mLocationClient.requestLocation();
			return true;
		} else {
			return false;
		}
	}

	public boolean stopBaiduLocate() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			return true;
		} else {
			return false;
		}
	}

	public void destroy() {
		// The client is stopped before its reference is dropped, since afterwards it could no
		// longer be reached.
		this.stopBaiduLocate();
		mLocationClient = null;
		mListener = null;
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		geoCoder = null;
	}

	/**
	 * Longitude comes first here, while LatLng takes latitude first. The callback is replaced on
	 * every call, so only the latest listener hears results. Success gives a list holding at most
	 * one Position, built from the first POI, or an empty list when there are none; an error or
	 * missing result gives null. Code 101 is passed either way.
	 */
	public void getReverseGeocodingAddresss(double longitude, double latitude, final MapSetting.OnMapListener listener) {
		final ReverseGeoCodeOption rco = new ReverseGeoCodeOption();
		rco.location(new LatLng(latitude, longitude));
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					List<PoiInfo> infos = result.getPoiList();
					ArrayList<Position> positions = new ArrayList<>();
					if (infos != null && infos.size() > 0) {
						Position position = new Position();
						if (result.getAddressDetail() != null) {
							position.setCountry("China");
							position.setAdminArea(result.getAddressDetail().province);
							position.setCity(result.getAddressDetail().city);
						}
						position.setAddress(infos.get(0).address);
						position.setName(infos.get(0).name);
						position.setmLatitude(infos.get(0).location.latitude);
						position.setmLongitude(infos.get(0).location.longitude);
						positions.add(position);
					}
					if (listener != null) {
						listener.onPositionGetFinish(positions, 101);
					}
				} else if (listener != null) {
					listener.onPositionGetFinish(null, 101);
				}
			}
		});
		geoCoder.reverseGeoCode(rco);
	}

	public void setLocationListener(BaiduLocateListener l) {
		this.mListener = l;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {

		// A null fix and an invalid position both report failure with code 101.
		if (location == null) {
			if (mListener != null) {
				mListener.onLocateFail(101);
			}
		} else {
			// Needs the array allocated by initBaidu.
			currentLocation[0] = location.getLatitude();
			currentLocation[1] = location.getLongitude();
			if (!BaiduLocateUtil.isValidPosition(currentLocation[0], currentLocation[1])) {
				if (mListener != null) {
					mListener.onLocateFail(101);
					return;
				}
			}
			if (mListener != null) {
				mListener.onReceiverLocation(location.getLongitude(), location.getLatitude(), 101);
			}
		}
	}

	/**
	 * 经纬度标准（如mapabc，google,中国四大）坐标转百度坐标
	 * 
	 * @param gg_latitude
	 * @param gg_longitude
	 */
	public double[] bd_encrypt(double gg_latitude, double gg_longitude) {
		// Returns longitude at index 0 and latitude at index 1, the reverse of the parameter
		// order.
		double[] encryptLocation = new double[2];
		double x = gg_longitude, y = gg_latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		encryptLocation[0] = z * Math.cos(theta) + 0.0065;
		encryptLocation[1] = z * Math.sin(theta) + 0.006;

		return encryptLocation;
	}

	/**
	 * 经纬度百度坐标转标准（如mapabc，google,中国四大）坐标
	 * 
	 * @param bd_latitude
	 * @param bd_longitude
	 */
	public double[] bd_decrypt(double bd_latitude, double bd_longitude) {
		double[] decryptLocation = new double[2];
		// Undoes bd_encrypt in reverse order: subtract the offsets, then remove the angle and
		// radius perturbations. The result is also [longitude, latitude].
		double x = bd_longitude - 0.0065, y = bd_latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		decryptLocation[0] = z * Math.cos(theta);
		decryptLocation[1] = z * Math.sin(theta);
		return decryptLocation;
	}

	public static boolean isValidPosition(double longitude, double latitude) {
		// Both values must be strictly positive, so zero or any southern or western coordinate
		// counts as invalid.
		return longitude > 0 && latitude > 0;
	}

	/**
	 * 计算两点的距离，返回距离单位为：米
	 */
	public static double DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
		// Haversine formula on a sphere of the equatorial radius in metres. One degree of latitude
		// along a meridian gives 6378137 × π / 180 ≈ 111319.490793 m.
		double EARTH_RADIUS = 6378137;

		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);

		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds to four decimal places; for example, 111319.490793 becomes 111319.4908.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	private static double rad(double d) {
		// Converts degrees to radians; for example, 180 becomes π.
		return d * Math.PI / 180.0;
	}

}
