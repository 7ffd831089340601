/*
 * Stand-in for the Baidu location SDK's client (the Baidu SDK is not served here): start() hands
 * the listener the device's newest last known fix from LocationManager, if there is one.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {
	private Context context;
	private BDLocationListener listener = null;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		Location best = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null && (best == null || loc.getTime() > best.getTime()))
					best = loc;
			}
		} catch (SecurityException e) {
		}
		// Device coordinates pass unconverted, whereas Baidu's SDK reports GCJ-02 or BD-09 ones.
		if (best != null && listener != null)
			listener.onReceiveLocation(new BDLocation(best.getLatitude(), best.getLongitude()));
	}
}
