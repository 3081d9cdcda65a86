/*
 * Checks the iStudy tab of LexueMainActivity under Robolectric against a BackendServer, with the
 * parent logged in before every test. openTab builds the activity and taps the tab. shownList
 * idles the main looper so fragment switches settle, then reads the list from whichever fragment
 * content() finds in the content slot. assertOpens taps a row control and expects the detail
 * fragment's WebView to load a page from the server. The last test drives both adapters directly
 * with hand-built items to check what a reused row does without a picture.
 */
package com.dradetra.istudy.fragment;

import static com.dradetra.istudy.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dradetra.istudy.AppTestSupport;
import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.LexueMainActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.adapter.StudyNoticeAdapter;
import com.dradetra.istudy.adapter.StudySummaryAdapter;
import com.dradetra.istudy.bean.StudyNoticeInfo;
import com.dradetra.istudy.bean.StudySummaryInfo;
import com.dradetra.istudy.service.LexueBackendHelper;

/** The iStudy tab of LexueMainActivity: the children's class notices, homework and summaries. */
@RunWith(RobolectricTestRunner.class)
public class StudyTabTest {

	private BackendServer server;
	private LexueMainActivity main;

	@Before
	public void setUp() {
		server = AppTestSupport.startBackend();
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the app and taps the iStudy tab; returns the tab's list. */
	private ListView openTab() {
		// main is set here and read by content, shownList and assertOpens, so openTab must come
		// before them.
		main = Robolectric.buildActivity(LexueMainActivity.class).setup().get();
		main.findViewById(R.id.button_istudy).performClick();
		return shownList();
	}

	private ListView shownList() {
		shadowOf(Looper.getMainLooper()).idle();
		// The list is looked up in the current fragment's view, so after a switch it is the new
		// fragment's list.
		return (ListView) content().getView().findViewById(R.id.istudy_content_list);
	}

	private Fragment content() {
		return main.getFragmentManager().findFragmentById(R.id.id_content);
	}

	private static String time(long ms) {
		// Uses the default zone with the pattern yy-MM-dd HH:mm, so the expected text matches the
		// row's whatever zone is set.
		return new SimpleDateFormat("yy-MM-dd HH:mm").format(new Date(ms));
	}

	/** Taps a control of a row and checks that the article view opens the page. */
	private void assertOpens(View row, int control, String page) {
		row.findViewById(control).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content() instanceof DetailContentViewerFragment);
		assertEquals("详情", ((TextView) main.findViewById(R.id.title_txt)).getText().toString());
		WebView web = (WebView) content().getView().findViewById(R.id.wv_news_detail);
		// The page is resolved against the server's base URL, so notice M2 gives baseUrl +
		// page/detail.html?notice=M2.
		assertEquals(server.baseUrl() + page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void noticesOfTheChildsSchoolAndClassAndTappingOneOpensItsPage() {
		ListView list = openTab();
		assertTrue(content() instanceof StudyNotifyFragment);
		assertEquals("爱学", ((TextView) main.findViewById(R.id.title_txt)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());

		// Without a view to recycle, getView builds each row fresh for inspection.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("少儿素描班", text(row, R.id.id_org_name));
		assertEquals("班级活动", text(row, R.id.id_notify_type));
		assertEquals("周末公园写生", text(row, R.id.id_notice_title));
		assertEquals("请带好画板和水壶。", text(row, R.id.id_notice_content));
		// The expected time passes 1430200000000 ms through the same formatter as the row.
		assertEquals(time(1430200000000L), text(row, R.id.id_notice_time));
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("小画家美术中心", text(second, R.id.id_org_name));
		assertEquals("机构通知", text(second, R.id.id_notify_type));

		assertOpens(row, R.id.btn_notice_content, "page/detail.html?notice=M2");
	}

	@Test
	public void theTabRefreshesTheChildrenWithThePasswordChangedLast() {
		// as the change password screen does; then a stale kids map that the tab's own login refreshes
		LexueApplication app = LexueApplication.getInstance();
		String userId = app.getCurrentUserInfo(LexueBackendHelper.LXLS_USER_ID);
		LexueBackendHelper.changeUserPwd(userId, AppTestSupport.PARENT_PASSWORD, "new789");
		// With the password changed and the kids map emptied, two rows show that the tab got the
		// children again.
		app.setCurrentUserInfo(LexueBackendHelper.LXLS_KIDS_MAP, "");
		assertEquals(2, openTab().getAdapter().getCount());
	}

	@Test
	public void summariesListHomeworkAndTheNoticesButtonGoesBack() {
		openTab();
		content().getView().findViewById(R.id.btn_istudy_summary).performClick();
		ListView list = shownList();
		assertTrue(content() instanceof StudySummaryFragment);
		assertEquals(2, list.getAdapter().getCount());

		View row = list.getAdapter().getView(0, null, list);
		assertEquals("少儿素描班", text(row, R.id.istudy_class_name));
		assertEquals("课后作业", text(row, R.id.istudy_summary_type));
		assertEquals("王丽", text(row, R.id.org_teacher_name));
		assertEquals("完成一幅静物素描。", text(row, R.id.istudy_summary_content));
		assertEquals(time(1430150000000L), text(row, R.id.istudy_summary_time));
		// A valid summary shows an empty alert; the second row carries the expired notice.
		assertEquals("", text(row, R.id.istudy_state_alert));
		View invalid = list.getAdapter().getView(1, null, list);
		assertEquals("课堂小结", text(invalid, R.id.istudy_summary_type));
		assertEquals("失效, 请浏览最新发布", text(invalid, R.id.istudy_state_alert));

		// Switching back to notices shows the same two notices.
		content().getView().findViewById(R.id.btn_istudy_notify).performClick();
		list = shownList();
		assertTrue(content() instanceof StudyNotifyFragment);
		assertEquals(2, list.getAdapter().getCount());

		content().getView().findViewById(R.id.btn_istudy_summary).performClick();
		list = shownList();
		// On the summary list, the teacher image of row 1 opens task H2's page.
		assertOpens(list.getAdapter().getView(1, null, list), R.id.org_teacher_img, "page/detail.html?task=H2");
	}

	/** 乐乐's class has a notice and a summary without a time (seed M6 and H5): both are left out. */
	@Test
	public void rowsWithoutATimeAreSkipped() {
		// Logs in as the other parent, replacing the login made in setUp.
		AppTestSupport.logIn(AppTestSupport.OTHER_LOGIN, AppTestSupport.OTHER_PASSWORD);
		ListView list = openTab();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("下周课程调整", text(list.getAdapter().getView(0, null, list), R.id.id_notice_title));
		content().getView().findViewById(R.id.btn_istudy_summary).performClick();
		list = shownList();
		// Only one summary remains once the one without a time is dropped.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("朗读字母歌三遍。", text(list.getAdapter().getView(0, null, list), R.id.istudy_summary_content));
	}

	@Test
	public void aRecycledRowWithoutAPictureShowsNoneAndTapsWithoutACallbackDoNothing() throws Exception {
		main = Robolectric.buildActivity(LexueMainActivity.class).setup().get();
		// One item has a picture URL and the other is empty, so the second binding has no picture.
		StudyNoticeInfo logo = new StudyNoticeInfo();
		logo.setSchoolLogoURL(server.baseUrl() + "img/school-101.png");
		StudyNoticeAdapter notices = new StudyNoticeAdapter(main);
		notices.setData(Arrays.asList(logo, new StudyNoticeInfo()));
		assertRecycledRowShowsNoPicture(notices, R.id.id_teacher_img);

		StudySummaryInfo portrait = new StudySummaryInfo();
		portrait.setTeacherImgURL(server.baseUrl() + "img/teacher-201.png");
		StudySummaryAdapter summaries = new StudySummaryAdapter(main);
		summaries.setData(Arrays.asList(portrait, new StudySummaryInfo()));
		assertRecycledRowShowsNoPicture(summaries, R.id.org_teacher_img);
	}

	/** Binds row 0 (with a picture), then the same row to item 1 (without one), and taps the picture. */
	private void assertRecycledRowShowsNoPicture(BaseAdapter adapter, int picture) throws Exception {
		// This ListView serves only as the parent passed to getView.
		ListView list = new ListView(main);
		View row = adapter.getView(0, null, list);
		ImageView image = (ImageView) row.findViewById(picture);
		// The picture for row 0 must have loaded first, or a null drawable below would prove
		// nothing.
		AppTestSupport.waitFor(() -> image.getDrawable() != null);
		// Passing row as convertView reuses it for the empty item; its image must then be cleared
		// rather than keep row 0's picture.
		adapter.getView(1, row, list);
		assertNull(image.getDrawable());
		// The tap on an image without a picture must not throw; the test passes if it returns.
		image.performClick();
	}
}
