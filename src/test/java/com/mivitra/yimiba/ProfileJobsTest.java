/*
 * Exercises the user's own profile, other users' profiles, follows, praise and their paged lists
 * against the stub BackendServer. Tests seed the server directly, or through the app's UserService
 * and RecordService calls with an Answer callback. They switch accounts with login so that one
 * user can act on another. They then open activities and wait on rendered text, toasts and stored
 * server state. Answer.await blocks on a result where order matters, while some steps only idle
 * for a set time.
 */
package com.mivitra.yimiba;

import static com.mivitra.yimiba.Backend.click;
import static com.mivitra.yimiba.Backend.clickInDialog;
import static com.mivitra.yimiba.Backend.controller;
import static com.mivitra.yimiba.Backend.start;
import static com.mivitra.yimiba.Backend.startNext;
import static com.mivitra.yimiba.Backend.toast;
import static com.mivitra.yimiba.Backend.type;
import static com.mivitra.yimiba.Screens.loadedRows;
import static com.mivitra.yimiba.Screens.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.framework.common.utils.IImageUtil;
import com.mivitra.yimiba.Backend.Answer;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.module.aas.activity.LoginActivity;
import com.mivitra.yimiba.module.my.activity.ModifyNicknameActivity;
import com.mivitra.yimiba.module.my.activity.ModifySignatureActivity;
import com.mivitra.yimiba.module.my.activity.MyAccountInfoActivity;
import com.mivitra.yimiba.module.my.activity.MyInfoActivity;
import com.mivitra.yimiba.module.my.activity.MyPraiseActivity;
import com.mivitra.yimiba.module.user.activity.FansActivity;
import com.mivitra.yimiba.module.user.activity.FocusActivity;
import com.mivitra.yimiba.module.user.activity.UserInfoActivity;
import com.mivitra.yimiba.module.user.activity.UserPartakeRecordActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import stub.server.BackendServer;

