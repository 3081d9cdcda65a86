package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the map SDK's geocode listener (the map SDK is not served). GeoCoder calls it on
 * the main thread.
 */
public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
