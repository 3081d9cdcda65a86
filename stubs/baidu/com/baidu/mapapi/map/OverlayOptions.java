package com.baidu.mapapi.map;

/**
 * Stand-in for the map SDK's overlay description (the map SDK is not served): what
 * BaiduMap.addOverlay turns into an Overlay.
 */
public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
