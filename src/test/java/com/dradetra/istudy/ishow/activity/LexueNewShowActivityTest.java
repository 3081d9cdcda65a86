/*
 * Robolectric tests that post a show end to end: each test logs a parent in, opens the main
 * screen's iShow tab, taps its post button and builds LexueNewShowActivity from the intent that
 * tap started, then fills the screen in, sends and reads the feed back. Robolectric launches no
 * activity by itself, so the helpers hand over by hand. Camera and album results come back by
 * pausing and stopping the post screen's controller and then restarting it. Photos picked in the
 * album reach the screen through the static Bimp selection, which setUp and tearDown empty.
 * openNewShow must run before any other helper, because it sets screen and controller.
 */
package com.dradetra.istudy.ishow.activity;

import static com.dradetra.istudy.AppTestSupport.popupView;
import static com.dradetra.istudy.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.mapapi.SDKInitializer;
import com.dradetra.istudy.AppTestSupport;
import com.dradetra.istudy.LexueMainActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.fragment.ShowFragment;
import com.dradetra.istudy.ishow.util.Bimp;
import com.dradetra.istudy.ishow.util.PublicWay;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Posting a show: LexueNewShowActivity from the iShow tab's post button, the album and the camera. */
@RunWith(RobolectricTestRunner.class)
public class LexueNewShowActivityTest {
	/**
	 * Started fresh for each test from the seed, so writes such as a saved show never reach the
	 * next test.
	 */
	private BackendServer server;
	/**
	 * Kept so topOfFeedAfterReturn can pause and resume the main screen after the post screen has
	 * closed.
	 */
	private ActivityController<LexueMainActivity> mainController;
	private LexueMainActivity main;
	/**
	 * Built by openNewShow from the started intent; takePhoto and pickFromAlbum drive its
	 * lifecycle around the camera and the album.
	 */
	private ActivityController<LexueNewShowActivity> controller;
	private LexueNewShowActivity screen;

	@Before
	public void setUp() {
		server = AppTestSupport.startBackend();
		// the loader outlives the test's application: no photo may come from an earlier test
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		// The selected photos live in a static list that outlives a test; a left-over photo would
		// shift the add tile's position in addPhotoVia and every photo count asserted below.
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
		// This list is static too, so each test starts with it empty.
		PublicWay.activityList.clear();
	}

	@After
	public void tearDown() {
		server.stop();
		// Emptied again so that a test class running next does not start with this test's photos.
		Bimp.tempSelectBitmap.clear();
		PublicWay.activityList.clear();
	}

	/** Logs the parent in, opens the iShow tab and taps the header's post button. */
	private void openNewShow() throws Exception {
		// The login comes before the main screen is built, so the screen starts as the parent.
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		mainController = Robolectric.buildActivity(LexueMainActivity.class).setup();
		main = mainController.get();
		main.findViewById(R.id.button_ishow).performClick();
		// The feed loads asynchronously; waiting for its first rows means the tab is ready before
		// the post button is tapped.
		AppTestSupport.waitFor(() -> feed() != null && feed().getChildCount() > 0);
		main.findViewById(R.id.right_btn_ishow).performClick();
		// Robolectric records a started activity instead of launching it, so the test builds the
		// post screen itself from this intent, extras included.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LexueNewShowActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(LexueNewShowActivity.class, intent).setup();
		screen = controller.get();
	}

	private ListView feed() {
		return (ListView) main.findViewById(R.id.lv_main);
	}

	/** Back on the tab after the post screen closed: the feed is read again; returns its top row. */
	private View topOfFeedAfterReturn() throws Exception {
		// Pausing and resuming mirrors a return to the tab. The first idle runs the reload, and
		// the second runs the layout after the scroll to the top, so child 0 is the newest row.
		mainController.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		feed().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		return feed().getChildAt(0);
	}

