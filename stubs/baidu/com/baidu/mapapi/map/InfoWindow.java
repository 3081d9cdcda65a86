package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the map SDK's info window (the map SDK is not served): no map is drawn, so it
 * holds nothing.
 */
public class InfoWindow {

	/**
	 * 信息窗口点击事件
	 */
	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
	}
}
