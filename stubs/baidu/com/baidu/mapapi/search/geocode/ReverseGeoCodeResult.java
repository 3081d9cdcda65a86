package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the map SDK's reverse geocode result (the map SDK is not served): the point asked
 * about, its address and the address's parts.
 */
public class ReverseGeoCodeResult extends SearchResult {

	/**
	 * 地址结构：省、区、街道
	 */
	public static class AddressComponent {
		public String province;
		public String district;
		public String street;
	}

	private LatLng location;
	private String address;
	private AddressComponent addressDetail;

	ReverseGeoCodeResult(ERRORNO error, LatLng location, String address,
			AddressComponent addressDetail) {
		this.error = error;
		this.location = location;
		this.address = address;
		this.addressDetail = addressDetail;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