	private String shown(int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Taps the photo grid's add tile, then camera or album in the sheet that opens. */
	private Intent addPhotoVia(int choice) {
		GridView grid = (GridView) screen.findViewById(R.id.noScrollgridview);
		// The add tile follows the selected photos, so its position equals their count. With two
		// album photos it is position 2; with nine photos there is no such child, and a null view
		// is clicked.
		int addTile = Bimp.tempSelectBitmap.size();
		grid.performItemClick(grid.getChildAt(addTile), addTile, 0);
		// popupView finds the choice in the sheet that the tile opened; the returned intent is
		// either the camera capture or the album screen.
		popupView(choice).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The camera returns its thumbnail in the "data" extra. */
	private void takePhoto() {
		Intent camera = addPhotoVia(R.id.item_popupwindows_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Intent result = new Intent();
		// A capture made without an output file returns only a small bitmap under "data", so the
		// result carries a 40 by 30 bitmap there.
		result.putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		// The screen is stopped while the camera is up and restarted after the result is handed
		// in, so the result arrives before the screen resumes, as it would on a device.
		controller.pause().stop();
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, result);
		controller.restart().start().resume();
	}

	/** The device's media store: it answers an image query with the paths of the images. */
	public static class Album extends ContentProvider {
		/**
		 * Must be set by deviceImages before any query reaches this provider.
		 */
		static List<String> paths;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection but only one value per row, and
			// MatrixCursor rejects a row of another width, so it fits only a single-column query
			// such as the image path. The uri, selection and order are ignored, and every listed
			// path is returned.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Device images the album lists (MediaStore answers with their paths), copied from the stand-in's files. */
	private static void deviceImages(int count) throws Exception {
		// The paths are resolved from the working directory. deviceImages(10), for example, writes
		// img0 to img9, copied in turn from show-1, show-2 and show-3 by i % 3 + 1.
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			File image = new File(dir, "img" + i + ".png");
			Files.copy(new File("stubs/backend/files/img/show-" + (i % 3 + 1) + ".png").toPath(), image.toPath(),
					StandardCopyOption.REPLACE_EXISTING);
			paths.add(image.getAbsolutePath());
		}
		Album.paths = paths;
		// Registering under MediaStore's authority sends the album's media queries to Album.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
	}

	/** Opens the album, ticks the photos at these positions and confirms; the post screen comes back. */
	private LexueShowAlbumActivity pickFromAlbum(int... positions) throws Exception {
		Intent intent = addPhotoVia(R.id.item_popupwindows_Photo);
		// The post screen is stopped while the album runs and restarted after OK. No result is
		// handed back, so the picks reach it through the shared Bimp selection.
		controller.pause().stop();
		LexueShowAlbumActivity album = Robolectric.buildActivity(LexueShowAlbumActivity.class, intent).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.myGrid);
		for (int position : positions) {
			// Each click goes by position with no view, and the position doubles as the row id.
			grid.performItemClick(null, position, position);
		}
		album.findViewById(R.id.ok_button).performClick();
		// The album confirms by finishing itself before the post screen comes back.
		assertTrue(album.isFinishing());
		controller.restart().start().resume();
		return album;
	}

	private void pickDate(int year, int month, int day) {
		screen.findViewById(R.id.tv_time_input).performClick();
		// The time field opens a date picker, which is the latest dialog shown.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the date callback posted, before the caller reads the field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types a place into the address popup. */
	private void typePlace(String place) {
		screen.findViewById(R.id.tv_location_input).performClick();
		((TextView) popupView(R.id.et_address_text)).setText(place);
		// This button confirms the place typed into the popup's field.
		popupView(R.id.btn_add_comment).performClick();
	}

	private void send() {
		screen.findViewById(R.id.activity_selectimg_send).performClick();
	}

	private static void assertLoaded(ImageView image) throws Exception {
		// Images load asynchronously. Once a drawable is set, it must not be the placeholder
		// resource, so a fetched bitmap has replaced it.
		AppTestSupport.waitFor(() -> image.getDrawable() != null);
		assertNotEquals(R.drawable.lx_img_def_ishow, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aShowWithAlbumAndCameraPhotosIsUploadedSavedAndTopsTheFeed() throws Exception {
		openNewShow();
		// Three device images: picking 0 and 2 and then taking one photo gives three photos in
		// all.
		deviceImages(3);
		pickFromAlbum(0, 2);
		takePhoto();
		GridView grid = (GridView) screen.findViewById(R.id.noScrollgridview);
		// Three photo cells plus the add tile make four children.
		AppTestSupport.waitFor(() -> grid.getChildCount() == 4);
		((TextView) screen.findViewById(R.id.rl_show_content)).setText("小明画了一只小狗");
		// Picker months count from zero, so month 4 is shown as 5.
		pickDate(2015, 4, 1);
		assertEquals("2015年5月1日", shown(R.id.tv_time_text));
		typePlace("深圳市南山区科技园");
		assertEquals("深圳市南山区科技园", shown(R.id.tv_location_text));

		send();
		// The upload popup opens at send; its text is read after the screen closes, when it names
		// the third of three photos.
		TextView progress = (TextView) popupView(R.id.tv_reporter_upload);
		assertNotNull(progress);
		AppTestSupport.waitFor(() -> screen.isFinishing());
		assertTrue(progress.getText().toString().startsWith("图片上传中，第3张/共3张, 进度: "));
		assertEquals("新的图片爱秀发表成功！", ShadowToast.getTextOfLatestToast());
		// A successful post empties the shared selection.
		assertTrue(Bimp.tempSelectBitmap.isEmpty());

		// The new show tops the feed, and its three photo cells must each load a fetched image.
		View top = topOfFeedAfterReturn();
		assertEquals(3, feed().getAdapter().getCount());
		assertEquals("小明妈妈", text(top, R.id.ishow_author_name));
		assertEquals("小明画了一只小狗", text(top, R.id.ishow_msg_content));
		assertEquals("深圳市南山区科技园", text(top, R.id.ishow_location));
		assertEquals("2015年5月1日", text(top, R.id.ishow_occur_date));
		GridView photos = (GridView) top.findViewById(R.id.gridView);
		assertEquals(3, photos.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertLoaded((ImageView) photos.getChildAt(i).findViewById(R.id.iv_user_img));
		}
	}

	@Test
	public void aPrivateTextShowTakesThePlaceFromTheLocation() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(113.93);
		// The fix and the geocoder's answer are set before openNewShow, so the screen finds both
		// as soon as it starts.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("广东省");
		address.setAddressLine(0, "广东省深圳市南山区科技园");
		SDKInitializer.initialize(app);
		shadowOf(SDKInitializer.getGeocoder()).setFromLocation(Arrays.asList(address));
		openNewShow();
		// The shown place is the address line without the admin area at its start.
		AppTestSupport.waitFor(() -> "深圳市南山区科技园".equals(shown(R.id.tv_location_text)));

		((TextView) screen.findViewById(R.id.rl_show_content)).setText("今天小明自己整理了书包");
		screen.findViewById(R.id.cb_full_privacy).performClick();
		// With no photo there is nothing to upload, so the toast and the finishing are checked
		// straight after send.
		send();
		assertEquals("新的爱秀说说发表成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		View top = topOfFeedAfterReturn();
		assertEquals("今天小明自己整理了书包", text(top, R.id.ishow_msg_content));
		// A private show still appears in its author's own feed, with the place from the fix and
		// no photo cells.
		assertEquals("深圳市南山区科技园", text(top, R.id.ishow_location));
		assertEquals(0, ((GridView) top.findViewById(R.id.gridView)).getChildCount());
	}

	@Test
	public void sendNeedsTenCharactersOrAPhotoAndTodayIsTakenButTomorrowRefused() throws Exception {
		openNewShow();
		((TextView) screen.findViewById(R.id.rl_show_content)).setText("九个字九个字九个字");
		// Nine characters and no photo is one short of the ten a text-only show needs, so the send
		// is refused and the screen stays.
		send();
		assertEquals("发爱秀前，请先选择或拍摄照片，或不少于10个文字！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		Calendar day = Calendar.getInstance();
		// Built the way the screen writes dates, with the zero-based month plus one, so it can be
		// compared with the field.
		String today = day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日";
		pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertEquals(today, shown(R.id.tv_time_text));
		day.add(Calendar.DAY_OF_MONTH, 1);
		// A future date is refused with a toast, and the field keeps the earlier choice.
		pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		assertEquals("亲，将来的事情将来再说吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(today, shown(R.id.tv_time_text));

		typePlace("福田区");
		// An empty place is ignored, so the first place stays.
		typePlace("");
		assertEquals("福田区", shown(R.id.tv_location_text));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theAlbumAndTheCameraStopAtNinePhotos() throws Exception {
		openNewShow();
		deviceImages(10);
		// Ten images are ticked: the tenth is refused with a toast, and the button counts 9 of 9.
		LexueShowAlbumActivity album = pickFromAlbum(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(9/9)", ((TextView) album.findViewById(R.id.ok_button)).getText().toString());
		// With nine photos the camera still opens, but its photo is not added to the selection.
		takePhoto();
		assertEquals(9, Bimp.tempSelectBitmap.size());
		GridView grid = (GridView) screen.findViewById(R.id.noScrollgridview);
		// Nine photo cells and no add tile.
		AppTestSupport.waitFor(() -> grid.getChildCount() == 9);
	}

	@Test
	public void aCancelledUploadSavesNothingAndDoesNotStopTheNextPost() throws Exception {
		openNewShow();
		takePhoto();
		send();
		// Cancelling closes the upload popup and leaves the screen open with its photo.
		popupView(R.id.btn_cancel_upload).performClick();
		assertNull(popupView(R.id.btn_cancel_upload));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());

		// The second send must go through after the cancelled one. It has no text, so the feed
		// shows the default message.
		send();
		AppTestSupport.waitFor(() -> screen.isFinishing());
		View top = topOfFeedAfterReturn();
		// Three rows, as after the single post in the first test, so the cancelled attempt saved
		// nothing.
		assertEquals(3, feed().getAdapter().getCount());
		assertEquals("一切尽在不言中...", text(top, R.id.ishow_msg_content));
		assertLoaded((ImageView) ((GridView) top.findViewById(R.id.gridView)).getChildAt(0).findViewById(R.id.iv_user_img));
	}

	@Test
	public void aShowTheServiceDoesNotSaveStaysOnTheScreenToSendAgain() throws Exception {
		openNewShow();
		// The static base address of the service calls; with a path appended that the backend does
		// not know, each call is answered with 404.
		String service = ShowFragment.ANDROID_TEST_IP;
		((TextView) screen.findViewById(R.id.rl_show_content)).setText("今天小明自己整理了书包");
		ShowFragment.ANDROID_TEST_IP = service + "gone/";
		send();
		assertEquals("爱秀发表失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// with a photo: the upload goes through, the save then finds no service
		ShowFragment.ANDROID_TEST_IP = service;
		takePhoto();
		send();
		// Changed only after send, so only the calls made after this point miss the service.
		ShowFragment.ANDROID_TEST_IP = service + "gone/";
		AppTestSupport.waitFor(() -> popupView(R.id.btn_cancel_upload) == null);
		assertEquals("爱秀发表失败，请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		// The failed save keeps the photo for the next send.
		assertEquals(1, Bimp.tempSelectBitmap.size());

		// The static outlives the test, so the working address is put back before the last send.
		ShowFragment.ANDROID_TEST_IP = service;
		send();
		AppTestSupport.waitFor(() -> screen.isFinishing());
		assertEquals("新的图片爱秀发表成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("今天小明自己整理了书包", text(topOfFeedAfterReturn(), R.id.ishow_msg_content));
	}

	@Test
	public void closingTheScreenStopsItsLocationUpdates() throws Exception {
		openNewShow();
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// Counted after the screen opened, so the screen's own listener is included.
		int listening = shadowOf(locations).getLocationUpdateListeners().size();
		screen.findViewById(R.id.header_btn_back).performClick();
		assertTrue(screen.isFinishing());
		// Destroying the screen must remove its listener, leaving one fewer than before.
		controller.pause().stop().destroy();
		assertEquals(listening - 1, shadowOf(locations).getLocationUpdateListeners().size());
	}

	@Test
	public void leavingWithUnsavedContentAsksFirst() throws Exception {
		openNewShow();
		((TextView) screen.findViewById(R.id.rl_show_content)).setText("还没写完");
		screen.findViewById(R.id.header_btn_back).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("现在暂时不发表爱秀，清除内容？", text(confirm.getWindow().getDecorView(), R.id.message));
		// Declining the question keeps the screen and the typed text.
		confirm.findViewById(R.id.negativeButton).performClick();
		assertFalse(screen.isFinishing());
		assertEquals("还没写完", shown(R.id.rl_show_content));

		// The hardware back key asks the same question; confirming it finishes the screen and
		// clears the text.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("", shown(R.id.rl_show_content));
	}
}
