/*
 * Drives the home screen, chat banner, publish menu, chat room and room settings through
 * Robolectric against the server field from AppTest. Each test starts activities with the Backend
 * helpers, then lets queued work run with Backend.idle or Backend.waitFor before it checks views,
 * dialogs, shared preferences and started intents. The @Before step registers two accounts, and
 * other's id serves as the chat sender and as the expected profile id. The helpers build on one
 * another: home starts HomeActivity and idles, chatRoom clicks the room tab on top of that, and
 * roomList and lastRoomRow read the ConversationFragment list inside that screen.
 */
package com.mivitra.yimiba;

import static com.mivitra.yimiba.Backend.click;
import static com.mivitra.yimiba.Backend.clickInDialog;
import static com.mivitra.yimiba.Backend.controller;
import static com.mivitra.yimiba.Backend.start;
import static com.mivitra.yimiba.Backend.startNext;
import static com.mivitra.yimiba.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.utils.IImageUtil;
import com.framework.library.photoview.PhotoViewDialog;
import com.mivitra.yimiba.common.view.AppDialog;
import com.mivitra.yimiba.logic.manager.CacheManager;
import com.mivitra.yimiba.module.LaunchActivity;
import com.mivitra.yimiba.module.aas.activity.LoginActivity;
import com.mivitra.yimiba.module.main.activity.HomeActivity;
import com.mivitra.yimiba.module.main.dialog.PublishRecordDialog;
import com.mivitra.yimiba.module.main.dialog.WelcomeDialog;
import com.mivitra.yimiba.module.main.fragment.MyFragment;
import com.mivitra.yimiba.module.showroom.activity.ShowFragment;
import com.mivitra.yimiba.module.showroom.activity.ShowSettingActivity;
import com.mivitra.yimiba.module.user.activity.UserInfoActivity;
import com.mivitra.yimiba.common.service.VersionUpdateService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** Jobs 1-4 and 49-51: the cold start, home tabs, the chat banner, the publish menu and the chat room. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class HomeChatJobsTest extends AppTest {
	/**
	 * Server ids of the two accounts. other is used as the RongIM target and sender, and as the id
	 * expected on the profile opened from a chat row.
	 */
	private long me, other;

	/**
	 * Runs before each test, so every test starts with both phone numbers registered under the
	 * password that its login calls use.
	 */
	@Before
	public void addTwoUsers() throws Exception {
		me = server.addUser("13800000001", "pw", "我");
		other = server.addUser("13800000002", "pw", "他");
	}

	/**
	 * Scans the fragments the support FragmentManager holds and returns the first instance of
	 * type, or null if none is attached. Callers that call getView on the result throw
	 * NullPointerException when the fragment is missing.
	 */
	private static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	/** The home screen after its welcome, logged in or not. */
	private static HomeActivity home() {
		HomeActivity home = start(HomeActivity.class, null);
		Backend.idle(3600);
		return home;
	}

	private static HomeActivity chatRoom() {
		HomeActivity home = home();
		View tab = home.findViewById(R.id.tab_xiuchang_layout);
		// Asserts the tab was laid out with a non-zero size before it is clicked, so a layout
		// problem fails here rather than later in the room checks.
		assertTrue(tab.getWidth() > 0 && tab.getHeight() > 0);
		click(home, R.id.tab_xiuchang_layout);
		// Gives the room fragment time to load before callers look up the ConversationFragment.
		Backend.idle(2500);
		return home;
	}

	private static ListView roomList(HomeActivity home) {
		// Takes the first ListView inside the conversation fragment's view. This throws
		// NullPointerException if that fragment is not attached.
		return Screens.first(fragment(home, ConversationFragment.class).getView(), ListView.class);
	}

	private static String lastRoomRow(HomeActivity home) {
		ListView list = roomList(home);
		// Lets pending list updates run, so the newest row is laid out before it is read.
		Backend.idle(100);
		ViewGroup row = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
		// The row's second child holds the shown text, for example 我：你好 after sending 你好: the
		// sender name, a full-width colon, then the body. ViewGroup.getChildAt returns null for
		// index -1, so an empty list gives null.
		return row == null ? null : ((TextView) row.getChildAt(1)).getText().toString();
	}

	@Test
	public void coldStartWelcomesConnectsTheChatAndOffersANewVersion() {
		// Logs in first so the launch path finds a stored user to connect to chat. The newer
		// latestVersion on the server makes the update check offer an upgrade.
		login("13800000001", "pw");
		server.latestVersion = "1.1";
		LaunchActivity launch = start(LaunchActivity.class, null);
		// Starts HomeActivity from the intent that LaunchActivity fired, following the real launch
		// hand-off.
		HomeActivity home = start(HomeActivity.class, shadowOf(launch).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog() instanceof WelcomeDialog && ShadowDialog.getLatestDialog().isShowing());
		// The welcome dialog must later give way to an AppDialog, and by then the chat connection
		// is expected to be up.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppDialog);
		assertTrue(controller().getLoginUser().isConnect());
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("版本检测", ((TextView) update.findViewById(R.id.dialog_title)).getText().toString());
		// Accepting the update starts VersionUpdateService, with the APK URL the server reports
		// passed in its intent.
		clickInDialog("立即更新");
		Intent service = shadowOf(home).getNextStartedService();
		assertEquals("http://download.example/version/yimiba.apk", service.getStringExtra(VersionUpdateService.APK_URL));
	}

	@Test
	public void homeTabsAndTheFullScreenChat() {
		login("13800000001", "pw");
		HomeActivity home = chatRoom();
		assertEquals(HomeActivity.TAB_SHOW, home.selectTab);
		// A second click on the room tab, which is already selected, enters full screen: the
		// footer hides and the room's exit button shows.
		click(home, R.id.tab_xiuchang_layout);
		assertEquals(View.GONE, home.findViewById(R.id.foot_home_layout).getVisibility());
		View exit = fragment(home, ShowFragment.class).getView().findViewById(R.id.left_btn);
		assertEquals(View.VISIBLE, exit.getVisibility());
		// Back while in full screen only leaves full screen, bringing the footer back and hiding
		// the exit button.
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, home.findViewById(R.id.foot_home_layout).getVisibility());
		assertEquals(View.GONE, exit.getVisibility());

		click(home, R.id.tab_ranking_layout);
		assertEquals(HomeActivity.TAB_RANKING, home.selectTab);
		// Back on the ranking tab starts a HOME-category intent to reach the launcher, and the
		// activity does not finish.
		home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(home.isFinishing());
	}

	@Test
	public void aChatMessageShowsABannerAndARedDotOnTheListTabs() {
		HomeActivity home = home();
		// Nobody is logged in here. deliver pushes an incoming message as if it came from the chat
		// service.
		RongIM.getInstance().deliver(String.valueOf(other), textFrom(other, "他", "大家好"));
		Backend.idle(200);
		// The room tab's red dot and the banner both appear, and the banner shows the sender name,
		// a full-width colon and the body.
		assertEquals(View.VISIBLE, home.findViewById(R.id.show_notify).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.msgLayout).getVisibility());
		assertEquals("他：大家好", ((TextView) home.findViewById(R.id.msgTx)).getText().toString());
		// A sender without an avatar, as this app sends for such a user.
		TextMessage bare = new TextMessage("没有头像");
		bare.setUserInfo(new UserInfo(String.valueOf(other), "他", null));
		RongIM.getInstance().deliver(String.valueOf(other), bare);
		// Waits until the banner shows the second message, so a sender with a null avatar must
		// still update the text.
		Backend.waitFor(() -> "他：没有头像".equals(((TextView) home.findViewById(R.id.msgTx)).getText().toString()));
		// Tapping the banner jumps to the room tab and clears the red dot.
		click(home, R.id.msgLayout);
		assertEquals(HomeActivity.TAB_SHOW, home.selectTab);
		assertEquals(View.GONE, home.findViewById(R.id.show_notify).getVisibility());

		// commit writes at once. With notifySwitch and scrollSwitch both off, the next message
		// must raise neither the dot nor the banner.
		home.getSharedPreferences("show", 0).edit().putBoolean("notifySwitch", false).putBoolean("scrollSwitch", false).commit();
		click(home, R.id.tab_choice_layout);
		Backend.idle(4100);
		RongIM.getInstance().deliver(String.valueOf(other), textFrom(other, "他", "还在吗"));
		Backend.idle(200);
		assertEquals(View.GONE, home.findViewById(R.id.show_notify).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.msgLayout).getVisibility());
	}

	/**
	 * Builds an incoming text whose UserInfo carries an id, a name and an avatar URI, which is
	 * what the banner and the room rows render.
	 */
	private static TextMessage textFrom(long id, String name, String text) {
		TextMessage message = new TextMessage(text);
		message.setUserInfo(new UserInfo(String.valueOf(id), name, Uri.parse("http://avatars.example/head/x.jpg")));
		return message;
	}

	@Test
	public void thePublishMenuOffersItsFourEntries() {
		HomeActivity home = home();
		click(home, R.id.tab_my_layout);
		Backend.idle(300);
		Backend.clickInView(fragment(home, MyFragment.class).getView(), "发布");
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof PublishRecordDialog && menu.isShowing());
		// Only checks that each of the four entries is present, not what it opens.
		for (int id : new int[] { R.id.publish_photo_layout, R.id.publish_joke_layout, R.id.publish_video_layout, R.id.publish_reviewed_layout }) {
			assertNotNull(menu.findViewById(id));
		}
		// The cancel button closes the menu.
		Backend.clickView(menu.findViewById(R.id.cancel_btn));
		assertFalse(menu.isShowing());
	}

	@Test
	public void theChatRoomNeedsALoginAndTheRoomSwitchedOn() {
		// Logged out, the room shows a hint with a login button instead of a conversation.
		HomeActivity loggedOut = chatRoom();
		View hint = fragment(loggedOut, ShowFragment.class).getView();
		assertEquals(View.VISIBLE, hint.findViewById(R.id.hintLayout).getVisibility());
		assertEquals("登录", ((TextView) hint.findViewById(R.id.setting)).getText().toString());
		// Full screen and back with no room loaded: Back, then the exit button, bring the footer back.
		click(loggedOut, R.id.tab_xiuchang_layout);
		loggedOut.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.foot_home_layout).getVisibility());
		click(loggedOut, R.id.tab_xiuchang_layout);
		Backend.clickView(hint.findViewById(R.id.left_btn));
		assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.foot_home_layout).getVisibility());
		click(loggedOut, R.id.tab_ranking_layout);
		assertEquals(HomeActivity.TAB_RANKING, loggedOut.selectTab);
		click(loggedOut, R.id.tab_xiuchang_layout);
		// While logged out, the hint's button opens LoginActivity.
		Backend.clickView(hint.findViewById(R.id.setting));
		startNext(LoginActivity.class);

		login("13800000001", "pw");
		// Application and activity share the "show" preferences. With showSwitch off, the same
		// hint button reads 设置 and opens ShowSettingActivity.
		RuntimeEnvironment.getApplication().getSharedPreferences("show", 0).edit().putBoolean("showSwitch", false).commit();
		View closed = fragment(chatRoom(), ShowFragment.class).getView();
		assertEquals("设置", ((TextView) closed.findViewById(R.id.setting)).getText().toString());
		Backend.clickView(closed.findViewById(R.id.setting));
		startNext(ShowSettingActivity.class);
	}

	@Test
	public void chatSendCopyOpenAnImageAndAPortrait() throws Exception {
		login("13800000001", "pw");
		HomeActivity home = chatRoom();
		ConversationFragment room = fragment(home, ConversationFragment.class);
		assertNotNull(room);
		// Types into the chat input, which has the id android.R.id.edit, then sends. The newest
		// row shows the text under my nickname.
		type(home, android.R.id.edit, "你好");
		Backend.clickInView(room.getView(), "发送");
		assertEquals("我：你好", lastRoomRow(home));

		// The first row must be shown for the long press to reach it. Its menu entry copies the
		// message body to the clipboard.
		assertTrue(roomList(home).getChildAt(0).isShown());
		roomList(home).getChildAt(0).performLongClick();
		clickInDialog("复制消息");
		ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("你好", clipboard.getText().toString());

		// Writes a 50x50 picture into the image cache dir and returns it as the gallery pick. The
		// room then adds a row shown as [图片].
		File picture = new File(CacheManager.SD_IMAGE_DIR, "chat.jpg");
		IImageUtil.saveImage(Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565), picture.getPath());
		Backend.clickInView(room.getView(), "图片");
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		assertEquals("我：[图片]", lastRoomRow(home));
		// TestMediaStore maps the camera's output URI to a file path. This lets the test write the
		// photo in place before it returns RESULT_OK with no data.
		TestMediaStore media = TestMediaStore.install();
		Backend.clickInView(room.getView(), "拍照");
		Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		IImageUtil.saveImage(Bitmap.createBitmap(60, 40, Bitmap.Config.RGB_565), media.path(shot));
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals("我：[图片]", lastRoomRow(home));
		// The last message the chat service holds must point at that same output URI.
		Message last = RongIM.getInstance().messages.get(RongIM.getInstance().messages.size() - 1);
		assertEquals(shot, ((ImageMessage) last.getContent()).getLocalUri());
		ListView list = roomList(home);
		// Tapping the image row opens the photo viewer dialog.
		Backend.clickView(list.getChildAt(list.getChildCount() - 1));
		assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoViewDialog);
		ShadowDialog.getLatestDialog().dismiss();

		// other's message becomes the last row. Tapping that row's first child opens
		// UserInfoActivity, whose "user" extra must carry other's id.
		RongIM.getInstance().deliver(String.valueOf(other), textFrom(other, "他", "嗨"));
		Backend.idle(100);
		Backend.clickView(((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0));
		assertEquals(other, ((com.mivitra.yimiba.common.bean.User) startNext(UserInfoActivity.class).getIntent()
				.getSerializableExtra("user")).getId());
	}

	@Test
	public void roomSettingsAreSavedAndTheRoomSwitchTurnsTheOthersOff() {
		ShowSettingActivity settings = start(ShowSettingActivity.class, null);
		CheckBox show = (CheckBox) settings.findViewById(R.id.show);
		// On a fresh install the room switch starts checked.
		assertTrue(show.isChecked());
		// Tapping screen stores scrollSwitch as false. The default of true in the read means a
		// missing key would fail the assert.
		Backend.clickView(settings.findViewById(R.id.screen));
		assertFalse(settings.getSharedPreferences("show", 0).getBoolean("scrollSwitch", true));
		// Turning the room off stores showSwitch false, also turns notifySwitch off, and makes the
		// message row unclickable.
		Backend.clickView(show);
		assertFalse(settings.getSharedPreferences("show", 0).getBoolean("showSwitch", true));
		assertFalse(settings.getSharedPreferences("show", 0).getBoolean("notifySwitch", true));
		assertFalse(settings.findViewById(R.id.message).isClickable());
	}
}
