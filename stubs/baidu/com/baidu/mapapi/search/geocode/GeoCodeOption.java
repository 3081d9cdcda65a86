package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the map SDK's geocode request (the map SDK is not served): a city and an address.
 */
public class GeoCodeOption {

	String city;
	String address;

	public GeoCodeOption() {
	}

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
