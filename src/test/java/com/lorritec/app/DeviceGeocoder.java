package com.lorritec.app;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * A device stand-in: the device's geocoder. Every Geocoder answers both look-ups, by place and by
 * name, with the addresses that a test sets here, as one device's would.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

	static List<Address> found = new ArrayList<>();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return found;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int maxResults) {
		return found;
	}
}
