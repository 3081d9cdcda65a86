package com.dradetra.istudy;

import static org.robolectric.Shadows.shadowOf;

import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import backend.BackendServer;

import com.dradetra.istudy.fragment.ShowFragment;
import com.dradetra.istudy.service.LexueBackendCaller;
import com.dradetra.istudy.service.LexueBackendHelper;
import com.dradetra.istudy.service.QiNiuCloudStorage;
import com.easemob.chatuidemo.DemoHXSDKHelper;

/** Starts the backend stand-in, points the app's settings at it, and logs a seed user in. */
public final class AppTestSupport {

	/** Seed users of stubs/backend/seed.json. */
	public static final String PARENT_LOGIN = "13800000001", PARENT_PASSWORD = "study123";
	public static final String OTHER_LOGIN = "13800000002", OTHER_PASSWORD = "show456";

	private AppTestSupport() {
	}

	/**
	 * A fresh stand-in on a free port; the app's AsyncTasks run in place, their results on the main looper.
	 * The start-up version check counts as done, so no screen but the version tests' starts its thread.
	 */
	public static BackendServer startBackend() {
		BackendServer server = BackendServer.start();
		LexueBackendCaller.HTTP_SERV_IP_PORT_PROD = server.baseUrl();
		LexueBackendCaller.HTTP_SERV_IP_PORT = server.baseUrl();
		ShowFragment.ANDROID_TEST_IP = server.baseUrl();
		QiNiuCloudStorage.UPLOAD_HOST = server.baseUrl();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		LexueApplication.getInstance().setVersionChecked(true);
		return server;
	}

	/** Logs in through the app's own login call, as the sign-in stand-in does on success. */
	public static Map logIn(String login, String password) {
		Map user = LexueBackendHelper.getLoginUserInfo(login, password, false);
		DemoHXSDKHelper.getInstance().setLogined(true);
		return user;
	}

	/** The app's installed versionName, as the package manager reports it to the version check. */
	public static void installedVersion(String versionName) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		info.versionName = versionName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until the condition holds (work on other threads included), for up to ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
			SystemClock.sleep(20);
		}
	}

	/** The text of a TextView under the given view. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A shown view of a popup window. */
	public static View popupView(int id) {
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		for (String name : wm.getViewRootNames()) {
			View found = wm.getRootView(name).findViewById(id);
			if (found != null && found.isShown()) {
				return found;
			}
		}
		return null;
	}
}
