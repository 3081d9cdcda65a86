package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dradetra.istudy.LexueOrgActivity;
import com.dradetra.istudy.R;

/**
 * 机构位置：the current organisation's position on the map, centred and marked. The coordinates
 * are the strings LexueOrgActivity holds for the organisation.
 */
public class OrgLocationFragment extends Fragment {

	private MapView mMapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getActivity().getApplicationContext());

		View view = inflater.inflate(R.layout.lx_content_fragment_org_location,
				container, false);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		BaiduMap baiduMap = mMapView.getMap();

		LexueOrgActivity activity = (LexueOrgActivity) getActivity();
		String latitudeStr = activity.getOrgLatitudeStr();
		String longitudeStr = activity.getOrgLongitudeStr();
		// The coordinates are unknown until the detail or the list has given them.
		if (latitudeStr != null && longitudeStr != null) {
			LatLng ll = new LatLng(Double.parseDouble(latitudeStr),
					Double.parseDouble(longitudeStr));
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 16.0f));
			baiduMap.addOverlay(new MarkerOptions().position(ll)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.google_marker_blank)));
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		mMapView.onDestroy();
		super.onDestroyView();
	}
}
