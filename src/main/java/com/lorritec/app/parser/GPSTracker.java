package com.lorritec.app.parser;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, taken at construction from the GPS provider or else the
 * network provider. Latitude and longitude stay 0 when there is no fix.
 */
public class GPSTracker {

	private boolean canGetLocation = false;
	private double latitude = 0;
	private double longitude = 0;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location location = null;
			for (String provider : new String[] { LocationManager.GPS_PROVIDER,
					LocationManager.NETWORK_PROVIDER }) {
				if (locationManager.isProviderEnabled(provider)) {
					canGetLocation = true;
					if (location == null) {
						location = locationManager.getLastKnownLocation(provider);
					}
				}
			}
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (SecurityException e) {
			// Without the location permission there is no location to give.
			canGetLocation = false;
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
