/*
 * Exercises the iShow feed tab of LexueMainActivity under Robolectric against a BackendServer,
 * with the parent logged in. Setup pins the default time zone to Asia/Shanghai and clears the
 * image loader's caches; teardown stops the server and restores the zone. openFeed must run first
 * in each test: it sets controller, main and feed, which row, reload and the assertions read. The
 * tests cover the rendered rows, the photo pager, like toggling (including delivery held in a
 * paused AsyncTask executor), comments and replies, and deleting with confirmation.
 */
package com.dradetra.istudy.fragment;

import static com.dradetra.istudy.AppTestSupport.popupView;
import static com.dradetra.istudy.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import com.dradetra.istudy.AppTestSupport;
import com.dradetra.istudy.LexueMainActivity;
import com.dradetra.istudy.R;
import com.dradetra.istudy.ishow.activity.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The iShow tab (tab 3 of LexueMainActivity): the feed, photos, likes, comments, delete and share. */
@RunWith(RobolectricTestRunner.class)
public class ShowFragmentTest {
	private BackendServer server;
	/**
	 * The default zone from before the test; tearDown restores it because TimeZone.setDefault is
	 * process-wide.
	 */
	private TimeZone zone;
	private ActivityController<LexueMainActivity> controller;
	private LexueMainActivity main;
	private ListView feed;

	@Before
	public void setUp() {
		zone = TimeZone.getDefault();
		// Shown dates such as 2015-04-27 10:00 depend on the default zone, so it is fixed here.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		server = AppTestSupport.startBackend();
		// the loader outlives the test's application: no photo may come from an earlier test
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	@After
	public void tearDown() {
		server.stop();
		TimeZone.setDefault(zone);
	}

	/** Logs the parent in and opens the tab as the user does: the bottom button 爱秀. */
	private void openFeed() throws Exception {
		AppTestSupport.logIn(AppTestSupport.PARENT_LOGIN, AppTestSupport.PARENT_PASSWORD);
		// The controller is kept so that reload can pause and resume this same activity.
		controller = Robolectric.buildActivity(LexueMainActivity.class).setup();
		main = controller.get();
		main.findViewById(R.id.button_ishow).performClick();
		// The wait needs both the list view to exist and at least one row to be laid out, since
		// the rows appear only after the server answers.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.lv_main) != null
				&& ((ListView) main.findViewById(R.id.lv_main)).getChildCount() > 0);
		feed = (ListView) main.findViewById(R.id.lv_main);
	}

