package com.mivitra.yimiba;

import static com.mivitra.yimiba.Backend.controller;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.framework.common.utils.IImageUtil;
import com.framework.library.qiniu.QiniuUploadManager;
import com.mivitra.yimiba.Backend.Answer;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.QiniuUpload;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.logic.manager.CacheManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server rules that the jobs rest on, through the app's own service classes. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest extends AppTest {

	private Answer tryLogin(String account, String password) {
		Answer a = new Answer();
		controller().getServiceManager().getAasService().login(account, password, a);
		return a.await();
	}

	@Test
	public void registerOnceThenCompleteTheProfileBeforeLogin() {
		Answer first = new Answer(), second = new Answer();
		controller().getServiceManager().getAasService().regist("13800000001", "secret", first);
		assertTrue(first.await().success);
		controller().getServiceManager().getAasService().regist("13800000001", "other", second);
		assertEquals(-1002, (int) second.await().code);

		Answer incomplete = tryLogin("13800000001", "secret");
		assertEquals(-1004, (int) incomplete.code);
		assertEquals(first.result, incomplete.result);

		User user = new User();
		user.setId((Long) first.result);
		user.setNickname("小明");
		Answer perfect = new Answer();
		controller().getServiceManager().getAasService().perfectInfo(user, perfect);
		assertTrue(perfect.await().success);
		LoginUser loginUser = (LoginUser) tryLogin("13800000001", "secret").result;
		assertEquals("小明", loginUser.getNickname());
		assertTrue(loginUser.getRongcloudImToken().startsWith(loginUser.getId() + ":"));
		assertEquals(-1001, (int) tryLogin("13800000001", "wrong").code);
		assertEquals(-1001, (int) tryLogin("13800000009", "secret").code);
	}

	@Test
	public void uploadedPhotoIsPublishedReviewedAndServedFromItsUrl() throws Exception {
		tryLogin("13900000000", "admin123");
		File photo = new File(CacheManager.SD_IMAGE_DIR, "p.jpg");
		IImageUtil.saveImage(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), photo.getPath());
		final String[] key = new String[1];
		final boolean[] done = new boolean[1];
		controller().getUpYunUploadManager().submitTask(new QiniuUpload(2, photo.getPath(), new QiniuUploadManager.QiniuUploadCallback() {
			@Override
			public void completionCallback(boolean isSuccess, String k) {
				done[0] = true;
				key[0] = isSuccess ? k : null;
			}
		}));
		Backend.waitFor(() -> done[0]);
		assertTrue(key[0].startsWith("record/") && key[0].endsWith(".jpg"));

		Answer publish = new Answer();
		controller().getServiceManager().getRecordService().publish(2, "看图", key[0], photo.getPath(), null, publish);
		assertTrue(publish.await().success);
		Answer pending = new Answer();
		controller().getServiceManager().getRecordService().getReviewSimulateList(0, 0, 3, "", pending);
		List<com.mivitra.yimiba.common.bean.Record> toReview = (List<com.mivitra.yimiba.common.bean.Record>) pending.await().result;
		assertEquals(1, toReview.size());
		assertEquals(64, toReview.get(0).getMedia().getWidth());

		Answer review = new Answer();
		controller().getServiceManager().getRecordService().review(toReview.get(0).getId(), true, review);
		assertTrue(review.await().success);
		Answer list = new Answer();
		controller().getServiceManager().getRecordService().getList(0, 2, 1, "", list);
		List<com.mivitra.yimiba.common.bean.Record> records = (List<com.mivitra.yimiba.common.bean.Record>) list.await().result;
		assertEquals("看图", records.get(0).getContent());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Backend.bytes(records.get(0).getMedia().getUrl()));
	}

	@Test
	public void aRecordNeedsItsMediaUploaded() throws Exception {
		tryLogin("13900000000", "admin123");
		File file = new File(CacheManager.SD_CACHE_DIR, "a.mp4");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		final boolean[] result = new boolean[2];
		controller().getUpYunUploadManager().submitTask(new QiniuUpload(2, file.getPath(), (ok, k) -> {
			result[0] = true;
			result[1] = ok;
		}));
		Backend.waitFor(() -> result[0]);
		assertTrue(result[1]);
		Answer publish = new Answer();
		controller().getServiceManager().getRecordService().publish(4, "视频", "record/never-uploaded.mp4", file.getPath(), null, publish);
		assertEquals(-1013, (int) publish.await().code);
	}

	@Test
	public void listsPageByTenAndFilterByTypeAndSort() {
		long author = server.addUser("13800000002", "pw", "作者");
		for (int i = 0; i < 12; i++) {
			server.addPassedRecord(author, 1, "段子" + i, null, 0, 0);
		}
		server.addPassedRecord(author, 2, "图片", "record/x.jpg", 10, 10);
		Answer page0 = new Answer(), page1 = new Answer(), photos = new Answer();
		controller().getServiceManager().getRecordService().getList(0, 1, 1, "", page0);
		controller().getServiceManager().getRecordService().getList(1, 1, 1, "", page1);
		controller().getServiceManager().getRecordService().getList(0, 2, 1, "", photos);
		List<?> first = (List<?>) page0.await().result;
		assertEquals(10, first.size());
		assertEquals("段子11", ((com.mivitra.yimiba.common.bean.Record) first.get(0)).getContent());
		assertEquals(2, ((List<?>) page1.await().result).size());
		assertEquals(1, ((List<?>) photos.await().result).size());
	}

	@Test
	public void oneVotePerViewerAndThreeLikesPassAPendingPost() {
		long author = server.addUser("13800000003", "pw", "作者");
		tryLogin("13800000003", "pw");
		Answer publish = new Answer();
		controller().getServiceManager().getRecordService().publish(1, "待审", null, null, null, publish);
		assertTrue(publish.await().success);
		Answer own = new Answer();
		controller().getServiceManager().getRecordService().getReviewList(0, 0, own);
		assertFalse("nothing left to review answers no list", own.await().success);

		for (int i = 0; i < 3; i++) {
			long voter = server.addUser("1370000000" + i, "pw", "评审" + i);
			tryLogin("1370000000" + i, "pw");
			Answer review = new Answer();
			controller().getServiceManager().getRecordService().getReviewList(0, 0, review);
			long id = ((List<com.mivitra.yimiba.common.bean.Record>) review.await().result).get(0).getId();
			Answer like = new Answer(), again = new Answer();
			controller().getServiceManager().getRecordService().like(id, like);
			assertTrue(like.await().success);
			controller().getServiceManager().getRecordService().dislike(id, again);
			assertEquals(-1015, (int) again.await().code);
			assertEquals(i < 2 ? 0 : 1, server.record(id).status);
			assertTrue(voter > author);
		}
	}

	@Test
	public void aUserWithAPhoneCannotBindAnother() {
		server.addUser("13800000004", "pw", "甲");
		tryLogin("13800000004", "pw");
		Answer already = new Answer();
		controller().getServiceManager().getSettingService().bindMobile("13800000005", already);
		assertEquals(-1002, (int) already.await().code);
	}

	@Test
	public void followAndPraiseShowInCountsAndLists() {
		long star = server.addUser("13800000006", "pw", "明星");
		server.addUser("13800000007", "pw", "粉丝");
		tryLogin("13800000007", "pw");
		Answer focus = new Answer(), praise = new Answer(), info = new Answer(), fans = new Answer();
		controller().getServiceManager().getUserService().focus(true, star, focus);
		assertTrue(focus.await().success);
		controller().getServiceManager().getUserService().praise(true, (int) star, praise);
		assertTrue(praise.await().success);
		controller().getServiceManager().getUserService().getUserInfo(star, info);
		User user = (User) info.await().result;
		assertEquals(1, user.getFansCount());
		assertEquals(1, user.getPraiseCount());
		assertTrue(user.isFocus() && user.isPraise());
		controller().getServiceManager().getUserService().getFansList(star, 0, fans);
		assertEquals("粉丝", ((List<User>) fans.await().result).get(0).getNickname());
	}

	@Test
	public void commentsComeNewestFirstAndNeedALogin() {
		long author = server.addUser("13800000008", "pw", "作者");
		long id = server.addPassedRecord(author, 1, "段子", null, 0, 0);
		Answer anonymous = new Answer();
		controller().getServiceManager().getRecordService().addComment(id, "匿名", anonymous);
		assertEquals(-1000, (int) anonymous.await().code);
		tryLogin("13800000008", "pw");
		for (String text : new String[] { "一", "二" }) {
			Answer add = new Answer();
			controller().getServiceManager().getRecordService().addComment(id, text, add);
			assertTrue(add.await().success);
		}
		Answer list = new Answer();
		controller().getServiceManager().getRecordService().getCommentList(id, 0, list);
		List<com.mivitra.yimiba.common.bean.Comment> comments = (List<com.mivitra.yimiba.common.bean.Comment>) list.await().result;
		assertEquals("二", comments.get(0).getContent());
		assertEquals("作者", comments.get(1).getUser().getNickname());
	}

	@Test
	public void versionCheckOffersANewerVersionOnly() throws Exception {
		Answer current = new Answer();
		controller().getServiceManager().getSettingService().versionUpdate(current);
		assertEquals(0, ((com.mivitra.yimiba.common.bean.Version) current.await().result).getUpdateType());
		server.latestVersion = "1.1";
		Answer newer = new Answer();
		controller().getServiceManager().getSettingService().versionUpdate(newer);
		com.mivitra.yimiba.common.bean.Version version = (com.mivitra.yimiba.common.bean.Version) newer.await().result;
		assertEquals(2, version.getUpdateType());
		assertTrue(Backend.bytes(version.getUrl()).length > 0);
	}
}
