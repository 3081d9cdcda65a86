package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the map SDK's geocoding search (the map SDK is not served; no geocoding service is
 * rebuilt). It hands each request on to Android's Geocoder, the one SDKInitializer.initialize
 * made, and delivers the result to the listener on the main thread: error
 * NO_ERROR with the first address found, or RESULT_NOT_FOUND when the geocoder finds nothing or
 * fails. The geocoder's listener form (API 33 and up) is used.
 */
public class GeoCoder {

	private static final String TAG = "GeoCoder";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 地理编码：城市+地址 -> 坐标
	 */
	public boolean geocode(GeoCodeOption option) {
		final String query = (option.city == null ? "" : option.city)
				+ (option.address == null ? "" : option.address);
		SDKInitializer.getGeocoder().getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
			@Override
			public void onGeocode(List<Address> addresses) {
				deliverGeoCodeResult(query, addresses);
			}

			@Override
			public void onError(String errorMessage) {
				Log.e(TAG, "geocode failed: " + errorMessage);
				deliverGeoCodeResult(query, null);
			}
		});
		return true;
	}

	/**
	 * 反地理编码：坐标 -> 地址
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng location = option.location;
		SDKInitializer.getGeocoder().getFromLocation(location.latitude, location.longitude, 1,
				new Geocoder.GeocodeListener() {
					@Override
					public void onGeocode(List<Address> addresses) {
						deliverReverseGeoCodeResult(location, addresses);
					}

					@Override
					public void onError(String errorMessage) {
						Log.e(TAG, "reverse geocode failed: " + errorMessage);
						deliverReverseGeoCodeResult(location, null);
					}
				});
		return true;
	}

	private void deliverGeoCodeResult(String query, List<Address> addresses) {
		final GeoCodeResult result;
		if (addresses == null || addresses.isEmpty() || !addresses.get(0).hasLatitude()
				|| !addresses.get(0).hasLongitude()) {
			result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
		} else {
			Address found = addresses.get(0);
			String address = found.getMaxAddressLineIndex() >= 0 ? found.getAddressLine(0) : query;
			result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
					new LatLng(found.getLatitude(), found.getLongitude()), address);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	private void deliverReverseGeoCodeResult(LatLng location, List<Address> addresses) {
		final ReverseGeoCodeResult result;
		if (addresses == null || addresses.isEmpty()) {
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, location,
					null, null);
		} else {
			Address found = addresses.get(0);
			ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
			detail.province = textOf(found.getAdminArea());
			detail.district = textOf(found.getSubLocality());
			detail.street = textOf(found.getThoroughfare());
			String address = found.getMaxAddressLineIndex() >= 0 ? found.getAddressLine(0)
					: detail.province + textOf(found.getLocality()) + detail.district + detail.street;
			result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location, address,
					detail);
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	/**
	 * A part the geocoder leaves out reads as "".
	 */
	private static String textOf(String part) {
		return part == null ? "" : part;
	}
}
