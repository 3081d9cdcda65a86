/*
 * Lets the user pick a new location on a map and save it to the app's user info and the backend.
 * The map either centres on the location the host LexueMainActivity already holds, or starts a
 * location client that reports a fix every 1000 ms. Panning the map drops a marker at the map
 * centre and reverse-geocodes it, and the search button forward-geocodes the typed city and
 * address. Both geocode callbacks fill the new* fields and enable the confirm button. Confirm
 * stores those fields, posts them to the backend when a user id exists, then restarts
 * LexueMainActivity. The isFirstLoc flag, shared by the map, location and lifecycle callbacks,
 * decides whether a map movement or fix is treated as the initial one.
 */
package com.dradetra.istudy.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueMainActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.util.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself with mSearch, so it receives both forward and reverse geocode
 * results.
 */
public class ChangeLocationFragment extends Fragment implements
		OnGetGeoCoderResultListener {
	private static final String TAG = "ChangeLocationFragment";

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Registered with the location client only when the activity has no saved longitude.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	MapView mMapView;
	BaiduMap mBaiduMap;

	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	Button searchBtn;
	Button confirmBtn = null;

	EditText editCity;
	EditText editGeoCodeKey;

	RadioGroup.OnCheckedChangeListener radioButtonListener;

	/**
	 * The marker last added by a map movement or a forward search; the marker-click handler only
	 * offers an info window for this marker.
	 */
	private Marker mMarkerA;
	private InfoWindow mInfoWindow;

	/**
	 * True until a finished map movement or the saved-location centring consumes it; onResume sets
	 * it back to true.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Full address text of the last geocode result; the confirm path sends newLocationArea, not
	 * this.
	 */
	private String newLocationAddr;

	/**
	 * A forward search sets this to the whole address, and a reverse lookup sets it to
	 * "district>street" (district "A" and street "B" give "A>B"); it is saved under
	 * lxlsUserLocation and sent as "address".
	 */
	private String newLocationArea;
	/**
	 * Updated by every finished map movement and by forward search results; confirm saves
	 * whichever values were written last.
	 */
	private double newLatitude;
	private double newLongitude;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The map SDK is initialised with the application context before the layout holding the
		// MapView is inflated.
		SDKInitializer.initialize(getActivity().getApplicationContext());

		View view = inflater.inflate(R.layout.lx_content_fragment_set_location,
				container, false);

		// 默认为普通模式
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		// 地图初始化
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// Starting zoom level 14, set before any location is known.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);

		// add marker overlay
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			// Clears every overlay as soon as the map starts moving, so the old marker disappears
			// while the user drags.
			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				mBaiduMap.clear();
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {

				// The target of a finished status is the map centre, which becomes the candidate
				// location.
				LatLng ll = status.target;
				newLatitude = ll.latitude;
				newLongitude = ll.longitude;
				// While isFirstLoc is set, the first finished movement only clears the flag,
				// adding no marker and doing no lookup; later movements drop a fixed marker at the
				// centre and reverse-geocode it, and that result enables confirm.
				if (!isFirstLoc) {
					OverlayOptions ooA = new MarkerOptions()
							.position(ll)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.google_marker_blank))
							.zIndex(9).draggable(false);
					mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

					Log.d("map change", "sts ch fs:" + newLatitude + ","
							+ newLongitude);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));
				} else {
					isFirstLoc = false;
				}
			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});

		// 地图点击事件处理
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			/**
			 * 地图 Marker 覆盖物点击事件监听函数
			 *
			 * @param marker
			 *            被点击的 marker
			 */
			public boolean onMarkerClick(final Marker marker) {
				// The button is never placed in a layout; it is only rendered into a bitmap for
				// the info window.
				Button button = new Button(getActivity()
						.getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				// Only mMarkerA gets an info window, but returning true consumes the click for
				// every marker.
				if (marker == mMarkerA) {
					button.setText("设为我的位置");
					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						// Moves the marker 0.005 degrees north and east (30.000,120.000 becomes
						// 30.005,120.005) and hides the window; newLatitude and newLongitude are
						// not changed here.
						public void onInfoWindowClick() {
							LatLng ll = marker.getPosition();
							LatLng llNew = new LatLng(
									ll.latitude + 0.005,
									ll.longitude + 0.005);
							marker.setPosition(llNew);
							mBaiduMap.hideInfoWindow();
						}
					};
					LatLng ll = marker.getPosition();
					// The -47 is the info window's vertical offset from the marker position.
					mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(button), ll, -47,
							listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return true;
			}
		});

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		LexueMainActivity mActivity = (LexueMainActivity) getActivity();

		// Only the longitude string is checked to choose between live positioning and the stored
		// location.
		if (mActivity.getUserLongitudeStr() == null) {
			// 没有已保存的位置，启动定位
			mLocClient = new LocationClient(getActivity());
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			// GPS on, bd09ll coordinates and a 1000 ms scan span, so fixes keep arriving until
			// onDestroy stops the client.
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		} else {
			// 直接使用从 activity 中获得的 location
			setUserLocationOnMap();
		}
		
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		editCity = (EditText) view.findViewById(R.id.city);
		// The city field cannot be edited, so searches always use the text the layout gives it.
		editCity.setEnabled(false);
		editGeoCodeKey = (EditText) view.findViewById(R.id.geocodekey);
		searchBtn = (Button) view.findViewById(R.id.geocode);
		confirmBtn = (Button) view.findViewById(R.id.confirm_loc);

		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchButtonProcess(v);
				// Confirm stays disabled until a successful geocode result re-enables it; a failed
				// search leaves it disabled.
				confirmBtn.setEnabled(false);
			}
		});


		// Nothing can be confirmed until the first geocode or reverse-geocode result arrives.
		confirmBtn.setEnabled(false);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// These values are stored locally before, and regardless of, the user id check;
				// the same three values are written again after the backend call.
				LexueApplication.getInstance().setCurrentUserInfo(
						"lxlsUserLongitude",
						String.valueOf(newLongitude));
				LexueApplication.getInstance().setCurrentUserInfo(
						"lxlsUserLatitude",
						String.valueOf(newLatitude));
				LexueApplication.getInstance().setCurrentUserInfo(
						"lxlsUserLocation", newLocationArea);

				String currUserId = LexueApplication.getInstance()
						.getCurrentUserInfo("lxlsUserId");
				// Without a stored user id, the location is kept locally only and no toast is
				// shown.
				if (currUserId != null && currUserId.length() != 0) {

					JSONObject parjson = new JSONObject();
					// A failed put is only printed, and the request is still sent with whatever
					// fields were added.
					try {
						parjson.put("serviceFunction",
								"updateUserLongAndLat");
						parjson.put(
								"userId",
								LexueApplication.getInstance()
										.getCurrentUserInfo(
												"lxlsUserId"));
						parjson.put("longitude",
								newLongitude);
						parjson.put("latitude",
								newLatitude);
						parjson.put("address",
								newLocationArea);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					Log.i(TAG, "JSON PARAM:" + parjson.toString());
					String retStr = LexueBackendCaller.DoRequst(
							"112233445566", "userServices", parjson.toString());
					// The toast below says whether the backend stored the new location.
					Log.i(TAG, "JSON RESULT:" + retStr);

					LexueApplication.getInstance().setCurrentUserInfo(
							"lxlsUserLocation", newLocationArea);
					LexueApplication.getInstance().setCurrentUserInfo(
							"lxlsUserLatitude",
							String.valueOf(newLatitude));
					LexueApplication.getInstance().setCurrentUserInfo(
							"lxlsUserLongitude",
							String.valueOf(newLongitude));

					// The toast depends only on whether JSONHelper finds a result object; the
					// local values are kept either way.
					if (JSONHelper.getResultObj(retStr) != null) {
						Toast.makeText(getActivity(), "成功设定新的位置！",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(), "新的位置未能保存到服务器，请稍候重试！",
								Toast.LENGTH_LONG).show();
					}
				}

				// The main activity is restarted and this one finished whether or not the backend
				// stored the location.
				Intent intent = new Intent();
				intent.setClass(getActivity(), LexueMainActivity.class);
				startActivity(intent);
				getActivity().finish();

			}
		});

		return view;
	}

	/**
	 * 地图数据设置
	 */
	private void setUserLocationOnMap() {
		// A non-numeric saved string throws NumberFormatException, which is printed, and the map
		// then stays at its default position.
		try {
			String orgLatitudeStr = ((LexueMainActivity) getActivity())
					.getUserLatitudeStr();
			String orgLongtitudeStr = ((LexueMainActivity) getActivity())
					.getUserLongitudeStr();

			// The BDLocation only carries the parsed coordinates; its radius is whatever a newly
			// built BDLocation reports, and that becomes the accuracy.
			BDLocation location = new BDLocation();
			location.setLongitude(Double.valueOf(orgLongtitudeStr));
			location.setLatitude(Double.valueOf(orgLatitudeStr));

			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(Double.valueOf(orgLatitudeStr))
					.longitude(Double.valueOf(orgLongtitudeStr)).build();
			mBaiduMap.setMyLocationData(locData);
			// Centres on the saved point once; because the flag is cleared here, a later finished
			// map movement adds a marker and reverse-geocodes.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		// The MapView's lifecycle follows the fragment's pause, resume and destroy.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// onResume runs after onCreateView, so after each resume the first finished map movement
		// is treated as initial again, and live fixes recentre until the map clears the flag.
		isFirstLoc = true;
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// An exception from any teardown step is printed, and the steps after it, including
		// super.onDestroy, do not run.
		try {
			// 退出时销毁定位
			if (mLocClient != null) {
				mLocClient.stop();
			}
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			// A null mMapView makes the location listener return without handling later fixes.
			mMapView = null;
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Updates the location overlay on every fix; while isFirstLoc is set, each fix also
		 * recentres and triggers a reverse lookup.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}

			try {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// The flag is not cleared here; the map-status finish handler clears it, so fixes
				// keep recentring until the map reports a finished movement.
				if (isFirstLoc) {
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					// Zooms two levels below the map maximum; if the maximum were 21, the zoom
					// would be 19.
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLngZoom(ll,
									mBaiduMap.getMaxZoomLevel() - 2);
					mBaiduMap.animateMapStatus(u);

					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));

				}
				mBaiduMap.setMyLocationData(locData);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		}

		/**
		 * POI callbacks are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 发起搜索
	public void SearchButtonProcess(View v) {
		// Acts only for the geocode button, sending the city and key text as entered; an unmatched
		// or empty query comes back as the "not found" toast.
		if (v.getId() == R.id.geocode) {
			// Geo搜索
			Log.i(TAG, "input addrss:" + editCity.getText().toString()
					+ editGeoCodeKey.getText().toString());
			mSearch.geocode(new GeoCodeOption().city(
					editCity.getText().toString()).address(
					editGeoCodeKey.getText().toString()));
		}

	}

	// 响应DMAPI返回的地理位置
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On a null or failed result, the toast is shown and the existing markers and confirm
		// state stay as they were.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		} else {
			// Replaces every overlay with one draggable marker and records it as mMarkerA, so
			// clicking it shows the info window.
			mBaiduMap.clear();
			OverlayOptions ooA = new MarkerOptions()
					.position(result.getLocation())
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.google_marker_blank))
					.zIndex(9).draggable(true);

			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));

			newLatitude = result.getLocation().latitude;
			newLongitude = result.getLocation().longitude;

			newLocationAddr = result.getAddress();
			
			// A forward search uses the whole address as the area, unlike the district>street form
			// used by reverse lookups.
			newLocationArea = result.getAddress();

			if (!confirmBtn.isEnabled()) {
				confirmBtn.setEnabled(true);
			}

			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
					.getLocation()));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Same failure handling as a forward search.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		} else {
			try {
				// This marker is not stored in mMarkerA, so clicking it shows no info window.
				mBaiduMap.clear();

				mBaiduMap
						.addOverlay(new MarkerOptions().position(
								result.getLocation()).icon(
								BitmapDescriptorFactory
										.fromResource(R.drawable.google_marker_blank)));

				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
						.getLocation()));

				newLocationAddr = result.getAddress();
				
				ReverseGeoCodeResult.AddressComponent acomp = result.getAddressDetail();
				newLocationArea = acomp.district+">"+acomp.street;
				
				if (!confirmBtn.isEnabled()) {
					confirmBtn.setEnabled(true);
				}

				Toast.makeText(getActivity(), result.getAddress(),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Log.e(TAG, "location service error:" + e.getMessage());
			}
		}
	}

};
