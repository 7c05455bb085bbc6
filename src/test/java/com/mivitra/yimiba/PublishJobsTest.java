/*
 * Robolectric tests that drive the publishing and review screens against the test server inherited
 * from AppTest, then check what the server stored. Most tests log a user in and reach a publish
 * screen, either through the home screen's my tab and publish menu or by starting the activity
 * directly. Robolectric shadows and TestMediaStore play the device's part: camera capture, gallery
 * and video picks, camera info and decoder frames. The tests then submit and read the author's
 * records back through the record service. Review tests seed posts through the service, vote or
 * judge them on ReviewActivity, RoleReviewActivity or the home list, and check the server's counts
 * and the rows left on screen.
 */
package com.mivitra.yimiba;

import static com.mivitra.yimiba.Backend.click;
import static com.mivitra.yimiba.Backend.clickInDialog;
import static com.mivitra.yimiba.Backend.controller;
import static com.mivitra.yimiba.Backend.start;
import static com.mivitra.yimiba.Backend.startNext;
import static com.mivitra.yimiba.Backend.toast;
import static com.mivitra.yimiba.Backend.type;
import static com.mivitra.yimiba.Screens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.framework.common.utils.IImageUtil;
import com.framework.library.media.VideoRecorderManager;
import com.mivitra.yimiba.Backend.Answer;
import com.mivitra.yimiba.common.view.VideoRecorderActivity;
import com.mivitra.yimiba.logic.manager.CacheManager;
import com.mivitra.yimiba.module.aas.activity.LoginActivity;
import com.mivitra.yimiba.module.main.activity.HomeActivity;
import com.mivitra.yimiba.module.main.fragment.MyFragment;
import com.mivitra.yimiba.module.publish.activity.PublishJokeActivity;
import com.mivitra.yimiba.module.publish.activity.PublishPhotoActivity;
import com.mivitra.yimiba.module.publish.activity.PublishVideoActivity;
import com.mivitra.yimiba.module.publish.activity.ReviewActivity;
import com.mivitra.yimiba.module.publish.activity.RoleReviewActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** Jobs 30-36: publishing jokes, photos and videos, and the crowd and admin reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class PublishJobsTest extends AppTest {
	/**
	 * Maps content Uris to file paths: media.add creates a Uri for a file suffix, and media.path
	 * gives the file behind a Uri for the test to write.
	 */
	private TestMediaStore media;

	/**
	 * Installed again before each test, so every capture or pick in a test resolves through the
	 * store that test holds.
	 */
	@Before
	public void installTheMediaStore() throws Exception {
		media = TestMediaStore.install();
	}

	/** 我的 tab → the publish icon → that entry of the publish menu. */
	private static HomeActivity publishMenu(String entry) {
		HomeActivity home = start(HomeActivity.class, null);
		Backend.idle(3500);
		click(home, R.id.tab_my_layout);
		Backend.idle(300);
		Backend.clickInView(myFragment(home).getView(), "发布");
		clickInDialog(entry);
		return home;
	}

	/**
	 * Searches the support fragment manager's added fragments and returns null when the my tab's
	 * fragment is absent, so a caller's getView() would then throw.
	 */
	private static Fragment myFragment(HomeActivity home) {
		for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MyFragment) {
				return fragment;
			}
		}
		return null;
	}

	/** The author's own list of posts, pending ones included. */
	private static List<com.mivitra.yimiba.common.bean.Record> published(long userId) {
		Answer answer = new Answer();
		controller().getServiceManager().getRecordService().getUserRecordList(userId, 0, 0, 0, "", answer);
		return (List<com.mivitra.yimiba.common.bean.Record>) answer.await().result;
	}

	@Test
	public void publishAJokeForReview() {
		server.addUser("13800000001", "pw", "作者");
		long me = login("13800000001", "pw").getId();
		publishMenu("段子");
		PublishJokeActivity joke = startNext(PublishJokeActivity.class);
		// A submit with no content must be refused with a toast before anything reaches the
		// server.
		click(joke, R.id.right_txt);
		toast("请输入内容");
		type(joke, R.id.content_txt, "新段子");
		click(joke, R.id.right_txt);
		toast("发表成功");
		assertTrue(joke.isFinishing());
		assertEquals("新段子", published(me).get(0).getContent());
		// Status 0 is the pending state; the crowd review test forces the same value to make a
		// post pending.
		assertEquals(0, server.record(published(me).get(0).getId()).status);
	}

	@Test
	public void publishingNeedsALogin() {
		// With nobody logged in, the publish entry gives a toast and opens the login screen
		// instead of the joke editor.
		publishMenu("段子");
		toast("请先登录");
		startNext(LoginActivity.class);
	}

	@Test
	public void publishAPhotoFromTheCameraOrTheGallery() throws Exception {
		server.addUser("13800000002", "pw", "作者");
		long me = login("13800000002", "pw").getId();
		HomeActivity home = publishMenu("图片");
		clickInDialog("拍照");
		// The app's capture intent names its own output Uri. The test writes an 80×60 image at
		// that path, as a camera would, and returns RESULT_OK with no data, so the app must rely
		// on the Uri it chose.
		ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
		Uri shot = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		IImageUtil.saveImage(Bitmap.createBitmap(80, 60, Bitmap.Config.RGB_565), media.path(shot));
		shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
		PublishPhotoActivity photo = startNext(PublishPhotoActivity.class);
		assertEquals(media.path(shot), photo.getIntent().getStringExtra("ImagePath"));

		// A gallery pick then replaces the captured image. The 120×90 file is written before the
		// result is delivered, and the stored width of 120 (not 80) proves the pick, not the
		// capture, was uploaded.
		click(photo, R.id.add_media_img);
		clickInDialog("相册");
		Uri picked = media.add(".jpg");
		IImageUtil.saveImage(Bitmap.createBitmap(120, 90, Bitmap.Config.RGB_565), media.path(picked));
		ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
		shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		type(photo, R.id.content_txt, "风景");
		click(photo, R.id.right_txt);
		toast("发表成功");
		com.mivitra.yimiba.common.bean.Record record = published(me).get(0);
		assertEquals(120, record.getMedia().getWidth());
		assertArrayEquals(Files.readAllBytes(Paths.get(media.path(picked))), Backend.bytes(record.getMedia().getUrl()));
	}

	@Test
	public void aPhotoThatCannotBeUploadedIsNotPublished() {
		server.addUser("13800000003", "pw", "作者");
		long me = login("13800000003", "pw").getId();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PublishPhotoActivity.class)
				.putExtra("ImagePath", "/nowhere/gone.jpg");
		PublishPhotoActivity photo = start(PublishPhotoActivity.class, intent);
		type(photo, R.id.content_txt, "风景");
		click(photo, R.id.right_txt);
		toast("图片上传失败...");
		assertTrue(published(me).isEmpty());
	}

	/**
	 * Reaches the recorder manager through its field on the recorder's superclass, then the
	 * manager's segment path list. The last entry is the segment now being recorded, and the
	 * sample is copied over it. It must run after recording starts, or the list holds no path for
	 * this segment.
	 */
	private static void placeSegment(VideoRecorderActivity recorder, String sample) throws Exception {
		Field field = recorder.getClass().getSuperclass().getDeclaredField("mRecorderManager");
		field.setAccessible(true);
		Field segments = VideoRecorderManager.class.getDeclaredField("segments");
		segments.setAccessible(true);
		List<String> paths = (List<String>) segments.get(field.get(recorder));
		try (InputStream in = PublishJobsTest.class.getResourceAsStream("/media/" + sample)) {
			Files.copy(in, Paths.get(paths.get(paths.size() - 1)), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** The device's decoder: a 2 s video at that path shows this 320×240 frame in its middle. */
	private static void frameOf(String path, Bitmap frame) {
		// The shadow retriever answers only for this exact path. The frame sits at 1,000,000 µs,
		// i.e. 1 s, the middle of the 2000 ms duration.
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(path, 1000000, frame);
	}

	private static Bitmap frame() {
		// A solid colour keeps the cover's JPEG bytes the same from run to run.
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.RED);
		return frame;
	}

	/** The 640×480 JPEG cover made of that frame. */
	private static byte[] coverOf(Bitmap frame) {
		// Builds the expected cover the way the app must: the 320×240 frame scaled to 640×480,
		// then JPEG at quality 80. Any other size, format or quality gives different bytes and
		// fails the byte comparison.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ThumbnailUtils.extractThumbnail(frame, 640, 480).compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	@Test
	public void recordAVideoInTwoSegmentsAndPublishItWithItsCover() throws Exception {
		server.addUser("13800000004", "pw", "作者");
		long me = login("13800000004", "pw").getId();
		// The device's part: a back camera with its camcorder profile, and the preview surface appearing.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		// Camera 0 gets a QVGA camcorder profile with 320×240 MPEG-4/H.264 video and AAC audio.
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_QVGA, ShadowCamcorderProfile.createProfile(30,
				CamcorderProfile.QUALITY_QVGA, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 384000, 30,
				320, 240, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
		publishMenu("视频");
		// The publish menu only records the recorder's start intent, so the test builds the
		// activity itself and runs setup() to bring it to resumed.
		ActivityController<VideoRecorderActivity> recorderScreen = Robolectric.buildActivity(VideoRecorderActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		VideoRecorderActivity recorder = recorderScreen.get();
		SurfaceView preview = (SurfaceView) ((ViewGroup) recorder.findViewById(R.id.camera_preview)).getChildAt(0);
		// Robolectric creates no surface, so each registered callback is told by hand that the
		// preview surface exists.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		for (String sample : new String[] { "segment1.mp4", "segment2.mp4" }) {
			// Each pass starts a segment, overwrites its output with a sample, lets 5.2 s of
			// wall-clock time pass and stops it. After two passes the confirm button must be
			// visible.
			click(recorder, R.id.recorder_btn);
			// The camera app's part: the recorder's output file.
			placeSegment(recorder, sample);
			Thread.sleep(5200);
			click(recorder, R.id.recorder_btn);
		}
		Backend.idle(200);
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.record_ok_btn).getVisibility());
		// The merged video is named by the clock: its frame is registered for each name the next seconds give.
		Bitmap frame = frame();
		// Registers the frame for all 5000 millisecond timestamps from now onward, so the merged
		// file's name matches one of them whenever the merge happens within those 5 s.
		for (long now = System.currentTimeMillis(), t = now; t < now + 5000; t++) {
			frameOf(CacheManager.SD_VIDEO_DIR + "/video_" + t + ".mp4", frame);
		}
		click(recorder, R.id.record_ok_btn);
		PublishVideoActivity publish = startNext(PublishVideoActivity.class);
		String videoPath = publish.getIntent().getStringExtra("VideoPath");
		// The merged file must be larger than the first sample alone, so it holds more than that
		// one segment.
		assertTrue(Files.size(Paths.get(videoPath)) > Files.size(Paths.get(PublishJobsTest.class.getResource("/media/segment1.mp4").toURI())));

		type(publish, R.id.content_txt, "我的视频");
		click(publish, R.id.right_txt);
		toast("发表成功");
		com.mivitra.yimiba.common.bean.Record record = published(me).get(0);
		assertEquals(4, record.getType());
		assertArrayEquals(Files.readAllBytes(Paths.get(videoPath)), Backend.bytes(record.getMedia().getUrl()));
		assertArrayEquals(coverOf(frame), Backend.bytes(record.getMedia().getCoverUrl()));
		// The closed recorder's clock stops with it: the main looper runs dry.
		recorderScreen.pause().stop().destroy();
		Backend.waitFor(() -> shadowMainLooper().getNextScheduledTaskTime().isZero());
	}

	@Test
	public void publishAVideoPickedFromTheDeviceWithItsOwnFrameAsCover() throws Exception {
		server.addUser("13800000005", "pw", "作者");
		long me = login("13800000005", "pw").getId();
		PublishVideoActivity publish = start(PublishVideoActivity.class, null);
		click(publish, R.id.add_media_img);
		clickInDialog("本地");
		// The picked video's file is filled and its frame registered before the pick result
		// arrives, so the app reads both when it handles the result.
		Uri picked = media.add(".mp4");
		try (InputStream in = getClass().getResourceAsStream("/media/segment2.mp4")) {
			Files.copy(in, Paths.get(media.path(picked)));
		}
		Bitmap frame = frame();
		frameOf(media.path(picked), frame);
		ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
		// The pick must ask only for video content.
		assertEquals("video/*", pick.intent.getType());
		shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		type(publish, R.id.content_txt, "本地视频");
		click(publish, R.id.right_txt);
		toast("发表成功");
		com.mivitra.yimiba.common.bean.Record record = published(me).get(0);
		assertArrayEquals(Files.readAllBytes(Paths.get(media.path(picked))), Backend.bytes(record.getMedia().getUrl()));
		assertArrayEquals(coverOf(frame), Backend.bytes(record.getMedia().getCoverUrl()));
	}

	@Test
	public void crowdReviewVotesOnPendingPosts() {
		// Publishes a joke as the author through the service, then clears the cached login user
		// and the stored login row, so the review screen runs with nobody logged in.
		long author = server.addUser("13800000006", "pw", "作者");
		login("13800000006", "pw");
		Answer publish = new Answer();
		controller().getServiceManager().getRecordService().publish(1, "待审段子", null, null, null, publish);
		assertTrue(publish.await().success);
		controller().getCacheManager().setLoginUser(null);
		controller().getDaoManager().getLoginUserDao().deleteAll();

		// A second post is added already passed and then set back to status 0, so two posts are
		// pending: the joke first, then the audio.
		long audio = server.addPassedRecord(author, 3, "待审音频", "record/a.mp3", 40, 30);
		server.record(audio).status = 0;
		// Gives the audio's URL a 5000 ms duration with no preparation delay, so playback can
		// start at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media-cdn.example/record/a.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));

		ReviewActivity review = start(ReviewActivity.class, null);
		Backend.waitFor(() -> review.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
		assertEquals("待审段子", ((android.widget.TextView) review.findViewById(R.id.content_txt)).getText().toString());
		// A like moves the screen on to the next pending post, the audio.
		click(review, R.id.like_btn);
		Backend.waitFor(() -> "待审音频".equals(((android.widget.TextView) review.findViewById(R.id.content_txt)).getText().toString()));
		click(review, R.id.audio_play_btn);
		// The first tap starts playback; the second pauses it.
		assertTrue(controller().getMediaPlayerManager().isPlaying());
		click(review, R.id.audio_play_btn);
		// A pause ends the progress poll: the main looper runs dry.
		Backend.waitFor(() -> shadowMainLooper().getNextScheduledTaskTime().isZero());
		// Disliking the last pending post leaves none, which the toast reports.
		click(review, R.id.dislike_btn);
		toast("无更多审核帖");
		// Record 1 is the joke published first in this test.
		assertEquals(1, server.record(1).likes.size());
		assertEquals(1, server.record(audio).dislikes.size());
	}

	/** The internal editor's posts, published from the app and pending review, newest first. */
	private static List<com.mivitra.yimiba.common.bean.Record> editorPublishes(String... contents) {
		// Logs in as the editor and publishes each content as a pending joke, checking every
		// publish succeeded, then returns the editor's own list.
		long editor = login("13900000001", "editor123").getId();
		for (String content : contents) {
			Answer publish = new Answer();
			controller().getServiceManager().getRecordService().publish(1, content, null, null, null, publish);
			assertTrue(publish.await().success);
		}
		return published(editor);
	}

	/** A tap on the more button of the row showing that content, which must be shown. */
	private static void more(Activity activity, String content) {
		// The row must be on screen: row returns null otherwise, and this call then throws.
		Backend.clickView(row(activity, content).findViewById(R.id.more_btn));
	}

	@Test
	public void adminPassesAndRejectsTheEditorsPendingPosts() {
		editorPublishes("编辑的段子", "不过的段子");
		login("13900000000", "admin123");
		HomeActivity home = start(HomeActivity.class, null);
		Backend.idle(3500);
		click(home, R.id.tab_my_layout);
		Backend.idle(300);
		// The admin's role review entry sits in the my tab's fragment.
		Backend.clickView(myFragment(home).getView().findViewById(R.id.role_review_layout));
		RoleReviewActivity roleReviewActivity = startNext(RoleReviewActivity.class);
		Backend.waitFor(() -> row(roleReviewActivity, "编辑的段子") != null);
		more(roleReviewActivity, "编辑的段子");
		clickInDialog("通过");
		toast("审核成功");
		// A review the server refuses (the admin lost the role meanwhile) says so and leaves the row.
		server.user(100).role = 0;
		more(roleReviewActivity, "不过的段子");
		clickInDialog("不通过");
		toast("审核失败");
		// The refused review must still close the dialog, and the row stays for a retry.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the role restored, the same rejection now succeeds.
		server.user(100).role = 1;
		more(roleReviewActivity, "不过的段子");
		clickInDialog("不通过");
		toast("审核成功");
		Backend.idle(100);
		// Both judged posts leave the pending list, whether passed or rejected.
		assertEquals(null, row(roleReviewActivity, "编辑的段子"));
		assertEquals(null, row(roleReviewActivity, "不过的段子"));
		// The passed post, and only that one, now shows in 精选 (tapping the shown 全部 reloads it).
		click(home, R.id.tab_choice_layout);
		Backend.idle(300);
		click(home, R.id.all_txt);
		Backend.waitFor(() -> Screens.rowTexts(home, R.id.content_txt).equals(Arrays.asList("编辑的段子")));
	}

	@Test
	public void adminSendsBackTheEditorsPassedPost() {
		// The post is passed through the service first, so it shows in the home list with a
		// send-back action.
		long id = editorPublishes("打回的段子").get(0).getId();
		login("13900000000", "admin123");
		Answer pass = new Answer();
		controller().getServiceManager().getRecordService().review(id, true, pass);
		assertTrue(pass.await().success);
		HomeActivity home = start(HomeActivity.class, null);
		Backend.waitFor(() -> row(home, "打回的段子") != null);
		Backend.idle(3500);
		more(home, "打回的段子");
		clickInDialog("打回");
		toast("审核成功");
		Backend.idle(100);
		assertEquals(null, row(home, "打回的段子"));
		// A reload through 全部 must not bring the sent-back post back.
		click(home, R.id.all_txt);
		Backend.idle(1500);
		assertEquals(null, row(home, "打回的段子"));
	}
}
