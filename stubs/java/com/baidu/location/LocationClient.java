/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which cannot be had
 * here. There is no positioning device: a request reports the location given to setLocation, or
 * null (no fix) when none was given, to the registered listeners of a started client.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static volatile BDLocation sLocation;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	/**
	 * The location every client reports from now on; null for none.
	 */
	public static void setLocation(BDLocation location) {
		sLocation = location;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		BDLocation location = sLocation;
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
		return 0;
	}
}
