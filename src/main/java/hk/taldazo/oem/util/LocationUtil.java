package hk.taldazo.oem.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, read from the platform's LocationManager (network first, then
 * GPS), without waiting for a new fix.
 */
public class LocationUtil {

	private final Context mContext;

	public LocationUtil(Context context) {
		mContext = context;
	}

	/**
	 * {latitude, longitude} of the newest last-known fix, or null when there is none or the
	 * location permission is not granted.
	 */
	public double[] getCurrentLacation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			Location location;
			try {
				location = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				location = null;
			} catch (IllegalArgumentException e) {
				location = null;
			}
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best == null ? null : new double[] { best.getLatitude(), best.getLongitude() };
	}
}