	/** Leaves the screen and comes back: the feed is read again from the service. */
	private void reload() throws Exception {
		controller.pause().resume();
		// Idling runs the main-thread work queued by the resume.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of the feed's position, scrolled into view. */
	private View row(int position) {
		feed.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// The child index is the position minus the first visible one; position 1 with position 1
		// first visible gives child 0.
		return feed.getChildAt(position - feed.getFirstVisiblePosition());
	}

	/** The comments a row shows on screen: every one must be laid out inside the list's height. */
	private static List<String> shownComments(View row) {
		ListView list = (ListView) row.findViewById(R.id.comment_list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			// Items whose bottom lies below the list's height are clipped, so they are left out.
			if (item.getBottom() <= list.getHeight()) {
				shown.add(text(item, R.id.comment_content_text));
			}
		}
		return shown;
	}

	private static void assertLoaded(ImageView image) throws Exception {
		AppTestSupport.waitFor(() -> image.getDrawable() != null);
		// A drawable alone is not enough, because the lx_img_def_ishow placeholder would also end
		// the wait; the resource id must differ from it.
		assertNotEquals(R.drawable.lx_img_def_ishow, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void feedListsThePostsWithMyHeaderAndDeleteOnlyOnMine() throws Exception {
		openFeed();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ishow_head_view).getVisibility());
		assertEquals("小明妈妈", text(main.findViewById(R.id.top_header), R.id.ishow_owner_nick));
		assertEquals(View.VISIBLE, main.findViewById(R.id.right_btn_ishow).getVisibility());
		assertLoaded((ImageView) main.findViewById(R.id.ishow_owner_avatar));

		// newest first; the other parent's private post is not listed
		assertEquals(2, feed.getAdapter().getCount());
		View other = row(0);
		assertEquals("乐乐爸爸", text(other, R.id.ishow_author_name));
		assertEquals("乐乐今天学会了二十六个字母，继续加油！", text(other, R.id.ishow_msg_content));
		assertEquals("深圳市罗湖区", text(other, R.id.ishow_location));
		assertEquals("2015年4月27日", text(other, R.id.ishow_occur_date));
		assertEquals("2015-04-27 10:00", text(other, R.id.id_show_time));
		assertEquals("0", text(other, R.id.tv_love_cnt));
		// On another parent's post the delete button is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, other.findViewById(R.id.btn_show_delete).getVisibility());
		assertLoaded((ImageView) other.findViewById(R.id.ishow_author_image));

		View mine = row(1);
		assertEquals("小明妈妈", text(mine, R.id.ishow_author_name));
		assertEquals("小明的第一幅素描！", text(mine, R.id.ishow_msg_content));
		assertEquals("深圳市福田区", text(mine, R.id.ishow_location));
		assertEquals("2015年4月25日", text(mine, R.id.ishow_occur_date));
		assertEquals("1", text(mine, R.id.tv_love_cnt));
		// The count is 1 but the heart shows the unliked praise icon, so that like is not this
		// user's.
		assertEquals(R.drawable.lx_icon_s_msg_praise,
				shadowOf(mine.findViewById(R.id.iv_love_heart).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_show_delete).getVisibility());
		GridView photos = (GridView) mine.findViewById(R.id.gridView);
		// The grid shows two photos, and each must have left the placeholder.
		assertEquals(2, photos.getChildCount());
		assertLoaded((ImageView) photos.getChildAt(0).findViewById(R.id.iv_user_img));
		assertLoaded((ImageView) photos.getChildAt(1).findViewById(R.id.iv_user_img));
		assertEquals(Arrays.asList("乐乐爸爸: 画得真好！", "小明妈妈 回复 乐乐爸爸: 谢谢！"), shownComments(mine));
	}

	@Test
	public void aPhotoOpensFullScreenAndSwipesThroughThePostsPhotos() throws Exception {
		openFeed();
		GridView photos = (GridView) row(1).findViewById(R.id.gridView);
		// Clicking the second photo, index 1, must open the pager at that index with both URLs of
		// the post.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		Intent pager = shadowOf(main).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(Arrays.asList(server.baseUrl() + "img/show-1.png", server.baseUrl() + "img/show-2.png"),
				pager.getStringArrayListExtra("image_urls"));
		assertEquals(1, pager.getIntExtra("image_index", -1));

		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		TextView indicator = (TextView) viewer.findViewById(R.id.indicator);
		// The indicator is 1-based: index 1 of two photos reads 2/2.
		assertEquals("2/2", indicator.getText().toString());
		assertLoaded((ImageView) viewer.findViewById(R.id.pager).findViewById(R.id.image));
		// A left-to-right drag goes back one page; the last swipe, past the final photo, leaves
		// the indicator at 2/2.
		swipe(viewer, 50, 250);
		assertEquals("1/2", indicator.getText().toString());
		swipe(viewer, 250, 50);
		assertEquals("2/2", indicator.getText().toString());
		swipe(viewer, 250, 50);
		assertEquals("2/2", indicator.getText().toString());
	}

