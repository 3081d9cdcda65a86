package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

/**
 * Stand-in for the map SDK's initializer (the map SDK is not served; maps and geocoding are not
 * rebuilt). Callers run initialize before inflating a layout with a MapView. It makes the one
 * Android Geocoder that every stand-in GeoCoder hands its requests to, and makes it again only
 * when it is given another application context.
 */
public class SDKInitializer {

	private static Context context;

	private static Geocoder geocoder;

	public static void initialize(Context appContext) {
		Context newContext = appContext.getApplicationContext();
		if (newContext != context) {
			context = newContext;
			geocoder = new Geocoder(context, Locale.CHINA);
		}
	}

	/**
	 * The Geocoder that GeoCoder uses (null before initialize).
	 */
	public static Geocoder getGeocoder() {
		return geocoder;
	}
}
