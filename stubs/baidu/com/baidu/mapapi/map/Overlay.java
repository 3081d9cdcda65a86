package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's overlay (the map SDK is not served): something BaiduMap shows on the
 * map. Marker is the only kind the callers add.
 */
public abstract class Overlay {
}
