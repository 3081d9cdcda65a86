package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's status change (the map SDK is not served): a new centre, a new zoom
 * level, or both. Made by MapStatusUpdateFactory and applied by BaiduMap.
 */
public class MapStatusUpdate {

	private final LatLng target;
	private final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/**
	 * The status after this change is applied to the given one.
	 */
	MapStatus applyTo(MapStatus status) {
		return new MapStatus(target != null ? target : status.target,
				zoom != null ? zoom.floatValue() : status.zoom);
	}
}