	/**
	 * Sends a down, four evenly spaced moves 10 ms apart and an up, all at y 200; from 50 to 250
	 * the moves pass through 100, 150, 200 and 250.
	 */
	private static void swipe(ImagePagerActivity viewer, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		viewer.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 4; i++) {
			viewer.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, 200, 0));
		}
		viewer.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void likeAndUnlikeToggleTheHeartAndTheServiceRecordsItAcrossACommentsRefresh() throws Exception {
		openFeed();
		// Tapping the heart on my post raises the count from 1 to 2 and switches to the loved
		// icon.
		row(1).findViewById(R.id.iv_love_heart).performClick();
		View mine = row(1);
		assertEquals("2", text(mine, R.id.tv_love_cnt));
		assertEquals(R.drawable.lx_ishow_icon_loved,
				shadowOf(mine.findViewById(R.id.iv_love_heart).getBackground()).getCreatedFromResId());
		// a comment refreshes the feed, which shows and toggles from what the service holds
		mine.findViewById(R.id.btn_comment_share).performClick();
		((EditText) popupView(R.id.et_comment_text)).setText("真棒");
		popupView(R.id.btn_add_comment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		mine = row(1);
		// After the refresh the values come from the server, so the like was recorded and not only
		// drawn.
		assertEquals("2", text(mine, R.id.tv_love_cnt));
		assertEquals(R.drawable.lx_ishow_icon_loved,
				shadowOf(mine.findViewById(R.id.iv_love_heart).getBackground()).getCreatedFromResId());

		mine.findViewById(R.id.iv_love_heart).performClick();
		// A second tap withdraws the like; the reload confirms that the server count is back to 1.
		assertEquals("1", text(row(1), R.id.tv_love_cnt));
		reload();
		mine = row(1);
		assertEquals("1", text(mine, R.id.tv_love_cnt));
		assertEquals(R.drawable.lx_icon_s_msg_praise,
				shadowOf(mine.findViewById(R.id.iv_love_heart).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aLoveIsSentInTheBackgroundAndKeptWhenTheRowIsBoundAgain() throws Exception {
		openFeed();
		// the background work is held until the test runs it
		List<Runnable> background = new ArrayList<Runnable>();
		// Each AsyncTask's work is queued in the list instead of running.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		row(0).findViewById(R.id.iv_love_heart).performClick();
		assertEquals(1, background.size());
		// Until the queued task runs, the count on the other parent's post stays 0.
		assertEquals("0", text(row(0), R.id.tv_love_cnt));
		background.remove(0).run();
		// Later tasks run inline, so the unlike below completes without being queued.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", text(row(0), R.id.tv_love_cnt));

		// scrolled off and back: the row is bound afresh, and its next tap takes the love back
		View again = feed.getAdapter().getView(0, null, feed);
		assertEquals("1", text(again, R.id.tv_love_cnt));
		assertEquals(R.drawable.lx_ishow_icon_loved,
				shadowOf(again.findViewById(R.id.iv_love_heart).getBackground()).getCreatedFromResId());
		again.findViewById(R.id.iv_love_heart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		reload();
		// After the reload the server count is 0 again, so the tap on the rebuilt row withdrew the
		// love.
		assertEquals("0", text(row(0), R.id.tv_love_cnt));
	}

	@Test
	public void commentAndReplyShowUnderThePost() throws Exception {
		openFeed();
		row(0).findViewById(R.id.btn_comment_share).performClick();
		EditText box = (EditText) popupView(R.id.et_comment_text);
		box.setText("加油！");
		popupView(R.id.btn_add_comment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Null means the comment popup closed after sending.
		assertNull(popupView(R.id.et_comment_text));
		assertEquals(Arrays.asList("小明妈妈: 加油！"), shownComments(row(0)));

		ListView comments = (ListView) row(1).findViewById(R.id.comment_list);
		// Tapping an existing comment opens the box as a reply to that comment's author.
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		box = (EditText) popupView(R.id.et_comment_text);
		assertEquals("回复 乐乐爸爸:", box.getHint().toString());
		box.setText("下次画小狗");
		popupView(R.id.btn_add_comment).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> expected = Arrays.asList("乐乐爸爸: 画得真好！", "小明妈妈 回复 乐乐爸爸: 谢谢！",
				"小明妈妈 回复 乐乐爸爸: 下次画小狗");
		// The reply is added after the two existing comments as author 回复 target: text.
		assertEquals(expected, shownComments(row(1)));

		reload();
		// After the reload both lists are read from the server, so the comments were stored there.
		assertEquals(Arrays.asList("小明妈妈: 加油！"), shownComments(row(0)));
		assertEquals(expected, shownComments(row(1)));
	}

	@Test
	public void deletingMyPostAsksFirstAndCancelKeepsIt() throws Exception {
		openFeed();
		row(1).findViewById(R.id.btn_show_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("删除爱秀，伤得起吗？", text(confirm.getWindow().getDecorView(), R.id.message));
		// The negative button closes the dialog and keeps both posts.
		confirm.findViewById(R.id.negativeButton).performClick();
		assertFalse(confirm.isShowing());
		assertEquals(2, feed.getAdapter().getCount());

		row(1).findViewById(R.id.btn_show_delete).performClick();
		// Confirming with the positive button deletes the post; idling lets the list update.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, feed.getAdapter().getCount());
		// Only the other parent's post remains, now at position 0.
		assertEquals("乐乐爸爸", text(row(0), R.id.ishow_author_name));
		reload();
		assertEquals(1, feed.getAdapter().getCount());
	}
}
