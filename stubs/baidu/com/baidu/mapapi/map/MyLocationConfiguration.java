package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's my-location settings (the map SDK is not served). The callers only
 * keep a display mode.
 */
public class MyLocationConfiguration {

	/**
	 * 定位图层显示方式
	 */
	public enum LocationMode {
		NORMAL
	}
}