/** Jobs 37-48: my profile and its edits, other users' profiles, follows, praise and their lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class ProfileJobsTest extends AppTest {
	/**
	 * Server ids of the two accounts registered before each test.
	 */
	private long me, other;

	@Before
	public void addTwoUsers() throws Exception {
		me = server.addUser("13800000001", "pw", "我");
		other = server.addUser("13800000002", "pw", "他");
	}

	/**
	 * Reads a TextView's text by view id. A view of any other type throws ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Sets only the id on a fresh User, so the opened screen must fetch the nickname, counts and
	 * posts itself.
	 */
	private UserInfoActivity profileOf(long id) {
		User user = new User();
		user.setId(id);
		return start(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("user", user));
	}

	@Test
	public void myProfileShowsMyCountsAndMyPosts() {
		// One passed record owned by me is what gives a publish count of 1.
		server.addPassedRecord(me, 1, "我的段子", null, 0, 0);
		// Logged in as other, this follows and praises me, so my fans and praise counts become 1.
		// The idle lets both calls finish before switching back. praise takes the id as an int.
		login("13800000002", "pw");
		controller().getServiceManager().getUserService().focus(true, me, new Answer());
		controller().getServiceManager().getUserService().praise(true, (int) me, new Answer());
		Backend.idle(1000);
		login("13800000001", "pw");
		MyInfoActivity info = start(MyInfoActivity.class, null);
		// Waits for the fans count, which shows the profile data has arrived before the other
		// counts are read.
		Backend.waitFor(() -> text(info, R.id.fans_count_txt).equals("1"));
		assertEquals("1", text(info, R.id.praise_count_txt));
		assertEquals("1", text(info, R.id.publish_count_txt));
		assertEquals("我", text(info, R.id.my_info_nickname));
		Backend.waitFor(() -> rowTexts(info, R.id.content_txt).equals(Arrays.asList("我的段子")));
	}

	@Test
	public void myRecordListsOpenInFullByType() {
		server.addPassedRecord(me, 1, "段子", null, 0, 0);
		server.addPassedRecord(me, 4, "视频", "record/v.mp4", 40, 30);
		login("13800000001", "pw");
		MyInfoActivity info = start(MyInfoActivity.class, null);
		// The publish block opens the full list with userRecordType 0. It lists both records, the
		// later video first.
		click(info, R.id.publish_layout);
		UserPartakeRecordActivity all = startNext(UserPartakeRecordActivity.class);
		assertEquals(0, all.getIntent().getIntExtra("userRecordType", -1));
		Backend.waitFor(() -> rowTexts(all, R.id.content_txt).equals(Arrays.asList("视频", "段子")));
		// Tapping joke_txt filters the list down to the text record.
		click(all, R.id.joke_txt);
		Backend.idle(500);
		Backend.waitFor(() -> rowTexts(all, R.id.content_txt).equals(Arrays.asList("段子")));

		long collected = server.addPassedRecord(other, 1, "收藏的段子", null, 0, 0);
		controller().getServiceManager().getRecordService().collect(collected, true, new Answer());
		Backend.idle(1000);
		UserPartakeRecordActivity collects = start(UserPartakeRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				UserPartakeRecordActivity.class).putExtra("userRecordType", 3).putExtra("user", controller().getLoginUser()));
		Backend.waitFor(() -> rowTexts(collects, R.id.content_txt).equals(Arrays.asList("收藏的段子")));
	}

	@Test
	public void changeMyAvatarWithAPickedAndCroppedPhoto() throws Exception {
		// Installed before picking, so media.add returns a URI backed by a file the test can
		// write.
		TestMediaStore media = TestMediaStore.install();
		login("13800000001", "pw");
		MyAccountInfoActivity account = start(MyAccountInfoActivity.class, null);
		click(account, R.id.avatar_layout);
		clickInDialog("相册");
		Uri picked = media.add(".jpg");
		IImageUtil.saveImage(Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565), media.path(picked));
		ShadowActivity shadow = shadowOf(account);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// Returning the picked URI makes the screen start a crop on that same URI.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// After the 200x200 crop bitmap comes back, the login user and the server hold the same
		// avatar URL, and fetching that URL yields bytes.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565)));
		toast("修改成功");
		String avatar = controller().getLoginUser().getAvatar();
		assertTrue(avatar.startsWith("http://avatars.example/head/"));
		assertEquals(avatar, server.user(me).avatar);
		assertTrue(Backend.bytes(avatar).length > 0);
	}

	@Test
	public void changeMyNicknameGenderAndSignature() {
		login("13800000001", "pw");
		ModifyNicknameActivity nickname = start(ModifyNicknameActivity.class, null);
		// An empty nickname is refused with a toast and the screen stays open. A non-empty one
		// saves and finishes it.
		type(nickname, R.id.nicename_edit, "");
		click(nickname, R.id.right_txt);
		toast("请输入昵称");
		type(nickname, R.id.nicename_edit, "新名字");
		click(nickname, R.id.right_txt);
		toast("修改成功");
		assertTrue(nickname.isFinishing());

		MyAccountInfoActivity account = start(MyAccountInfoActivity.class, null);
		assertEquals("新名字", text(account, R.id.nickname_txt));
		click(account, R.id.gender_layout);
		clickInDialog("女");
		toast("修改成功");
		assertEquals("女", text(account, R.id.gender_txt));

		ModifySignatureActivity signature = start(ModifySignatureActivity.class, null);
		type(signature, R.id.modify_signature_edit, "天天开心");
		click(signature, R.id.right_txt);
		toast("修改成功");
		BackendServer.User stored = server.user(me);
		// The server must hold all three edits, with gender 1 after 女 was chosen.
		assertEquals(Arrays.asList("新名字", 1, "天天开心"), Arrays.asList(stored.nickname, stored.gender, stored.signature));
		assertEquals("天天开心", controller().getLoginUser().getSignature());
	}

	@Test
	public void seeWhoPraisedMePageByTenAndFollowThemBack() {
		// Twelve users praise me. For i=0 it reuses other's phone. Each later i registers
		// "1370000000" plus two digits, so i=5 gives 137000000005.
		for (int i = 0; i < 12; i++) {
			String praiser = i == 0 ? "13800000002" : "1370000000" + String.format("%02d", i);
			if (i > 0) {
				server.addUser(praiser, "pw", "粉丝" + i);
			}
			login(praiser, "pw");
			Answer praised = new Answer();
			controller().getServiceManager().getUserService().praise(true, (int) me, praised);
			// await blocks until each praise has finished before the next login switches account.
			praised.await();
		}
		login("13800000001", "pw");
		MyInfoActivity info = start(MyInfoActivity.class, null);
		click(info, R.id.praise_layout);
		MyPraiseActivity praise = startNext(MyPraiseActivity.class);
		// The list loads ten rows first, and scrolling to the end pulls in the remaining two.
		Backend.waitFor(() -> loadedRows(praise) == 10);
		Screens.scrollToEnd(praise);
		Backend.waitFor(() -> loadedRows(praise) == 12);
		// The first to praise comes last, after the pull-up.
		Backend.waitFor(() -> Screens.row(praise, R.id.nickname_txt, "他") != null);
		// Following back from the row raises my focus count to 1.
		Backend.clickView(Screens.row(praise, R.id.nickname_txt, "他").findViewById(R.id.focus_btn));
		toast("关注成功");
		assertEquals(1, controller().getLoginUser().getFocusCount());
	}

	@Test
	public void anotherUsersProfileAndTheirPosts() {
		server.addPassedRecord(other, 1, "他的段子", null, 0, 0);
		UserInfoActivity profile = profileOf(other);
		Backend.waitFor(() -> text(profile, R.id.my_info_nickname).equals("他"));
		assertEquals("1", text(profile, R.id.publish_count_txt));
		Backend.waitFor(() -> rowTexts(profile, R.id.content_txt).equals(Arrays.asList("他的段子")));
		// Rebuilt by the system (as on a rotation), it lists the same user's posts.
		ActivityController<UserInfoActivity> rebuilt = Robolectric.buildActivity(UserInfoActivity.class, profile.getIntent()).setup();
		rebuilt.recreate();
		Backend.waitFor(() -> rowTexts(rebuilt.get(), R.id.content_txt).equals(Arrays.asList("他的段子")));
		// The original screen still opens the full posts list for other.
		click(profile, R.id.publish_layout);
		UserPartakeRecordActivity posts = startNext(UserPartakeRecordActivity.class);
		Backend.waitFor(() -> rowTexts(posts, R.id.content_txt).equals(Arrays.asList("他的段子")));
	}

	@Test
	public void followAndUnfollowNeedALogin() {
		UserInfoActivity anonymous = profileOf(other);
		// Logged out, the follow button toasts a login prompt and opens LoginActivity.
		click(anonymous, R.id.focus_img);
		toast("请先登录");
		startNext(LoginActivity.class);

		login("13800000001", "pw");
		UserInfoActivity profile = profileOf(other);
		click(profile, R.id.focus_img);
		toast("关注成功");
		assertEquals(1, controller().getLoginUser().getFocusCount());
		// A second tap unfollows, taking my focus count back to 0 and leaving other with an empty
		// fans list.
		click(profile, R.id.focus_img);
		toast("取消关注成功");
		assertEquals(0, controller().getLoginUser().getFocusCount());
		Answer fans = new Answer();
		controller().getServiceManager().getUserService().getFansList(other, 0, fans);
		assertTrue(((java.util.List<?>) fans.await().result).isEmpty());
	}

	@Test
	public void praiseAndUnpraiseAUser() {
		login("13800000001", "pw");
		UserInfoActivity profile = profileOf(other);
		// Lets the profile load its counts before the first tap.
		Backend.idle(600);
		// Each tap toggles the praise, so the shown count goes from 0 to 1 and back to 0.
		click(profile, R.id.praise_my_layout);
		toast("点赞成功");
		assertEquals("1", text(profile, R.id.praise_count_txt));
		click(profile, R.id.praise_my_layout);
		toast("取消点赞成功");
		assertEquals("0", text(profile, R.id.praise_count_txt));
	}

	@Test
	public void followingAndFansListsPageByTen() {
		// Twelve new users each follow other. Their phones run from 137000000000 to 137000000011
		// and their nicknames from 粉丝0 to 粉丝11.
		for (int i = 0; i < 12; i++) {
			server.addUser("1370000000" + String.format("%02d", i), "pw", "粉丝" + i);
			login("1370000000" + String.format("%02d", i), "pw");
			controller().getServiceManager().getUserService().focus(true, other, new Answer());
			Backend.idle(600);
		}
		UserInfoActivity profile = profileOf(other);
		Backend.waitFor(() -> text(profile, R.id.fans_count_txt).equals("12"));
		click(profile, R.id.fans_layout);
		FansActivity fans = startNext(FansActivity.class);
		Backend.waitFor(() -> loadedRows(fans) == 10);
		// The last to follow, 粉丝11, heads the first page of ten.
		assertEquals("粉丝11", rowTexts(fans, R.id.nickname_txt).get(0));
		Screens.scrollToEnd(fans);
		Backend.waitFor(() -> loadedRows(fans) == 12);

		// A user just added follows no one, so their focus list loads no rows.
		click(profileOf(server.addUser("13600000000", "pw", "新人")), R.id.focus_layout);
		FocusActivity focus = startNext(FocusActivity.class);
		Backend.idle(600);
		assertFalse(loadedRows(focus) > 0);
	}
}
