/*
 * Calls LexueBackendHelper's static account methods directly against a fresh local backend for
 * each test, with no screen involved. A failed call gives null or false, and getErrorCode then
 * holds the server's error text. field reads the non-public fields of the returned LexueUser by
 * reflection.
 */
package com.dradetra.istudy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.dradetra.istudy.AppTestSupport;
import com.dradetra.istudy.bean.LexueUser;

/** The account calls of LexueBackendHelper against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LexueBackendHelperTest {

	private BackendServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startBackend();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aWrongPasswordGivesTheServersText() {
		assertNull(LexueBackendHelper.getLoginUserInfo(AppTestSupport.OTHER_LOGIN, "wrong", false));
		assertEquals("用户名或密码错误", LexueBackendHelper.getErrorCode());
	}

	@Test
	public void aLoginWithoutAReplyIsNoUser() {
		// With the server stopped there is no reply at all, and that too gives null.
		server.stop();
		assertNull(LexueBackendHelper.getLoginUserInfo(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD, false));
	}

	@Test
	public void anUnknownUserGetsNoNicknameAndNoAvatar() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		// A real PNG is copied into the cache, so the unknown user U9999 is what makes both calls
		// fail.
		Files.copy(new File("stubs/backend/files/img/school-103.png").toPath(), image.toPath());
		assertFalse(LexueBackendHelper.updateImNick("U9999", "无名"));
		assertFalse(LexueBackendHelper.uploadImAvatar("U9999", image.getPath()));
	}

	@Test
	public void theUserSearchesFindByPhoneAndByImName() throws Exception {
		LexueUser byPhone = LexueBackendHelper.searchUserByName(AppTestSupport.PARENT_LOGIN);
		assertEquals("lx13800000001", field(byPhone, "imUsername"));
		assertEquals("小明妈妈", field(byPhone, "imNickname"));
		assertEquals(server.baseUrl() + "img/user-1001.png", field(byPhone, "imAvatarUrl"));

		LexueUser byIm = LexueBackendHelper.searchUserByIm("lx13800000001");
		assertEquals("1", byIm.getUserType());
		// When searched by IM name, the user's imUsername field holds the login id.
		assertEquals(AppTestSupport.PARENT_LOGIN, field(byIm, "imUsername"));
		assertEquals("小明妈妈", field(byIm, "imNickname"));

		// An unknown phone number and an unknown IM name both give null.
		assertNull(LexueBackendHelper.searchUserByName("13900000000"));
		assertNull(LexueBackendHelper.searchUserByIm("nobody"));
	}

	private static Object field(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}
}
