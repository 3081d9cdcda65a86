package com.baidu.location;

/**
 * Stand-in for the location SDK's options (the location SDK is not served): holds what the caller
 * gives it for LocationClient.
 */
public class LocationClientOption {

	boolean openGps = false;
	int scanSpan = 0;

	public LocationClientOption() {
	}

	/**
	 * 是否使用GPS
	 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * 坐标类型（坐标不作转换）
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * 定位间隔（毫秒），0 表示只定位一次
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
