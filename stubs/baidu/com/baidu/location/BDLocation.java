package com.baidu.location;

/**
 * Stand-in for the location SDK's fix (the location SDK is not served; no location service is
 * rebuilt). LocationClient builds one from an Android fix; callers may also build one by hand.
 * The coordinates are those of the Android fix, not converted.
 */
public class BDLocation {

	private double latitude;
	private double longitude;
	private float radius;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 定位精度（米）
	 */
	public float getRadius() {
		return radius;
	}

	void setRadius(float radius) {
		this.radius = radius;
	}
}
