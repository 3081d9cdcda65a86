package com.dradetra.istudy.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.dradetra.istudy.AppTestSupport;
import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.bean.LexueUser;

/** The account calls of LexueBackendHelper against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LexueBackendHelperTest {

	private BackendServer server;
	private final LexueApplication app = LexueApplication.getInstance_2();

	@Before
	public void setUp() {
		server = AppTestSupport.startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginStoresTheUserAndAWrongPasswordGivesTheServersText() {
		Map user = LexueBackendHelper.getLoginUserInfo(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD, false);
		assertEquals("U1001", user.get(LexueBackendHelper.LXLS_USER_ID));
		assertEquals("U1001", app.getCurrentUserInfo(LexueBackendHelper.LXLS_USER_ID));
		assertEquals(AppTestSupport.PARENT_PASSWORD, app.getCurrentUserInfo(LexueBackendHelper.LXLS_LOGIN_PWD));
		assertEquals("小明妈妈", app.getCurrentUserInfo(LexueBackendHelper.IM_NICK_NAME));
		assertEquals(server.baseUrl() + "img/user-1001.png", app.getCurrentUserInfo(LexueBackendHelper.IM_AVATAR_URL));
		assertTrue(app.getCurrentUserInfo(LexueBackendHelper.LXLS_KIDS_MAP).contains("C301"));

		assertNull(LexueBackendHelper.getLoginUserInfo(AppTestSupport.OTHER_LOGIN, "wrong", false));
		assertEquals("用户名或密码错误", LexueBackendHelper.getErrorCode());
		assertEquals("U1001", app.getCurrentUserInfo(LexueBackendHelper.LXLS_USER_ID));
	}

	@Test
	public void changePasswordNeedsTheOldOneAndTheNewOneLogsIn() {
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		String userId = app.getCurrentUserInfo(LexueBackendHelper.LXLS_USER_ID);
		assertEquals("原密码错误", LexueBackendHelper.changeUserPwd(userId, "wrong", "new789"));

		assertNull(LexueBackendHelper.changeUserPwd(userId, AppTestSupport.PARENT_PASSWORD, "new789"));
		assertNull(LexueBackendHelper.getLoginUserInfo(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD, false));
		assertNotNull(LexueBackendHelper.getLoginUserInfo(AppTestSupport.PARENT_LOGIN, "new789", false));

		assertEquals("发生错误", LexueBackendHelper.changeUserPwd("U9999", "new789", "x"));
	}

	@Test
	public void aNewNicknameIsWhatTheUserSearchesFind() throws Exception {
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		assertTrue(LexueBackendHelper.updateImNick("U1001", "明明妈"));
		assertEquals("明明妈", app.getCurrentUserInfo(LexueBackendHelper.IM_NICK_NAME));
		assertFalse(LexueBackendHelper.updateImNick("U9999", "无名"));

		LexueUser byPhone = LexueBackendHelper.searchUserByName(AppTestSupport.PARENT_LOGIN);
		assertEquals("lx13800000001", field(byPhone, "imUsername"));
		assertEquals("明明妈", field(byPhone, "imNickname"));
		assertEquals(server.baseUrl() + "img/user-1001.png", field(byPhone, "imAvatarUrl"));

		LexueUser byIm = LexueBackendHelper.searchUserByIm("lx13800000001");
		assertEquals("1", byIm.getUserType());
		assertEquals(AppTestSupport.PARENT_LOGIN, field(byIm, "imUsername"));
		assertEquals("明明妈", field(byIm, "imNickname"));

		assertNull(LexueBackendHelper.searchUserByName("13900000000"));
		assertNull(LexueBackendHelper.searchUserByIm("nobody"));
	}

	@Test
	public void anUploadedAvatarIsServedBack() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		byte[] data = Files.readAllBytes(new File("stubs/backend/files/img/school-103.png").toPath());
		Files.write(image.toPath(), data);

		assertTrue(LexueBackendHelper.uploadImAvatar("U1002", image.getPath()));
		AppTestSupport.logIn(AppTestSupport.OTHER_LOGIN, AppTestSupport.OTHER_PASSWORD);
		String portrait = app.getCurrentUserInfo(LexueBackendHelper.IM_AVATAR_URL);
		assertFalse(portrait.endsWith("img/user-1002.png"));
		assertArrayEquals(data, fetch(portrait));

		assertFalse(LexueBackendHelper.uploadImAvatar("U9999", image.getPath()));
	}

	private static Object field(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
