package com.dradetra.istudy;

import static com.dradetra.istudy.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dradetra.istudy.bean.InsRecommendInfo;
import com.dradetra.istudy.fragment.ChangeLocationFragment;
import com.dradetra.istudy.fragment.MainContentFragment;
import com.dradetra.istudy.fragment.StudyNotifyFragment;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.view.CustomDialog;
import com.dradetra.istudy.view.MainBannerSlideView;
import com.easemob.chatuidemo.activity.LoginActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.activity.SettingsFragment;

/** The launcher: home page, tabs, settings button, the version check at start and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class LexueMainActivityTest {

	/**
	 * Kept so that comeBack and the login tests drive the lifecycle of the same activity that
	 * home() created.
	 */
	private BackendServer server;
	private LexueApplication app;
	private ActivityController<LexueMainActivity> controller;

	@Before
	public void setUp() {
		server = AppTestSupport.startBackend();
		app = LexueApplication.getInstance();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Launches the app's home screen; without versionCheck the start-up check counts as done. */
	private LexueMainActivity home(boolean versionCheck) throws Exception {
		// Passing true clears the checked flag, so the activity runs its own start-up check.
		app.setVersionChecked(!versionCheck);
		controller = Robolectric.buildActivity(LexueMainActivity.class).setup();
		final LexueMainActivity activity = controller.get();
		// The list's adapter is set only when the home requests have answered.
		AppTestSupport.waitFor(() -> ((ListView) activity.findViewById(R.id.org_list)).getAdapter() != null);
		return activity;
	}

	private static Fragment content(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.id_content);
	}

	/** Leaves the screen for another one and comes back to it. */
	private void comeBack() {
		// Leaving and returning in Android's order, then idling so that anything posted by
		// onResume has run.
		controller.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private CustomDialog updateDialog() throws Exception {
		// The check runs on its own thread, so the dialog appears only after a later pass of the
		// main looper.
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void homeShowsBannersCourseTypesRecommendedSchoolsAndTheUnsetArea() throws Exception {
		LexueMainActivity activity = home(false);

		assertTrue(content(activity) instanceof MainContentFragment);
		assertEquals("上哪儿学", text(activity.getWindow().getDecorView(), R.id.title_txt));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.right_btn_setting).getVisibility());
		// The home tab's button is disabled while its page is shown.
		assertFalse(activity.findViewById(R.id.button_main).isEnabled());
		assertEquals("未设置", text(activity.getWindow().getDecorView(), R.id.text_curr_dist));
		// two adverts: two pictures and the row of dots
		assertEquals(3, ((MainBannerSlideView) activity.findViewById(R.id.mainSlideShowView)).getChildCount());
		int[] tiles = { R.id.course_type_1, R.id.course_type_2, R.id.course_type_3, R.id.course_type_4,
				R.id.course_type_5, R.id.course_type_6, R.id.course_type_7 };
		for (int tile : tiles) {
			assertTrue(activity.findViewById(tile).hasOnClickListeners());
		}

		ListView schools = (ListView) activity.findViewById(R.id.org_list);
		// The seed holds five recommended schools; row 0 is the first one.
		assertEquals(5, schools.getAdapter().getCount());
		View row = schools.getAdapter().getView(0, null, schools);
		assertEquals("跃动体育俱乐部", text(row, R.id.org_name));
		// "广东省-深圳市-罗湖区-宝安南路300号" keeps its last two parts
		assertEquals("罗湖区宝安南路300号", text(row, R.id.org_location));
		assertEquals("游泳 篮球", text(row, R.id.org_category));

		// Tapping a row opens the school page. The row's ids and coordinates travel as string
		// extras.
		schools.performItemClick(row, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LexueOrgActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("S105", detail.getStringExtra("orgId"));
		assertEquals("A1051", detail.getStringExtra("orgAddrId"));
		InsRecommendInfo school = (InsRecommendInfo) schools.getAdapter().getItem(0);
		assertEquals(school.getOrgLatitude(), detail.getStringExtra("orgLatitude"));
		assertEquals(school.getOrgLongitude(), detail.getStringExtra("orgLongitude"));
	}

	@Test
	public void aSilentBackendDoesNotHoldUpTheStart() throws Exception {
		// takes the home requests and answers none of them until it is closed, a minute on
		final ServerSocket silent = new ServerSocket(0);
		// A safety net: if the test stops early, the socket still closes after a minute.
		Thread closer = new Thread(() -> {
			try {
				Thread.sleep(60000);
				silent.close();
			} catch (Exception e) {
			}
		});
		closer.start();
		// Only the PROD base is redirected, so home requests built on that base hang.
		LexueBackendCaller.HTTP_SERV_IP_PORT_PROD = "http://127.0.0.1:" + silent.getLocalPort() + "/";
		ExecutorService background = Executors.newCachedThreadPool();
		// AsyncTasks now run on real background threads. With the in-place executor, setup()
		// itself would wait on the silent socket.
		ShadowPausedAsyncTask.overrideExecutor(background);

		LexueMainActivity activity = Robolectric.buildActivity(LexueMainActivity.class).setup().get();
		// the home page is up while the backend is still silent
		assertFalse(silent.isClosed());
		assertTrue(content(activity) instanceof MainContentFragment);
		// Cleanup: the interrupt ends the closer's sleep, and closing the socket makes the hanging
		// requests fail. The in-place executor is restored for later tests, the pool is drained,
		// and the idle delivers the late results.
		closer.interrupt();
		silent.close();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		background.shutdown();
		assertTrue(background.awaitTermination(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutAReferenceLocationTilesAndMoreAskForOneFirst() throws Exception {
		LexueMainActivity activity = home(false);
		AlertDialog ask = null;
		// Both the "more schools" button and the course tiles check for a reference location
		// first. The dialog they show must start nothing.
		for (int id : new int[] { R.id.btn_view_more_org, R.id.course_type_1, R.id.course_type_8 }) {
			activity.findViewById(id).performClick();
			ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("参考位置未设置", shadowOf(ask).getTitle().toString());
			assertNull(shadowOf(activity).getNextStartedActivity());
			ask.dismiss();
		}

		// Positive on the last of these dialogs switches the content to the location page instead
		// of opening a new screen.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(activity) instanceof ChangeLocationFragment);
		assertEquals("设置参考位置", text(activity.getWindow().getDecorView(), R.id.title_txt));
	}

	@Test
	public void withAReferenceLocationTilesOpenTheirClassesAndMoreTheNearbySchools() throws Exception {
		// These three stored values make the reference location count as set. The location text is
		// what home shows in the area field.
		app.setCurrentUserInfo("lxlsUserLongitude", "114.0579");
		app.setCurrentUserInfo("lxlsUserLatitude", "22.5431");
		app.setCurrentUserInfo("lxlsUserLocation", "福田区>福华路");
		LexueMainActivity activity = home(false);
		assertEquals("福田区>福华路", text(activity.getWindow().getDecorView(), R.id.text_curr_dist));
		ShadowActivity shadow = shadowOf(activity);

		// tiles in click order: 少儿英语 (410), 游泳 (350), ...
		activity.findViewById(R.id.course_type_2).performClick();
		Intent classes = shadow.getNextStartedActivity();
		assertEquals(LexueOrgActivity.class.getName(), classes.getComponent().getClassName());
		assertEquals("41", classes.getStringExtra("courseType"));
		activity.findViewById(R.id.course_type_8).performClick();
		// The eighth tile opens the same page with "More" as its type.
		assertEquals("More", shadow.getNextStartedActivity().getStringExtra("courseType"));

		// The page counter is set to a non-zero value so that the reset done by "more" can be
		// seen.
		app.setOrgListCurrentPage(3);
		activity.findViewById(R.id.btn_view_more_org).performClick();
		Intent nearby = shadow.getNextStartedActivity();
		assertEquals(LexueOrgActivity.class.getName(), nearby.getComponent().getClassName());
		// Without extras, the school page shows the nearby schools.
		assertNull(nearby.getExtras());
		assertEquals(0, app.getOrgListCurrentPage());
	}

	@Test
	public void chatOpensTheChatScreenAndComingBackShowsHome() throws Exception {
		LexueMainActivity activity = home(false);
		activity.findViewById(R.id.button_ichat).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("N", chat.getStringExtra("fromMain"));

		// The chat screen is not built here. Coming back must still show home with the home button
		// disabled.
		comeBack();
		assertTrue(content(activity) instanceof MainContentFragment);
		assertTrue(content(activity).isVisible());
		assertFalse(activity.findViewById(R.id.button_main).isEnabled());
		assertTrue(activity.findViewById(R.id.button_ichat).isEnabled());
	}

	@Test
	public void iStudyAndIShowAskForLoginAndACancelledLoginReturnsHome() throws Exception {
		LexueMainActivity activity = home(false);
		// Each pair is a tab button and the request code its login must use.
		int[][] tabs = { { R.id.button_istudy, LexueMainActivity.ACTION_ISTUDY_LOGIN },
				{ R.id.button_ishow, LexueMainActivity.ACTION_ISHOW_LOGIN } };
		for (int[] tab : tabs) {
			activity.findViewById(tab[0]).performClick();
			ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals("Y", login.intent.getStringExtra("fromMain"));
			assertEquals(tab[1], login.requestCode);

			LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
			signIn.onBackPressed();
			assertTrue(signIn.isFinishing());
			// Android delivers an activity result after onRestart and onStart but before onResume,
			// so the result is posted between those calls.
			controller.pause().stop().restart().start();
			shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
			controller.resume();
			shadowOf(Looper.getMainLooper()).idle();

			assertTrue(content(activity) instanceof MainContentFragment);
			assertFalse(activity.findViewById(R.id.button_main).isEnabled());
			// A cancelled login sends the launcher back to home and leaves the cancel flag
			// cleared.
			assertFalse(app.isCancelLogin());
		}
	}

	@Test
	public void aLoginFromTheIStudyTabOpensTheTab() throws Exception {
		LexueMainActivity activity = home(false);
		activity.findViewById(R.id.button_istudy).performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		((TextView) signIn.findViewById(R.id.username)).setText(AppTestSupport.PARENT_LOGIN);
		((TextView) signIn.findViewById(R.id.password)).setText(AppTestSupport.PARENT_PASSWORD);
		signIn.login(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());

		// Delivering RESULT_OK for the iStudy request opens that tab.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(activity) instanceof StudyNotifyFragment);
		assertEquals("爱学", ((TextView) activity.findViewById(R.id.title_txt)).getText().toString());
	}

	@Test
	public void settingsOpensLoginWhenLoggedOutAndTheSettingsPageWhenLoggedIn() throws Exception {
		LexueMainActivity activity = home(false);
		View settings = activity.findViewById(R.id.right_btn_setting);
		settings.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Logging in directly sets the app's logged-in flag, so the same button now opens the
		// settings page.
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		settings.performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(LexueSettingActivity.class.getName(), open.getComponent().getClassName());
		LexueSettingActivity page = Robolectric.buildActivity(LexueSettingActivity.class, open).setup().get();
		assertTrue(page.getFragmentManager().findFragmentById(R.id.ichat_fragment_container) instanceof SettingsFragment);
		assertTrue(page.findViewById(R.id.rl_check_version).isShown());
	}

	@Test
	public void aNewerVersionAtStartIsOfferedOnceAndLaterCloses() throws Exception {
		home(true);
		CustomDialog dialog = updateDialog();
		assertEquals("上哪儿学发布新版本了", text(dialog.getWindow().getDecorView(), R.id.title));
		assertTrue(text(dialog.getWindow().getDecorView(), R.id.message).startsWith("新版本号:1.1"));
		// The negative button closes the dialog without a download.
		dialog.findViewById(R.id.negativeButton).performClick();
		assertFalse(dialog.isShowing());

		// a second start in the same process does not check again
		assertTrue(app.isVersionChecked());
		// A second launcher start in the same process sees the checked flag, so its cv stays null
		// and no task is created.
		assertNull(Robolectric.buildActivity(LexueMainActivity.class).setup().get().cv);
	}

	@Test
	public void tryNowDownloadsTheNewVersionAndHandsItToTheInstaller() throws Exception {
		LexueMainActivity activity = home(true);
		updateDialog().findViewById(R.id.positiveButton).performClick();
		// The download shows a progress dialog, which is now the latest dialog.
		final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		final ShadowActivity shadow = shadowOf(activity);
		// Finishing means both an installer intent has been started and the progress dialog has
		// closed.
		AppTestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null && !progress.isShowing());
		Intent install = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File("stubs/backend/files/version/istudy.apk").length(), apk.length());
		assertEquals(apk.length(), progress.getMax());
		assertEquals(progress.getMax(), progress.getProgress());
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		home(true);
		CustomDialog dialog = updateDialog();
		server.stop();
		dialog.findViewById(R.id.positiveButton).performClick();
		AppTestSupport.waitFor(() -> "下载新版本失败，请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theSameVersionShowsNothing() throws Exception {
		// the seed announces 1.1
		AppTestSupport.installedVersion("1.1");
		final LexueMainActivity activity = home(true);
		// CheckVersionTask assigns info before it sends its message, so seeing the info does not
		// yet mean the message has been handled.
		AppTestSupport.waitFor(() -> activity.cv.getVersionInfo() != null);
		// the check's message follows the parsed info at once: give it time to be handled
		final long handled = System.currentTimeMillis() + 300;
		AppTestSupport.waitFor(() -> System.currentTimeMillis() > handled);
		assertEquals("1.1", activity.cv.getVersionInfo().getVersion());
		// With equal versions the handler receives what=0, so no dialog of any kind has been
		// shown.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backLeavesAnOpenedPageThenOnceWarnsAndTwiceCloses() throws Exception {
		LexueMainActivity activity = home(false);
		// This opens another page inside the content area. The first back returns to home and
		// shows no toast.
		activity.findViewById(R.id.icon_switch_dist).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(activity) instanceof MainContentFragment);
		assertEquals("上哪儿学", text(activity.getWindow().getDecorView(), R.id.title_txt));
		assertNull(ShadowToast.getTextOfLatestToast());

		// On home, the first of two quick back presses only warns, and the second one closes the
		// app.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次，将退出上哪儿学", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
