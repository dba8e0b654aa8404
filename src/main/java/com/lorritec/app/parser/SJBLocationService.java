package com.lorritec.app.parser;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Blocking Geocoder look-ups, to be run off the main thread. Both give null when the look-up
 * fails or finds nothing.
 */
public class SJBLocationService {

	/**
	 * The postal code of the place at the coordinates, or its place name when it has none.
	 */
	public static String getStringFromLocation(double latitude, double longitude) {
		try {
			List<Address> addresses = new Geocoder(getContext()).getFromLocation(latitude, longitude, 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			Address address = addresses.get(0);
			return address.getPostalCode() != null ? address.getPostalCode() : address.getLocality();
		} catch (Exception e) {
			return null;
		}
	}

	public static LatLng getLocationFromString(String address) {
		try {
			List<Address> addresses = new Geocoder(getContext()).getFromLocationName(address, 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The running application: callers give no Context, and Geocoder needs one.
	 */
	private static Context getContext() throws Exception {
		return (Context) Class.forName("android.app.ActivityThread")
				.getMethod("currentApplication").invoke(null);
	}
}
