package com.dradetra.istudy;

import static com.dradetra.istudy.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import backend.BackendServer;

import com.dradetra.istudy.bean.InsCourseInfo;
import com.dradetra.istudy.bean.InstitutionInfo;
import com.dradetra.istudy.db.CourseClassDao;
import com.dradetra.istudy.db.InstitutionDao;
import com.dradetra.istudy.service.LexueBackendHelper;
import com.dradetra.istudy.service.LexueSQLiteHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;

/** The account pages reached from the settings page: favourites, password, avatar and nickname, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

	private BackendServer server;
	/**
	 * The same application object the activities use, so its stored user info can be inspected
	 * after each action.
	 */
	private final LexueApplication app = LexueApplication.getInstance();

	@Before
	public void setUp() {
		server = AppTestSupport.startBackend();
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
	}

	@After
	public void tearDown() {
		server.stop();
		LexueSQLiteHelper.getInstance(app).closeDB();
	}

	/** Taps a control of the settings page and starts the screen it asks for. */
	private <T extends Activity> T openFromSettings(int controlId, Class<T> screen) {
		// A fresh settings page for every call, so each opened screen has its own starting intent.
		Activity settings = Robolectric.buildActivity(LexueSettingActivity.class).setup().get();
		settings.findViewById(controlId).performClick();
		// The started intent is checked against the expected screen and then reused to build it,
		// so any extras the settings page added reach the screen.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String screenText(Activity screen, int id) {
		// Looked up under the decor view, so title-bar text outside the content area is found as
		// well.
		return text(screen.getWindow().getDecorView(), id);
	}

	@Test
	public void favouritesListSavedSchoolsOrClassesAndBackCloses() {
		// Nothing has been saved yet, so the favourites list has no adapter at all.
		LexueFavorActivity empty = openFromSettings(R.id.btn_favor_school, LexueFavorActivity.class);
		assertEquals("收藏的机构", screenText(empty, R.id.title_txt));
		assertNull(((ListView) empty.findViewById(R.id.favor_school_list)).getAdapter());

		InstitutionInfo school = new InstitutionInfo();
		school.setOrgId("S101");
		school.setOrgAddressId("A1011");
		school.setOrgName("小画家美术中心");
		school.setOrgAddress("福田区-福华路");
		school.setLogoURL(server.baseUrl() + "img/school-101.png");
		// Favourites are written straight through the DAOs, with no screen involved, and the page
		// is then opened again to read them.
		new InstitutionDao(app).saveFavorSchool(school);
		InsCourseInfo course = new InsCourseInfo();
		course.setClassId("C304");
		course.setCourseTitle("钢琴启蒙班");
		course.setSchoolName("音之韵音乐学校");
		new CourseClassDao(app).saveFavorClass(course);

		// Both favourites controls open the same activity. Only the titles and the row layout
		// differ.
		LexueFavorActivity schools = openFromSettings(R.id.btn_favor_school, LexueFavorActivity.class);
		assertEquals("全部机构(我的收藏)", screenText(schools, R.id.tv_favor_title));
		ListView list = (ListView) schools.findViewById(R.id.favor_school_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小画家美术中心", text(row, R.id.org_name));
		assertEquals("福田区-福华路", text(row, R.id.org_addr));
		schools.findViewById(R.id.title_btn_left).performClick();
		assertTrue(schools.isFinishing());

		LexueFavorActivity classes = openFromSettings(R.id.btn_favor_classes, LexueFavorActivity.class);
		assertEquals("收藏的课程/班级", screenText(classes, R.id.title_txt));
		assertEquals("全部课程/班级(我的收藏)", screenText(classes, R.id.tv_favor_title));
		// The class favourites also appear in the list with the school-list id.
		list = (ListView) classes.findViewById(R.id.favor_school_list);
		assertEquals(1, list.getAdapter().getCount());
		row = list.getAdapter().getView(0, null, list);
		assertEquals("钢琴启蒙班", text(row, R.id.org_course_title));
		assertEquals("音之韵音乐学校", text(row, R.id.org_name));
	}

	/** Fills the three fields and taps the layout's confirm button (android:onClick="changePwd"). */
	private static void changePwd(Activity screen, String old, String pwd, String confirm) {
		((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
		((EditText) screen.findViewById(R.id.et_new_password)).setText(pwd);
		((EditText) screen.findViewById(R.id.et_conf_new_pwd)).setText(confirm);
		// The confirm button is found as the last child of the form that holds the confirmation
		// field, so this depends on the layout's child order.
		ViewGroup form = (ViewGroup) screen.findViewById(R.id.et_conf_new_pwd).getParent();
		form.getChildAt(form.getChildCount() - 1).performClick();
	}

	@Test
	public void changePasswordChecksTheFieldsThenTheOldPassword() {
		LexueChangePwdActivity screen = openFromSettings(R.id.btn_change_pwd, LexueChangePwdActivity.class);
		String old = AppTestSupport.PARENT_PASSWORD;

		// The checks are exercised in the screen's own order: old password empty, new password
		// empty, the two new passwords differ, then a wrong old password that is rejected by the
		// server.
		changePwd(screen, "", "new789", "new789");
		assertEquals("请输入的旧密码！", ShadowToast.getTextOfLatestToast());
		changePwd(screen, old, "", "");
		assertEquals("请输入两次新密码！", ShadowToast.getTextOfLatestToast());
		changePwd(screen, old, "new789", "new780");
		assertEquals("两次输入的新密码不一致，请核对！", ShadowToast.getTextOfLatestToast());
		changePwd(screen, "wrong", "new789", "new789");
		assertEquals("错误：原密码错误", ShadowToast.getTextOfLatestToast());
		// Every rejected attempt leaves the screen open.
		assertFalse(screen.isFinishing());
		// nothing above changed the password
		assertNotNull(LexueBackendHelper.getLoginUserInfo(AppTestSupport.PARENT_LOGIN, old, false));

		// Success shows a toast, closes the screen and stores the new password locally. After that
		// the backend accepts only the new password.
		changePwd(screen, old, "new789", "new789");
		assertEquals("登录密码修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals("new789", app.getCurrentUserInfo(LexueBackendHelper.LXLS_LOGIN_PWD));
		assertNull(LexueBackendHelper.getLoginUserInfo(AppTestSupport.PARENT_LOGIN, old, false));
		assertNotNull(LexueBackendHelper.getLoginUserInfo(AppTestSupport.PARENT_LOGIN, "new789", false));
	}

	/** A PNG of the given size, so the image shown can be told from the seed's 16x16 portraits. */
	private static byte[] png(int width, int height) throws Exception {
		// An all-black RGB picture. Only its size matters, because shownWidth tells pictures apart
		// by width.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Taps the upload button and answers the gallery pick with a picture of the given size. */
	private static void pickFromGallery(LexueAvatarActivity screen, int width, int height) throws Exception {
		screen.findViewById(R.id.btn_upload_avatar).performClick();
		// The upload button must ask the system for an image pick. The intent it started is the
		// one the result is delivered against.
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Using the width as the last path segment gives the 40 px and 30 px pictures different
		// Uris, so each has its own registered stream.
		Uri picture = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(width));
		shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(width, height)));
		// Delivers the pick as the gallery would, with RESULT_OK and the picture's Uri as data.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	private static int shownWidth(ImageView view) {
		Drawable d = view.getDrawable();
		// Returns -1 while no bitmap is shown, for example before a download finishes, so waitFor
		// keeps polling.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void avatarFromTheGalleryIsUploadedAndShown() throws Exception {
		final LexueAvatarActivity screen = openFromSettings(R.id.btn_set_avatar, LexueAvatarActivity.class);
		final ImageView avatar = (ImageView) screen.findViewById(R.id.iv_image);
		AppTestSupport.waitFor(() -> shownWidth(avatar) == 16);
		assertEquals("小明妈妈", screenText(screen, R.id.tv_nick_name));

		pickFromGallery(screen, 40, 20);
		// Both parts are required: the success toast and the new 40 px picture in the view.
		AppTestSupport.waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()) && shownWidth(avatar) == 40);
		// Logging in again reloads the user info from the backend, which shows that the server now
		// holds a different avatar address.
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		assertFalse(app.getCurrentUserInfo(LexueBackendHelper.IM_AVATAR_URL).endsWith("img/user-1001.png"));

		server.stop();
		pickFromGallery(screen, 30, 20);
		AppTestSupport.waitFor(() -> "头像上传失败，请稍候重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(40, shownWidth(avatar));

		screen.findViewById(R.id.title_btn_left).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aNewNicknameIsSentAndKept() {
		LexueAvatarActivity screen = openFromSettings(R.id.btn_set_avatar, LexueAvatarActivity.class);
		EditText nick = (EditText) screen.findViewById(R.id.tv_nick_name);
		assertEquals("小明妈妈", nick.getText().toString());

		nick.setText("明明妈");
		screen.findViewById(R.id.btn_update_nick).performClick();
		// The AsyncTasks run in place, but their results wait on the main looper until it idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("昵称修改成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("明明妈", app.getCurrentUserInfo(LexueBackendHelper.IM_NICK_NAME));
		// Logging in again fetches the profile from the backend, which shows that the nickname was
		// saved there and not only locally.
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		assertEquals("明明妈", app.getCurrentUserInfo(LexueBackendHelper.IM_NICK_NAME));
	}

	@Test
	public void aTurnedSettingsPageStillShowsOneSettingsPage() {
		// recreate() simulates a configuration change. A second fragment added on top of the
		// restored one would make the count 2.
		LexueSettingActivity settings = Robolectric.buildActivity(LexueSettingActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) settings.findViewById(R.id.ichat_fragment_container)).getChildCount());
	}

	@Test
	public void logOutKeepsOnlyTheLoginId() {
		Activity settings = Robolectric.buildActivity(LexueSettingActivity.class).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		assertTrue(settings.isFinishing());
		assertFalse(DemoHXSDKHelper.getInstance().isLogined());
		// After logging out, the stored user info must be reduced to exactly one entry, the login
		// id.
		assertEquals(Collections.singletonMap("lxlsLoginId", AppTestSupport.PARENT_LOGIN), app.getCurrentUserInfo());
	}
}
