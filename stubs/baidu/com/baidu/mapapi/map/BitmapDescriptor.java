package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the map SDK's image handle (the map SDK is not served): holds the drawable id or
 * the view it was made from.
 */
public class BitmapDescriptor {

	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
