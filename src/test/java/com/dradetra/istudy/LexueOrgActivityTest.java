/*
 * Drives LexueOrgActivity under Robolectric against a local backend server, covering the
 * nearby-school list, a school's detail, its tabs, likes, favourites, class lists, the category
 * tree, chat, the map and WeChat sharing. Each test builds the activity with the extras a caller
 * would pass: none for nearby schools, orgId, orgAddrId and coordinates for one school, or
 * courseType for a class list. It then drains the main looper so that replies and fragment
 * transactions have run before anything is asserted. Tests that simulate a failed request stop the
 * server and start a new one, and tearDown stops whichever instance the field holds.
 */
package com.dradetra.istudy;

import static com.dradetra.istudy.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dradetra.istudy.bean.InsCourseInfo;
import com.dradetra.istudy.bean.InstitutionInfo;
import com.dradetra.istudy.db.CourseClassDao;
import com.dradetra.istudy.db.InstitutionDao;
import com.dradetra.istudy.fragment.CourseListFragment;
import com.dradetra.istudy.fragment.DetailContentViewerFragment;
import com.dradetra.istudy.fragment.MoreCourseTypeFragment;
import com.dradetra.istudy.fragment.OrgCourseFragment;
import com.dradetra.istudy.fragment.OrgDetailFragment;
import com.dradetra.istudy.fragment.OrgLocationFragment;
import com.dradetra.istudy.fragment.OrgTeacherDetailFragment;
import com.dradetra.istudy.layout.PullToRefreshLayout;
import com.dradetra.istudy.service.LexueSQLiteHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/** What LexueOrgActivity does, started as the home screen starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LexueOrgActivityTest {

	/**
	 * Reassigned by tests that restart the backend partway through, so tearDown always stops the
	 * instance that is currently running.
	 */
	private BackendServer server;
	private LexueApplication app;

	@Before
	public void setUp() {
		// Started before any activity is built, because the activity sends its first requests
		// during setup().
		server = AppTestSupport.startBackend();
		// The application object also holds user info, the login state and the school list's page
		// counter, so tests read and set those values through it.
		app = (LexueApplication) RuntimeEnvironment.getApplication();
		// the reference location, stored as the location page stores it (near address A1011)
		app.setCurrentUserInfo("lxlsUserLongitude", "114.0579");
		app.setCurrentUserInfo("lxlsUserLatitude", "22.5431");
		app.setCurrentUserInfo("lxlsUserLocation", "福田区>福华路");
	}

	@After
	public void tearDown() {
		// Stops the current server, including one a test restarted, so the next test can start its
		// own.
		server.stop();
		// The helper is a singleton obtained through getInstance, so its database would outlive
		// the test unless it is closed here.
		LexueSQLiteHelper.getInstance(app).closeDB();
	}

	private LexueOrgActivity start(Intent intent) {
		// setup() runs create, start and resume and attaches the views; idle() then drains the
		// main looper so posted replies and fragment changes are bound before the caller asserts.
		LexueOrgActivity activity = Robolectric.buildActivity(LexueOrgActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** A school's detail, as a recommended row of the home screen opens it. */
	private LexueOrgActivity school(String orgId, String addrId, String lat, String lng) {
		return start(new Intent(app, LexueOrgActivity.class).putExtra("orgId", orgId).putExtra("orgAddrId", addrId)
				.putExtra("orgLatitude", lat).putExtra("orgLongitude", lng));
	}

	private LexueOrgActivity s101() {
		return school("S101", "A1011", "22.5400", "114.0590");
	}

	private LexueOrgActivity courseType(String type) {
		return start(new Intent(app, LexueOrgActivity.class).putExtra("courseType", type));
	}

	private static void idle() {
		// Runs only the tasks that are due now; delayed ones stay queued, which is why pull() also
		// advances the clock with idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View view) {
		// Clicks go through performClick so the real listener runs, and idling afterwards lets any
		// request it posts complete and bind.
		view.performClick();
		idle();
	}

	private static Fragment content(LexueOrgActivity activity) {
		// Tests use the class of the fragment in this container to tell which page the activity is
		// showing.
		return activity.getFragmentManager().findFragmentById(R.id.id_org_content);
	}

	private static String header(LexueOrgActivity activity) {
		// The title bar is looked up inside top_org_header so its title_txt is not confused with a
		// same-id view in the content.
		return text(activity.findViewById(R.id.top_org_header), R.id.title_txt);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String string(int id) {
		return app.getString(id);
	}

	/** Row i of a list, as its adapter binds it. */
	private static View row(ListView list, int i) {
		// Passing null as convertView makes the adapter inflate a fresh row on each call, so the
		// returned view is independent of the ListView's own children.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * A finger pulls the list, scrolled to its first or last row, down or up through its
	 * PullToRefreshLayout, and lets go; the list is laid out on the way, and the result shows.
	 */
	private static void pull(View layout, ListView list, boolean down) {
		// With ten rows, a pull up selects index 9; a pull down selects index 0.
		list.setSelection(down ? 0 : list.getCount() - 1);
		// past the last result's showing, the layout is back at rest
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// All events share the down time t, and each move is 10 ms later than the one before, so
		// the gesture ends at t+60 before the up at t+70.
		long t = SystemClock.uptimeMillis();
		// A pull down starts at y=100 and ends at 400 after six moves of 50; a pull up starts at
		// 400 and ends at 100, so either way the finger travels 300 pixels.
		float y = down ? 100 : 400;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 6; i++) {
			y += down ? 50 : -50;
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, y, 0));
			// Idling between moves lets the layout's posted position updates run before the next
			// event arrives.
			idle();
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 100, y, 0));
		// After the up event, the idle lets the load or refresh reply arrive and the state text
		// update before the caller reads it.
		idle();
	}

	@Test
	public void nearbySchoolsNearestFirstPullUpAndRowOpensTheSchool() {
		// Resets the page counter held on the application so the first load is page 0 and the
		// later assertions on 1 and 0 start from a known value.
		app.setOrgListCurrentPage(0);
		LexueOrgActivity activity = start(new Intent(app, LexueOrgActivity.class));

		assertEquals("附近机构", header(activity));
		ListView rows = (ListView) activity.findViewById(R.id.org_list_item);
		ListAdapter adapter = rows.getAdapter();
		// The first page holds ten rows out of the eleven seeded addresses.
		assertEquals(10, rows.getCount());
		InstitutionInfo first = (InstitutionInfo) adapter.getItem(0);
		assertEquals("小画家美术中心", first.getOrgName());
		assertEquals("A1011", first.getOrgAddressId());
		assertEquals("福田区福华路8号", first.getOrgAddress());
		// A near school's distance is given in whole metres, while the tenth row is far enough to
		// be shown in kilometres with one decimal.
		assertTrue(first.getOrgDistance(), first.getOrgDistance().matches("\\d+米"));
		String lastDistance = text(row(rows, 9), R.id.org_distance);
		assertTrue(lastDistance, lastDistance.matches("\\d+\\.\\d公里"));
		double previous = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			String distance = ((InstitutionInfo) adapter.getItem(i)).getOrgDistance();
			// Converts both formats to metres, for example "1.2公里" becomes 1200 and "350米" becomes
			// 350, so the loop can check ascending order across the change of unit.
			double metres = distance.endsWith("公里") ? Double.parseDouble(distance.replace("公里", "")) * 1000
					: Double.parseDouble(distance.replace("米", ""));
			assertTrue("nearest first: " + distance, metres >= previous);
			previous = metres;
		}

		// the seed has eleven addresses: pulling up appends the farthest one, pulling down loads
		// page 0 afresh, and pulling up again goes on from there
		View pull = activity.findViewById(R.id.refresh_view);
		// After the pull up, the page counter reads 1 and the appended eleventh row, at index 10,
		// is the farthest address, A1043.
		pull(pull, rows, false);
		assertEquals(string(R.string.load_succeed), text(pull, R.id.loadstate_tv));
		assertEquals(1, app.getOrgListCurrentPage());
		assertEquals(11, rows.getCount());
		assertEquals("A1043", ((InstitutionInfo) rows.getItemAtPosition(10)).getOrgAddressId());
		// A pull down reloads page 0, drops the appended row and sets the counter back to 0.
		pull(pull, rows, true);
		assertEquals(string(R.string.refresh_succeed), text(pull, R.id.state_tv));
		assertEquals(0, app.getOrgListCurrentPage());
		assertEquals(10, rows.getCount());
		pull(pull, rows, false);
		// Eleven distinct address ids after the second pull up show that page 1 was appended to
		// the fresh page 0 without repeating any row.
		Set<String> addresses = new HashSet<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			addresses.add(((InstitutionInfo) rows.getItemAtPosition(i)).getOrgAddressId());
		}
		assertEquals(11, addresses.size());
		// Takes the adapter again after the refreshes, so the item compared below comes from the
		// adapter currently bound to the list.
		adapter = rows.getAdapter();

		// Position 1 and id 1 select the second-nearest school, which opens in the same activity
		// rather than in a new one.
		rows.performItemClick(row(rows, 1), 1, 1);
		idle();
		InstitutionInfo second = (InstitutionInfo) adapter.getItem(1);
		assertTrue(content(activity) instanceof OrgDetailFragment);
		// The activity records the opened school's id and address id, and the header switches from
		// the list title to the school name.
		assertEquals(second.getOrgId(), activity.getOrgId());
		assertEquals(second.getOrgName(), header(activity));
		assertEquals(second.getOrgAddressId(), activity.getOrgAddressId());
	}

	@Test
	public void schoolDetailShowsTheSchoolAndItsNumberDials() throws Exception {
		LexueOrgActivity activity = s101();

		assertEquals("小画家美术中心", header(activity));
		View page = activity.findViewById(R.id.org_detail_section);
		assertEquals("黄老师", text(page, R.id.org_contact_name));
		// The address is shown as its province, city, district and street parts joined by hyphens.
		assertEquals("广东省-深圳市-福田区-福华路8号", text(page, R.id.org_addr));
		assertEquals("地铁1号线购物公园站B出口", text(page, R.id.org_bus_mtr));
		assertEquals("专注少儿美术教育十年。", text(page, R.id.org_desc));
		assertEquals("学员作品多次获市级奖项。", text(page, R.id.org_achieve));
		assertEquals("美术 书法", text(page, R.id.org_course_type_str));
		// The seeded like count before any test likes the school.
		assertEquals("18", text(page, R.id.tv_love_cnt));
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_auth_2).getVisibility());
		// Only the certification icons that this school holds are visible; the others are hidden.
		assertEquals(View.GONE, page.findViewById(R.id.iv_auth_3).getVisibility());
		// two photos, one shown, with a row of dots
		ViewGroup photos = (ViewGroup) page.findViewById(R.id.slideshowView);
		assertEquals(3, photos.getChildCount());
		final ImageView photo = (ImageView) photos.getChildAt(0);
		// Photos load asynchronously, so waitFor polls until the first slide has a drawable before
		// the logo URL is checked.
		AppTestSupport.waitFor(() -> photo.getDrawable() != null);
		// The logo URL is built on the running server's base URL, so it follows whatever address
		// that server has.
		assertEquals(server.baseUrl() + "img/school-101.png", activity.getOrgLogoURL());

		// Tapping the contact number first asks for confirmation in a dialog instead of dialing at
		// once.
		click(page.findViewById(R.id.org_contact_number));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打0755-81000011?", shadowOf(ask).getMessage().toString());
		// Confirming starts an ACTION_CALL intent with a tel: URI for the same number, and the
		// activity then finishes.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-81000011", call.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void schoolDetailWithBlankFieldsShowsThePlaceholders() {
		// School S104 at address A1041 is seeded with blank transit, description, achievement,
		// feature and certification fields.
		View page = school("S104", "A1041", "22.5350", "113.9500").findViewById(R.id.org_detail_section);

		assertEquals("暂未提供...", text(page, R.id.org_bus_mtr));
		assertEquals("机构介绍暂未提供...", text(page, R.id.org_desc));
		assertEquals("暂未提供...", text(page, R.id.org_achieve));
		assertEquals(View.VISIBLE, page.findViewById(R.id.org_achieve).getVisibility());
		// The feature and certification rows are hidden when empty, whereas the achievement row
		// stays visible and shows its placeholder.
		assertEquals(View.GONE, page.findViewById(R.id.org_feature).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ll_auth_info).getVisibility());
	}

	@Test
	public void likeASchoolOnceWhenLoggedIn() {
		LexueOrgActivity activity = s101();
		View love = activity.findViewById(R.id.btn_give_love);
		TextView count = (TextView) activity.findViewById(R.id.tv_love_cnt);

		// Without a login the like is refused with a toast and the count stays at 18.
		click(love);
		assertEquals("献爱之前，请先登录！", toast());
		assertEquals("18", count.getText().toString());

		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		// a like that does not reach the backend is not counted and can be sent again
		server.stop();
		// With the server stopped, the like fails, the count stays 18, and nothing is remembered,
		// which the next successful click proves.
		click(love);
		assertEquals("献爱失败，请稍后再试！", toast());
		assertEquals("18", count.getText().toString());
		// The field is reassigned so tearDown stops this new instance.
		server = AppTestSupport.startBackend();
		click(love);
		assertEquals("献爱成功，你好有爱！", toast());
		assertEquals("19", count.getText().toString());
		// A second like from the same user is refused with its own toast and leaves the count at
		// 19.
		click(love);
		assertEquals("曾经献爱！爱依然存在...", toast());
		assertEquals("19", count.getText().toString());

		// the like reached the backend: the school's other address shows the new count
		LexueOrgActivity other = school("S101", "A1012", "22.5480", "114.1180");
		// A different address of the same school shows the count that the backend now holds.
		assertEquals("19", text(other.findViewById(R.id.org_detail_section), R.id.tv_love_cnt));
	}

	@Test
	public void favouriteASchoolAndAClassOnce() {
		LexueOrgActivity activity = s101();
		View star = activity.findViewById(R.id.right_btn_favor);
		// The favourite star in the title bar is visible on a school's detail page.
		assertEquals(View.VISIBLE, star.getVisibility());

		click(star);
		assertEquals("成功收藏机构，在设置>我的收藏查阅！", toast());
		// Favourite schools are read back as a map keyed by address id, so the lookup uses A1011
		// rather than the school id S101.
		InstitutionInfo saved = new InstitutionDao(app).getFavorInstitution().get("A1011");
		assertEquals("S101", saved.getOrgId());
		assertEquals("小画家美术中心", saved.getOrgName());
		assertEquals("广东省-深圳市-福田区-福华路8号", saved.getOrgAddress());
		// A second tap is refused with a toast and adds no second entry, so the map still holds
		// one school.
		click(star);
		assertEquals("已经收藏该机构！", toast());
		assertEquals(1, new InstitutionDao(app).getFavorInstitution().size());

		// A separate activity for course type 11 writes to the same database, so class favourites
		// can be checked the same way as school ones.
		ListView classes = (ListView) courseType("11").findViewById(R.id.course_list);
		View favour = row(classes, 0).findViewById(R.id.btn_add_favor);
		click(favour);
		assertEquals("成功收藏课程，在设置>我的收藏查阅！", toast());
		// Favourite classes are keyed by class id.
		InsCourseInfo course = new CourseClassDao(app).getFavorClass().get("C301");
		assertEquals("少儿素描班", course.getCourseTitle());
		click(favour);
		assertEquals("已经收藏相关课程！", toast());
		assertEquals(1, new CourseClassDao(app).getFavorClass().size());
	}

	@Test
	public void schoolCoursesTeachersAndNewsTabs() throws Exception {
		LexueOrgActivity activity = s101();

		// The course tab replaces the detail with OrgCourseFragment, which lists the classes at
		// this school's address.
		click(activity.findViewById(R.id.btn_org_course));
		assertTrue(content(activity) instanceof OrgCourseFragment);
		ListView list = (ListView) content(activity).getView().findViewById(R.id.org_list_view);
		assertEquals("机构课程", text(content(activity).getView(), R.id.org_list_title));
		// the classes of this school at this address
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("少儿素描班", text(row(list, 0), R.id.org_course_title));
		assertEquals("1800元/20课时", text(row(list, 0), R.id.org_course_charge));
		assertEquals("硬笔书法班", text(row(list, 1), R.id.org_course_title));

		// The teacher and news buttons sit inside the fragment's view, and each switch replaces
		// the fragment, so the list and title are looked up again after each click.
		click(content(activity).getView().findViewById(R.id.btn_org_teacher));
		list = (ListView) content(activity).getView().findViewById(R.id.org_list_view);
		assertEquals("机构老师", text(content(activity).getView(), R.id.org_list_title));
		assertEquals(2, list.getAdapter().getCount());
		View wang = row(list, 0);
		assertEquals("王丽", text(wang, R.id.org_teacher_name));
		assertEquals("8年", text(wang, R.id.org_teacher_experience));
		// A missing nationality is bound as empty text, while a missing graduate school on the
		// second teacher shows a placeholder.
		assertEquals("", text(wang, R.id.org_teacher_nationality));
		assertEquals("暂无提供", text(row(list, 1), R.id.org_teacher_graduate));

		click(content(activity).getView().findViewById(R.id.btn_org_news));
		list = (ListView) content(activity).getView().findViewById(R.id.org_list_view);
		assertEquals("机构动态", text(content(activity).getView(), R.id.org_list_title));
		assertEquals(2, list.getAdapter().getCount());
		// the older item has a picture; its row, bound again to the newest (none), shows none
		View older = row(list, 1);
		final ImageView picture = (ImageView) older.findViewById(R.id.org_news_img);
		// The picture loads asynchronously, so the test waits for it before rebinding the row.
		AppTestSupport.waitFor(() -> picture.getDrawable() != null);
		// Reusing the same row view for position 0 tests recycling: the newest item has no
		// picture, so the adapter must clear the drawable left over from position 1.
		list.getAdapter().getView(0, older, list);
		assertNull(picture.getDrawable());
		View newest = row(list, 0);
		assertEquals("暑期班开始报名", text(newest, R.id.org_news_title));
		// Tapping a news title opens the article viewer inside the activity, and its WebView loads
		// the detail page for news id N2 from the server.
		click(newest.findViewById(R.id.org_news_title));
		assertTrue(content(activity) instanceof DetailContentViewerFragment);
		assertEquals(string(R.string.org_new_details_title), header(activity));
		WebView article = (WebView) content(activity).getView().findViewById(R.id.wv_news_detail);
		assertEquals(server.baseUrl() + "page/detail.html?news=N2", shadowOf(article).getLastLoadedUrl());
	}

	@Test
	public void teacherProfileWithClassesAndLikingTheTeacher() {
		LexueOrgActivity activity = s101();
		click(activity.findViewById(R.id.btn_org_teacher));
		ListView teachers = (ListView) content(activity).getView().findViewById(R.id.org_list_view);
		// Clicking the first teacher row opens that teacher's profile in place of the list.
		teachers.performItemClick(row(teachers, 0), 0, 0);
		idle();

		assertTrue(content(activity) instanceof OrgTeacherDetailFragment);
		View page = content(activity).getView();
		assertEquals("王丽", text(page, R.id.org_teacher_name));
		assertEquals("小画家美术中心", text(page, R.id.org_name));
		assertEquals("广州美术学院", text(page, R.id.org_teacher_graduate));
		assertEquals("6", text(page, R.id.org_love_cnt));
		ListView classes = (ListView) page.findViewById(R.id.teacher_course_list);
		// The profile lists only this teacher's classes, here one.
		assertEquals(1, classes.getAdapter().getCount());
		assertEquals("少儿素描班", text(row(classes, 0), R.id.org_course_title));

		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		// as for a school, a like that does not reach the backend is not counted
		server.stop();
		click(page.findViewById(R.id.btn_teacher_add_love));
		assertEquals("献爱失败，请稍后再试！", toast());
		// The failed like leaves the teacher's count at 6, as with a school.
		assertEquals("6", text(page, R.id.org_love_cnt));
		server = AppTestSupport.startBackend();
		// After the backend is restarted, the same button succeeds and the count becomes 7.
		click(page.findViewById(R.id.btn_teacher_add_love));
		assertEquals("献爱成功，你好有爱！", toast());
		assertEquals("7", text(page, R.id.org_love_cnt));
	}

	@Test
	public void likeATeacherWhoseProfileDidNotLoad() {
		// Logging in first makes the like reach the check on the teacher instead of stopping at
		// the login check.
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		LexueOrgActivity activity = s101();
		click(activity.findViewById(R.id.btn_org_teacher));
		ListView teachers = (ListView) content(activity).getView().findViewById(R.id.org_list_view);
		// the profile's request fails: the like has no teacher and sends nothing
		server.stop();
		teachers.performItemClick(row(teachers, 0), 0, 0);
		idle();

		View page = content(activity).getView();
		assertEquals("", text(page, R.id.org_teacher_name));
		click(page.findViewById(R.id.btn_teacher_add_love));
		// With no profile loaded, the like stops with this toast and the love count stays blank.
		assertEquals("该老师暂时没有授课班级！", toast());
		assertEquals("", text(page, R.id.org_love_cnt));
	}

	/**
	 * The school screen is closed while a page's request is out: its reply finds no screen. The
	 * address has no classes, so no teachers either.
	 */
	@Test
	public void closeASchoolWhileAPageLoads() {
		// For the main tab, the screen first switches to courses, so that clicking main triggers a
		// fresh load of the detail.
		for (int tab : new int[] { R.id.btn_org_course, R.id.btn_org_teacher, R.id.btn_org_main }) {
			ActivityController<LexueOrgActivity> screen = Robolectric.buildActivity(LexueOrgActivity.class,
					new Intent(app, LexueOrgActivity.class).putExtra("orgId", "S104").putExtra("orgAddrId", "A1043")
							.putExtra("orgLatitude", "22.5550").putExtra("orgLongitude", "113.8830")).setup();
			idle();
			if (tab == R.id.btn_org_main) {
				click(screen.get().findViewById(R.id.btn_org_course));
			}
			// Counts the toasts before the click so any toast shown by a late reply would change
			// the count.
			int toasts = ShadowToast.shownToastCount();
			screen.get().findViewById(tab).performClick();
			// Commits the tab's fragment at once so its request has been sent before the screen is
			// torn down.
			screen.get().getFragmentManager().executePendingTransactions();
			// The screen is destroyed before idling, so the reply is handled only after the
			// activity is gone.
			screen.pause().stop().destroy();
			idle();
			// An unchanged count shows that a reply arriving after destroy shows no toast.
			assertEquals(toasts, ShadowToast.shownToastCount());
		}
	}

	@Test
	public void classesOfACourseTypeWithTheirRows() {
		LexueOrgActivity activity = courseType("11");

		assertTrue(content(activity) instanceof CourseListFragment);
		assertEquals("课程/班级", header(activity));
		ListView list = (ListView) activity.findViewById(R.id.course_list);
		assertEquals(2, list.getCount());
		View first = row(list, 0);
		assertEquals("少儿素描班", text(first, R.id.org_course_title));
		assertEquals("王丽", text(first, R.id.org_teacher_name));
		// The class size reads enrolled over total, here 12 of 15.
		assertEquals("12/15 (已报名人数/招生总人数)", text(first, R.id.org_class_size));
		assertEquals("1800元/20课时", text(first, R.id.org_course_charge));
		assertEquals("福华路8号", text(first, R.id.org_class_address));
		assertEquals("小画家美术中心", text(first, R.id.org_name));
		// The join button is present in each row but not visible.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.btn_join_course).getVisibility());
		View second = row(list, 1);
		assertEquals("0/12 (已报名人数/招生总人数)", text(second, R.id.org_class_size));
		assertEquals("面议", text(second, R.id.org_course_charge));

		// both classes fit on page 1: the pull-up's page 2 adds nothing
		((CourseListFragment) content(activity)).onLoadMore((PullToRefreshLayout) activity.findViewById(R.id.refresh_view));
		idle();
		assertEquals(2, list.getCount());

		// Course type 99 has no classes, so the new activity only shows a toast.
		courseType("99");
		assertEquals("暂时没有机构提供此类课程，敬请关注！", toast());
	}

	@Test
	public void backFromARowsSchoolShowsTheSameClasses() {
		LexueOrgActivity activity = courseType("11");
		// The row's school button opens that school's detail inside the same activity rather than
		// in a new screen.
		click(row((ListView) activity.findViewById(R.id.course_list), 0).findViewById(R.id.btn_view_course_org));
		assertTrue(content(activity) instanceof OrgDetailFragment);
		assertEquals("小画家美术中心", header(activity));

		// The title bar's back button returns to the class list, which shows the same two classes
		// in the same order.
		click(activity.findViewById(R.id.title_btn_left));
		assertTrue(content(activity) instanceof CourseListFragment);
		ListView list = (ListView) activity.findViewById(R.id.course_list);
		assertEquals(2, list.getCount());
		assertEquals("少儿素描班", ((InsCourseInfo) list.getItemAtPosition(0)).getCourseTitle());
		assertEquals("水彩提高班", ((InsCourseInfo) list.getItemAtPosition(1)).getCourseTitle());
	}

	@Test
	public void moreShowsTheCategoryTreeAndASubcategoryOpensItsClasses() {
		LexueOrgActivity activity = courseType("More");

		assertTrue(content(activity) instanceof MoreCourseTypeFragment);
		assertEquals("课程类别选择", header(activity));
		// the first category (艺术) has three subcategories: slots 11..13 filled, 14 left empty
		assertFalse(activity.findViewById(R.id.course_type_1_14).hasOnClickListeners());
		// A filled slot opens a new LexueOrgActivity whose courseType extra holds that slot's
		// number, here "13".
		click(activity.findViewById(R.id.course_type_1_13));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(LexueOrgActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("13", opened.getStringExtra("courseType"));

		// Starting the returned intent checks that the subcategory leads to a list of its own
		// classes.
		ListView list = (ListView) start(opened).findViewById(R.id.course_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("钢琴启蒙班", text(row(list, 0), R.id.org_course_title));
	}

	@Test
	public void askASchoolFromAClassRow() {
		LexueOrgActivity activity = courseType("11");
		View ask = row((ListView) activity.findViewById(R.id.course_list), 0).findViewById(R.id.btn_inquiry_ins);

		// Without a login, asking is refused with a toast and no activity is started.
		click(ask);
		assertEquals("咨询前，请先登录上哪儿学App！", toast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		click(ask);
		// Once logged in, the chat opens with the school's id as the user id, its name as the
		// nickname, and chatType 1.
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("S101", chat.getStringExtra("userId"));
		assertEquals("小画家美术中心", chat.getStringExtra("nickname"));
		assertEquals(1, chat.getIntExtra("chatType", 0));
	}

	@Test
	public void schoolLocationOnTheMap() {
		LexueOrgActivity activity = s101();

		click(activity.findViewById(R.id.btn_org_location_link));
		assertTrue(content(activity) instanceof OrgLocationFragment);
		assertEquals(string(R.string.org_location), header(activity));
		BaiduMap map = ((MapView) content(activity).getView().findViewById(R.id.bmapView)).getMap();
		// The map is centred on the latitude and longitude passed in the intent extras, compared
		// to within 1e-9.
		assertEquals(22.5400, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(114.0590, map.getMapStatus().target.longitude, 1e-9);
		// The first overlay is a marker placed at the same coordinates.
		Marker marker = (Marker) map.getOverlays().get(0);
		assertEquals(22.5400, marker.getPosition().latitude, 1e-9);
		assertEquals(114.0590, marker.getPosition().longitude, 1e-9);
	}

	/** What WeChat is handed when the share's intent reaches WXEntryActivity. */
	private static SendMessageToWX.Req sentToWeChat(Intent share) {
		// Building WXEntryActivity with the share intent makes it start an intent aimed at the
		// WeChat package, whose extras hold the request.
		WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
		Intent toWeChat = shadowOf(wx).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// fromBundle reads the scene and message back out of the intent's extras so the test can
		// inspect them.
		req.fromBundle(toWeChat.getExtras());
		return req;
	}

	@Test
	public void shareASchoolToAWeChatChatOrMomentsOnlyWithANetwork() {
		// Registers a package named com.tencent.mm with the shadow package manager, so the share
		// path finds WeChat installed.
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		LexueOrgActivity activity = s101();
		View share = activity.findViewById(R.id.btn_wx_share);

		click(share);
		// The share dialog's txt_weixin option sends to a single chat, giving the session scene.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_weixin));
		SendMessageToWX.Req chat = sentToWeChat(shadowOf(activity).getNextStartedActivity());
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals("\"爱学\"入驻机构——\n小画家美术中心", chat.message.description);
		// The link is built from a fixed host plus the school id, not from the test server's
		// address.
		assertEquals("http://istudy.example/schoolDetails/S101", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);

		click(share);
		// The txt_weixin_pyq option sends to Moments, with the school text carried in the message
		// title.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_weixin_pyq));
		SendMessageToWX.Req moments = sentToWeChat(shadowOf(activity).getNextStartedActivity());
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals("\"爱学\"入驻机构——\n小画家美术中心", moments.message.title);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the share stop with the network-unavailable toast and
		// start no activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(share);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_weixin));
		assertEquals(string(R.string.alt_network_unavailable), toast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
