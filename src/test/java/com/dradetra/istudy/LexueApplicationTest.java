package com.dradetra.istudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class LexueApplicationTest {

	@Test
	public void startsFromTheManifest() {
		LexueApplication app = (LexueApplication) RuntimeEnvironment.getApplication();
		assertSame(app, LexueApplication.getInstance_2());
		assertSame(app, LexueApplication.getInstance());
		assertSame(app, LexueApplication.applicationContext);
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void keepsTheCurrentUserAndLogOutKeepsOnlyTheLoginId() {
		LexueApplication app = LexueApplication.getInstance_2();
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("lxlsLoginId", "13800000001");
		user.put("lxlsUserId", "u1");
		user.put("imNickname", "小明妈妈");
		assertTrue(app.saveCurrentUserInfo(user));
		assertEquals("u1", app.getCurrentUserInfo("lxlsUserId"));

		app.setCurrentUserInfo("imNickname", "新昵称");
		assertEquals("新昵称", app.getCurrentUserInfo("imNickname"));
		app.resetCurrentUserMap();
		assertEquals("新昵称", app.getCurrentUserInfo("imNickname"));

		app.clearCurrentUserInfo();
		assertEquals("13800000001", app.getCurrentUserInfo("lxlsLoginId"));
		assertNull(app.getCurrentUserInfo("lxlsUserId"));
		assertNull(app.getCurrentUserInfo("imNickname"));
		assertEquals(1, app.getCurrentUserInfo().size());
	}
}
