package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the map SDK's image factory (the map SDK is not served).
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}

	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor();
	}
}
