/*
 * Reads the location the network provider last cached, through the system LocationManager; no new
 * fix is requested, so the value may be old.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 位置: 网络定位的最后已知位置, 没有时为null
 */
public class LocationService {

	public static Location getLocation(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
}
