package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the map SDK's map controller (the map SDK is not served; no map is drawn). It
 * keeps the status (centre and zoom), the overlays, the position the my-location layer marks and
 * the status-change listener. Setting or animating the status changes it at once;
 * when the status really changes, the status-change listener is told start, change and finish
 * afterwards on the main thread, the way the map reports a move once it has been drawn.
 */
public class BaiduMap {

	/**
	 * 地图状态改变事件
	 */
	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	/**
	 * 地图 Marker 覆盖物点击事件
	 */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private static final float MAX_ZOOM_LEVEL = 19.0f;

	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12.0f);

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	private MyLocationData myLocationData;

	private OnMapStatusChangeListener onMapStatusChangeListener;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		changeMapStatus(update);
	}

	/**
	 * No animation is drawn: the status changes at once, as setMapStatus does.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		changeMapStatus(update);
	}

	private void changeMapStatus(MapStatusUpdate update) {
		final MapStatus oldStatus = mapStatus;
		final MapStatus newStatus = update.applyTo(oldStatus);
		if (newStatus.target.latitude == oldStatus.target.latitude
				&& newStatus.target.longitude == oldStatus.target.longitude
				&& newStatus.zoom == oldStatus.zoom) {
			return;
		}
		mapStatus = newStatus;

		final OnMapStatusChangeListener listener = onMapStatusChangeListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onMapStatusChangeStart(oldStatus);
					listener.onMapStatusChange(newStatus);
					listener.onMapStatusChangeFinish(newStatus);
				}
			});
		}
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM_LEVEL;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/**
	 * The overlays on the map, oldest first.
	 */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	/**
	 * 清除地图上的覆盖物和信息窗口
	 */
	public void clear() {
		overlays.clear();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
	}

	public void hideInfoWindow() {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/**
	 * The position the my-location layer marks.
	 */
	public MyLocationData getLocationData() {
		return myLocationData;
	}
}
