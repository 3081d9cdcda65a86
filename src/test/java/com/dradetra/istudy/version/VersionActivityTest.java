/*
 * Tests the settings page's version check. checkVersion taps the check row, builds VersionActivity
 * from the intent that tap started, waits until it finishes and compares the last toast. The
 * backend serves the update file that the check reads, and the parent is logged in before each
 * test.
 */
package com.dradetra.istudy.version;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import backend.BackendServer;

import com.dradetra.istudy.AppTestSupport;
import com.dradetra.istudy.LexueSettingActivity;
import com.dradetra.istudy.R;

/** Checking for a new version on demand, from the settings page. */
@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startBackend();
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps "check version" on the settings page and waits until the check has closed the screen. */
	private void checkVersion(String says) throws Exception {
		LexueSettingActivity settings = Robolectric.buildActivity(LexueSettingActivity.class).setup().get();
		settings.findViewById(R.id.rl_check_version).performClick();
		Intent check = shadowOf(settings).getNextStartedActivity();
		assertEquals(VersionActivity.class.getName(), check.getComponent().getClassName());
		final VersionActivity activity = Robolectric.buildActivity(VersionActivity.class, check).setup().get();
		// The check runs asynchronously and ends by finishing the screen, so the toast is read
		// only after that.
		AppTestSupport.waitFor(() -> activity.isFinishing());
		assertEquals(says, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nothingNewSaysSo() throws Exception {
		// the seed announces 1.1
		AppTestSupport.installedVersion("1.1");
		checkVersion("目前已是最新版本，不需要更新，谢谢关注！");
	}

	@Test
	public void anUnreachableServerSaysSo() throws Exception {
		// Stopping the server first makes the update file unreachable.
		server.stop();
		checkVersion("获取服务器更新信息失败");
	}
}
