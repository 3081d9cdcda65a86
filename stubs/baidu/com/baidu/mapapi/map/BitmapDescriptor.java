package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's image handle (the map SDK is not served): no map is drawn, so it
 * holds nothing.
 */
public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
