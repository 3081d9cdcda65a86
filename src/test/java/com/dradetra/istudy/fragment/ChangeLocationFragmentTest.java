/*
 * Checks the location-picking fragment of LexueMainActivity under Robolectric, with a
 * BackendServer started before and stopped after each test. Helpers open the fragment through the
 * home screen's switch control, give the shadow geocoder prepared addresses, and push a GPS fix
 * through the shadow LocationManager until confirm is enabled. One test follows a device fix to
 * the stored coordinates and the relaunched home screen. The other starts from a logged-in
 * parent's saved place, searches an address and reads back what the backend stored.
 */
package com.dradetra.istudy.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dradetra.istudy.AppTestSupport;
import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueMainActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.service.LexueBackendHelper;

/** Setting my reference location from the home page: the device's position or a searched address. */
@RunWith(RobolectricTestRunner.class)
public class ChangeLocationFragmentTest {

	private BackendServer server;
	private LexueApplication app;

	@Before
	public void setUp() {
		server = AppTestSupport.startBackend();
		app = LexueApplication.getInstance();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The home page's switch-area control, as the user taps it. */
	private LexueMainActivity openSetLocation() throws Exception {
		final LexueMainActivity activity = Robolectric.buildActivity(LexueMainActivity.class).setup().get();
		// The switch control is tapped only once the home list has its adapter.
		AppTestSupport.waitFor(() -> ((ListView) activity.findViewById(R.id.org_list)).getAdapter() != null);
		activity.findViewById(R.id.icon_switch_dist).performClick();
		// Idling the main looper runs the pending fragment transaction, so the findFragmentById
		// check can see the new fragment.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.id_content) instanceof ChangeLocationFragment);
		return activity;
	}

	/** What the device's geocoder answers from now on (nothing found without places). */
	private void geocoderFinds(Address... places) {
		SDKInitializer.initialize(app);
		// Called with no places, this leaves the geocoder answering with an empty list, which
		// gives the not-found case.
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Arrays.asList(places));
	}

	private static Address place(double latitude, double longitude, String district, String street, String line) {
		Address place = new Address(Locale.CHINA);
		place.setLatitude(latitude);
		place.setLongitude(longitude);
		place.setSubLocality(district);
		place.setThoroughfare(street);
		// Only the first address line is set; the first test expects it back as the toast text.
		place.setAddressLine(0, line);
		return place;
	}

	private static BaiduMap map(LexueMainActivity activity) {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	/** The device reports its position, which the screen names. */
	private void locate(final LexueMainActivity activity, double latitude, double longitude) throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// The shadow manager delivers the fix to registered listeners, and the wait below holds
		// until the fragment has enabled confirm.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppTestSupport.waitFor(() -> activity.findViewById(R.id.confirm_loc).isEnabled());
	}

	@Test
	public void theCurrentPositionIsFoundNamedAndShownOnHome() throws Exception {
		geocoderFinds(place(22.54, 113.95, "南山区", "科技园路", "广东省深圳市南山区科技园路"));
		LexueMainActivity activity = openSetLocation();
		// Before any fix arrives, confirm starts disabled.
		assertFalse(activity.findViewById(R.id.confirm_loc).isEnabled());

		locate(activity, 22.54, 113.95);
		assertEquals("广东省深圳市南山区科技园路", ShadowToast.getTextOfLatestToast());
		BaiduMap map = map(activity);
		assertEquals(22.54, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(113.95, map.getMapStatus().target.longitude, 1e-9);
		// The map zooms to two levels below its maximum, so a maximum of 21 would give 19.
		assertEquals(map.getMaxZoomLevel() - 2, map.getMapStatus().zoom, 1e-6);

		activity.findViewById(R.id.confirm_loc).performClick();
		// Both coordinates are kept as strings in the app's user info, each under its own key.
		assertEquals("113.95", app.getCurrentUserInfo("lxlsUserLongitude"));
		assertEquals("22.54", app.getCurrentUserInfo("lxlsUserLatitude"));
		// On this path there is no success toast; instead the activity finishes and starts the
		// home screen again.
		assertFalse(ShadowToast.showedToast("成功设定新的位置！"));
		assertTrue(activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LexueMainActivity.class.getName(), next.getComponent().getClassName());
		// The home screen is rebuilt from the captured intent so its district label can be read:
		// sub-locality and street joined by >.
		LexueMainActivity home = Robolectric.buildActivity(LexueMainActivity.class, next).setup().get();
		assertEquals("南山区>科技园路", ((TextView) home.findViewById(R.id.text_curr_dist)).getText().toString());
	}

	@Test
	public void aSavedPlaceIsShownThenASearchedAddressMovesTheMarkerAndConfirmSendsIt() throws Exception {
		// the parent's saved place, 114.0579 / 22.5431: the map starts there, marked, and the
		// device is not asked
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		LexueMainActivity activity = openSetLocation();
		BaiduMap map = map(activity);
		assertEquals(22.5431, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(114.0579, map.getMapStatus().target.longitude, 1e-9);
		assertEquals(22.5431, map.getLocationData().latitude, 1e-9);
		assertEquals(114.0579, map.getLocationData().longitude, 1e-9);
		LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With no location listeners registered, the device position was never requested, because
		// a saved place existed.
		assertTrue(shadowOf(device).getLocationUpdateListeners().isEmpty());

		// The geocoder now returns nothing, so the search must give the not-found toast and leave
		// confirm disabled.
		geocoderFinds();
		EditText address = (EditText) activity.findViewById(R.id.geocodekey);
		address.setText("无此地址");
		activity.findViewById(R.id.geocode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.findViewById(R.id.confirm_loc).isEnabled());

		geocoderFinds(place(22.533, 114.055, "福田区", "深南大道", "广东省深圳市福田区深南大道6008号"));
		address.setText("深南大道6008号");
		activity.findViewById(R.id.geocode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<Overlay> markers = map(activity).getOverlays();
		// The single overlay is the found place's marker at the geocoded coordinates.
		assertEquals(1, markers.size());
		assertEquals(22.533, ((Marker) markers.get(0)).getPosition().latitude, 1e-9);
		assertEquals(114.055, ((Marker) markers.get(0)).getPosition().longitude, 1e-9);
		assertTrue(activity.findViewById(R.id.confirm_loc).isEnabled());

		activity.findViewById(R.id.confirm_loc).performClick();
		assertEquals("成功设定新的位置！", ShadowToast.getTextOfLatestToast());
		// a later login reply carries the place the stand-in got
		Map user = LexueBackendHelper.getLoginUserInfo(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD, false);
		// The backend returns the district>street label and both coordinates as strings.
		assertEquals("福田区>深南大道", user.get(LexueBackendHelper.LXLS_USER_LOC));
		assertEquals("114.055", user.get(LexueBackendHelper.LXLS_USER_LONG));
		assertEquals("22.533", user.get(LexueBackendHelper.LXLS_USER_LAT));
	}
}
