package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's map status (the map SDK is not served): the centre and zoom level a
 * BaiduMap shows.
 */
public class MapStatus {

	/**
	 * 地图中心点
	 */
	public final LatLng target;

	/**
	 * 缩放级别
	 */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
