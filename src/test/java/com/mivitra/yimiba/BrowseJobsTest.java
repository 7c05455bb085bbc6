/*
 * Robolectric tests of the browsing screens: the home lists and their tabs, media rows, the photo
 * viewer, comments, votes, the more menu and sharing. Each test seeds passed records for one
 * author on the server, opens a list screen and finds rows by their content text through Screens.
 * It then checks the server's counters and the rows' views. The tall h2400dp screen lays out more
 * rows at once, so the row lookups can reach records a shorter screen would leave off screen.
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
import static com.mivitra.yimiba.Screens.row;
import static com.mivitra.yimiba.Screens.rowTexts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.framework.common.utils.IImageUtil;
import com.framework.library.photoview.PhotoViewDialog;
import com.mivitra.yimiba.common.bean.Media;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.logic.manager.CacheManager;
import com.mivitra.yimiba.module.aas.activity.LoginActivity;
import com.mivitra.yimiba.module.main.activity.CommentActivity;
import com.mivitra.yimiba.module.main.activity.HomeActivity;
import com.mivitra.yimiba.module.main.activity.HotRankingActivity;
import com.mivitra.yimiba.module.main.activity.RandomActivity;
import com.mivitra.yimiba.module.my.activity.MyInfoActivity;
import com.mivitra.yimiba.module.setting.activity.SettingActivity;
import com.mivitra.yimiba.module.user.activity.UserInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 16-29: the lists, media in rows, photos, comments, votes, collect, report and share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class BrowseJobsTest extends AppTest {
	/**
	 * Id of the user who owns the seeded records; it is added before each test.
	 */
	private long author;

	@Before
	public void addAnAuthor() throws Exception {
		author = server.addUser("13800000001", "pw", "作者");
	}

	/** The home screen once its 精选 list shows. */
	private HomeActivity home() {
		HomeActivity home = start(HomeActivity.class, null);
		// Waits for the first list to show rows, then idles so that follow-up work on the first
		// page runs before the test clicks.
		Backend.waitFor(() -> !rowTexts(home, R.id.content_txt).isEmpty());
		Backend.idle(3500);
		return home;
	}

	private static void tab(Activity activity, int id) {
		click(activity, id);
		Backend.idle(800);
	}

	private long photo(String content) throws Exception {
		File file = new File(CacheManager.SD_CACHE_DIR, "photo.jpg");
		// Writes a real 40x30 JPEG and serves its bytes, so that loading and saving the photo move
		// actual image data; the record's size matches the bitmap.
		IImageUtil.saveImage(Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565), file.getPath());
		server.putFile("record/photo.jpg", Files.readAllBytes(file.toPath()));
		return server.addPassedRecord(author, 2, content, "record/photo.jpg", 40, 30);
	}

	@Test
	public void choiceListPagesByTenAndFiltersByTypeTab() throws Exception {
		photo("图片");
		// Twelve text records plus the photo make thirteen: the first page holds ten, and the
		// newest text record, 段子11, comes first.
		for (int i = 0; i < 12; i++) {
			server.addPassedRecord(author, 1, "段子" + i, null, 0, 0);
		}
		HomeActivity home = home();
		assertEquals(10, loadedRows(home));
		assertEquals("段子11", rowTexts(home, R.id.content_txt).get(0));
		// Scrolling to the end loads the second page of three.
		Screens.scrollToEnd(home);
		Backend.waitFor(() -> loadedRows(home) == 13);

		tab(home, R.id.photo_txt);
		Backend.waitFor(() -> rowTexts(home, R.id.content_txt).equals(Arrays.asList("图片")));
		// Pages the pager let go of and brings back still show their rows.
		tab(home, R.id.audio_txt);
		Backend.waitFor(() -> rowTexts(home, R.id.content_txt).isEmpty());
		tab(home, R.id.all_txt);
		// No wait here: the all tab shows its thirteen rows at once, without reloading from the
		// first page.
		assertEquals(13, loadedRows(home));
		assertEquals("段子11", rowTexts(home, R.id.content_txt).get(0));
		tab(home, R.id.photo_txt);
		assertEquals(Arrays.asList("图片"), rowTexts(home, R.id.content_txt));
	}

	@Test
	public void eachListTabAsksForItsOwnOrder() {
		long liked = server.addPassedRecord(author, 1, "赞多", null, 0, 0);
		long disliked = server.addPassedRecord(author, 1, "踩多", null, 0, 0);
		long newest = server.addPassedRecord(author, 1, "最新", null, 0, 0);
		server.record(liked).likes.addAll(Arrays.asList("a", "b"));
		server.record(disliked).dislikes.add("a");
		// Seeded votes: 赞多 has two likes, 最新 one like, and 踩多 one dislike and no likes.
		server.record(newest).likes.add("a");

		HomeActivity home = home();
		// The choice list leaves out 踩多. The newest tab shows all three in reverse order of
		// creation, and the ranking sorts by likes: 2, 1, 0.
		assertEquals(Arrays.asList("最新", "赞多"), rowTexts(home, R.id.content_txt));
		tab(home, R.id.tab_newest_layout);
		Backend.waitFor(() -> rowTexts(home, R.id.content_txt).equals(Arrays.asList("最新", "踩多", "赞多")));
		tab(home, R.id.tab_ranking_layout);
		Backend.waitFor(() -> rowTexts(home, R.id.content_txt).equals(Arrays.asList("赞多", "最新", "踩多")));

		// Built through Robolectric directly, so the same controller can recreate it below.
		ActivityController<HotRankingActivity> ranking = Robolectric.buildActivity(HotRankingActivity.class).setup();
		Backend.waitFor(() -> rowTexts(ranking.get(), R.id.content_txt).equals(Arrays.asList("赞多", "最新", "踩多")));
		// Rebuilt by the system (as on a rotation), its lists keep their order.
		ranking.recreate();
		Backend.waitFor(() -> rowTexts(ranking.get(), R.id.content_txt).equals(Arrays.asList("赞多", "最新", "踩多")));
		RandomActivity random = start(RandomActivity.class, new Intent(RuntimeEnvironment.getApplication(), RandomActivity.class)
				.putExtra("selectType", 0));
		// The random screen has no fixed order, so only the set of rows is compared.
		Backend.waitFor(() -> new HashSet<>(rowTexts(random, R.id.content_txt)).equals(new HashSet<>(Arrays.asList("赞多", "最新", "踩多"))));
	}

	@Test
	public void audioAndVideoRowsPlayAndCountTheirPlays() {
		long audio = server.addPassedRecord(author, 3, "歌", "record/a.mp3", 40, 30);
		server.record(audio).duration = 5;
		long video = server.addPassedRecord(author, 4, "片", "record/v.mp4", 40, 30);
		// Gives the shadow media player a 5000 ms length for the audio address, so preparing that
		// source succeeds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media-cdn.example/record/a.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
		HomeActivity home = home();

		tab(home, R.id.audio_txt);
		Backend.waitFor(() -> row(home, "歌") != null);
		Backend.clickView(row(home, "歌").findViewById(R.id.play_btn));
		// The server's play count rises when playback starts.
		Backend.waitFor(() -> server.record(audio).playCount == 1);
		assertTrue(controller().getMediaPlayerManager().isPlaying());
		// While playing, the row hides its audio image.
		assertEquals(View.GONE, row(home, "歌").findViewById(R.id.audio_img).getVisibility());
		// A second tap on the same button pauses.
		Backend.clickView(row(home, "歌").findViewById(R.id.play_btn));
		assertFalse(controller().getMediaPlayerManager().isPlaying());
		// A pause ends the row's progress loop: the main looper runs dry.
		Backend.waitFor(() -> shadowMainLooper().getNextScheduledTaskTime().isZero());
		// A third tap resumes playback.
		Backend.clickView(row(home, "歌").findViewById(R.id.play_btn));
		assertTrue(controller().getMediaPlayerManager().isPlaying());

		tab(home, R.id.video_txt);
		assertFalse("switching tabs stops the audio", controller().getMediaPlayerManager().isPlaying());
		Backend.waitFor(() -> row(home, "片") != null);
		View player = row(home, "片").findViewById(R.id.video_play_view);
		Backend.clickView(player);
		Backend.waitFor(() -> server.record(video).playCount == 1);
		assertTrue(((VideoView) player.findViewById(R.id.videoview)).isPlaying());
		tab(home, R.id.all_txt);
		// Leaving the video tab stops the video too.
		assertFalse(((VideoView) player.findViewById(R.id.videoview)).isPlaying());
	}

	@Test
	public void aPhotoOpensFullScreenAndSavesFromTheImageCache() throws Exception {
		photo("图片");
		// This record's file is not on the server, so saving its photo fails.
		server.addPassedRecord(author, 2, "没有文件", "record/missing.jpg", 40, 30);
		HomeActivity home = home();
		tab(home, R.id.photo_txt);
		Backend.waitFor(() -> row(home, "没有文件") != null && row(home, "图片") != null);
		Backend.clickView(row(home, "没有文件").findViewById(R.id.image_view));
		// The fixed idle lets the failed image load finish before download is tapped.
		Backend.idle(1000);
		Backend.clickView(ShadowDialog.getLatestDialog().findViewById(R.id.download_btn));
		toast("图片保存失败");
		ShadowDialog.getLatestDialog().dismiss();
		Backend.clickView(row(home, "图片").findViewById(R.id.image_view));
		PhotoViewDialog dialog = (PhotoViewDialog) ShadowDialog.getLatestDialog();
		String url = "http://media-cdn.example/record/photo.jpg";
		// Download copies from the image loader's disk cache, so the test waits until the file is
		// cached.
		Backend.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url).exists());
		Backend.clickView(dialog.findViewById(R.id.download_btn));
		toast("图片已经保存在:SD卡/YiMiBa/save");
		File[] saved = new File(CacheManager.SD_SAVE_DIR).listFiles((d, name) -> name.endsWith(".jpg"));
		assertEquals(1, saved.length);
		// The saved file must match what the server served, byte for byte.
		assertArrayEquals(server.file("record/photo.jpg"), Files.readAllBytes(saved[0].toPath()));

		Backend.clickView(dialog.findViewById(R.id.share_btn));
		// Sharing from the photo dialog goes through the platform choice dialog.
		clickInDialog("朋友圈");
		toast("分享成功");

		// The row reused for a newer record without a photo shows no image.
		Backend.clickView(dialog.findViewById(R.id.back_btn));
		server.addPassedRecord(author, 2, "无图", null, 0, 0);
		tab(home, R.id.photo_txt);
		Backend.waitFor(() -> row(home, "无图") != null);
		// isShown is false for a hidden view and for any view under a hidden parent.
		assertFalse(row(home, "无图").findViewById(R.id.image_view).isShown());
	}

	@Test
	public void aMediaAddressGetsTheCdnPrefixUnlessItIsWhole() throws Exception {
		Media media = new Media();
		// An address with a scheme is kept as it is, while a relative path gets the media prefix.
		media.parse(new JSONObject("{\"url\":\"https://cdn.example/a.jpg\",\"coverUrl\":\"record/b.jpg\"}"));
		assertEquals("https://cdn.example/a.jpg", media.getUrl());
		assertEquals("http://media-cdn.example/record/b.jpg", media.getCoverUrl());
	}

	@Test
	public void aRecordsCommentPagePagesAndTakesANewComment() {
		long id = server.addPassedRecord(author, 1, "段子", null, 0, 0);
		long reader = server.addUser("13800000002", "pw", "读者");
		for (int i = 0; i < 12; i++) {
			// With twelve comments, the first page shows ten and scrolling loads the last two.
			server.addComment(reader, id, "评论" + i);
		}
		login("13800000001", "pw");
		HomeActivity home = home();
		Backend.clickView(row(home, "段子").findViewById(R.id.comment_layout));
		CommentActivity comments = startNext(CommentActivity.class);
		Backend.waitFor(() -> loadedRows(comments) == 10);
		Screens.scrollToEnd(comments);
		Backend.waitFor(() -> loadedRows(comments) == 12);

		type(comments, R.id.content_txt, "我的评论");
		click(comments, R.id.send_btn);
		toast("评论成功");
		// The posted comment joins the list at once, making thirteen rows.
		assertEquals(13, loadedRows(comments));
		// Child 0 of the list is the header, and its comment count becomes 13.
		TextView header = (TextView) Screens.shownList(comments).getChildAt(0).findViewById(R.id.comment_txt);
		assertEquals("13", header.getText().toString());
		Backend.idle(100);
		// After a short idle, the home row's comment count updates as well.
		assertEquals("13", ((TextView) row(home, "段子").findViewById(R.id.comment_txt)).getText().toString());
	}

	@Test
	public void aCommentNeedsTextAndALogin() {
		server.addPassedRecord(author, 1, "段子", null, 0, 0);
		HomeActivity home = home();
		Backend.clickView(row(home, "段子").findViewById(R.id.comment_layout));
		CommentActivity comments = startNext(CommentActivity.class);
		// Empty text is checked before the login, so the first tap shows the content prompt.
		click(comments, R.id.send_btn);
		toast("请输入评论内容");
		type(comments, R.id.content_txt, "匿名评论");
		click(comments, R.id.send_btn);
		toast("请先登录");
		// Without a login, sending opens the login screen.
		startNext(LoginActivity.class);
	}

	@Test
	public void aRowOpensItsAuthorsProfile() {
		server.addPassedRecord(author, 1, "段子", null, 0, 0);
		HomeActivity home = home();
		Backend.clickView(row(home, "段子").findViewById(R.id.head_record_item_layout));
		// Logged out, the author's row opens UserInfoActivity with the author as a Serializable
		// User; logged in as that author, it opens MyInfoActivity.
		assertEquals(author, ((User) startNext(UserInfoActivity.class).getIntent().getSerializableExtra("user")).getId());
		login("13800000001", "pw");
		Backend.clickView(row(home, "段子").findViewById(R.id.head_record_item_layout));
		startNext(MyInfoActivity.class);
	}

	@Test
	public void aLikeCountsOnceAndLocksBothVotes() {
		long id = server.addPassedRecord(author, 1, "段子", null, 0, 0);
		// One earlier like from another user makes the count start at 1.
		server.record(id).likes.add("u1");
		HomeActivity home = home();
		View row = row(home, "段子");
		assertEquals("1", ((TextView) row.findViewById(R.id.like_txt)).getText().toString());
		Backend.clickView(row.findViewById(R.id.like_layout));
		Backend.waitFor(() -> server.record(id).likes.size() == 2);
		Backend.idle(600);
		// The row is looked up again because the list may have rebound it to another view after
		// the update.
		row = row(home, "段子");
		assertEquals("2", ((TextView) row.findViewById(R.id.like_txt)).getText().toString());
		// After one vote, both the like and the dislike buttons are disabled.
		assertFalse(row.findViewById(R.id.like_layout).isEnabled());
		assertFalse(row.findViewById(R.id.dislike_layout).isEnabled());
	}

	@Test
	public void collectAndUncollectNeedALogin() {
		server.addPassedRecord(author, 1, "段子", null, 0, 0);
		server.addUser("13800000002", "pw", "读者");
		HomeActivity home = home();
		Backend.clickView(row(home, "段子").findViewById(R.id.more_btn));
		clickInDialog("收藏");
		// Logged out, collecting fails with a toast instead of opening the login screen.
		toast("收藏失败");

		login("13800000002", "pw");
		Backend.clickView(row(home, "段子").findViewById(R.id.more_btn));
		clickInDialog("收藏");
		toast("收藏成功");
		// The cached user's collect count follows each collect and uncollect.
		assertEquals(1, controller().getLoginUser().getCollectCount());
		Backend.clickView(row(home, "段子").findViewById(R.id.more_btn));
		clickInDialog("取消收藏");
		toast("取消收藏成功");
		assertEquals(0, controller().getLoginUser().getCollectCount());
	}

	@Test
	public void reportARecord() {
		server.addPassedRecord(author, 1, "我的段子", null, 0, 0);
		login("13800000001", "pw");
		HomeActivity home = home();
		// The more button is hidden on the logged-in user's own record.
		assertFalse(row(home, "我的段子").findViewById(R.id.more_btn).isShown());
		// A newer post by another user takes over that row, and its more button shows again.
		long id = server.addPassedRecord(server.addUser("13800000002", "pw", "读者"), 1, "段子", null, 0, 0);
		tab(home, R.id.all_txt);
		Backend.waitFor(() -> row(home, "段子") != null);
		Backend.clickView(row(home, "段子").findViewById(R.id.more_btn));
		clickInDialog("举报");
		toast("举报成功");
		// The server keeps each report as a line that starts with the record id and a space.
		assertTrue(server.reports().get(0).startsWith(id + " "));
	}

	@Test
	public void shareARecordToAPlatformCountsTheShare() {
		long id = server.addPassedRecord(author, 1, "段子", null, 0, 0);
		HomeActivity home = home();
		Backend.clickView(row(home, "段子").findViewById(R.id.share_layout));
		// The share count is sent without waiting after the success toast shows, so the test waits
		// for the server's count.
		clickInDialog("QQ");
		toast("分享成功");
		Backend.waitFor(() -> server.record(id).shareCount == 1);
		Backend.idle(600);
		// After the idle, the row shows the new share count.
		assertEquals("1", ((TextView) row(home, "段子").findViewById(R.id.share_txt)).getText().toString());
	}

	@Test
	public void inviteFriendsSharesTheAppText() {
		SettingActivity setting = start(SettingActivity.class, null);
		// Inviting goes through the platform choice dialog like a record share, with its own
		// success toast.
		click(setting, R.id.invite_friends_btn);
		clickInDialog("微博");
		toast("邀请成功");
	}
}
