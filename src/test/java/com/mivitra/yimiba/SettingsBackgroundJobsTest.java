/*
 * Robolectric tests for the settings screens and the app's background work: feedback, the about
 * page's call, the disclaimer page, version checks, image cache clearing, the game launcher, the
 * update download, the IM token refresh and network loss. Each test drives an activity, service or
 * broadcast through Backend helpers. It then checks the outcome through Robolectric shadows
 * (started intents and services, dialogs, notifications, web view loads) or the test server
 * inherited from AppTest. The tests share only that base class.
 */
package com.mivitra.yimiba;

import static com.mivitra.yimiba.Backend.click;
import static com.mivitra.yimiba.Backend.clickInDialog;
import static com.mivitra.yimiba.Backend.controller;
import static com.mivitra.yimiba.Backend.start;
import static com.mivitra.yimiba.Backend.startNext;
import static com.mivitra.yimiba.Backend.toast;
import static com.mivitra.yimiba.Backend.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivitra.yimiba.Backend.Answer;
import com.mivitra.yimiba.common.listener.NetworkListener;
import com.mivitra.yimiba.common.service.VersionUpdateService;
import com.mivitra.yimiba.logic.manager.CacheManager;
import com.mivitra.yimiba.module.main.activity.HomeActivity;
import com.mivitra.yimiba.module.setting.activity.AboutUsActivity;
import com.mivitra.yimiba.module.setting.activity.FeedbackActivity;
import com.mivitra.yimiba.module.setting.activity.GameActivity;
import com.mivitra.yimiba.module.setting.activity.SettingActivity;
import com.mivitra.yimiba.module.setting.activity.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 52-60: feedback, about us, the disclaimer, version checks, cache, the game, downloads, the IM token and the network. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackgroundJobsTest extends AppTest {

	@Test
	public void sendFeedback() {
		FeedbackActivity feedback = start(FeedbackActivity.class, null);
		// An empty submit is refused with a toast; only typed text is sent.
		click(feedback, R.id.right_txt);
		toast("请输入反馈内容");
		type(feedback, R.id.centent_edit, "很好用");
		click(feedback, R.id.right_txt);
		toast("反馈成功");
		assertTrue(feedback.isFinishing());
		// The server stores each feedback entry with a prefix before ": " and the text after it.
		assertTrue(server.feedback().get(0).endsWith(": 很好用"));
	}

	@Test
	public void aboutUsCallsSupportAfterAConfirmation() {
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.about_us_btn);
		AboutUsActivity about = startNext(AboutUsActivity.class);
		click(about, R.id.service_phone_layout);
		assertEquals("联系客服", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		// The call intent starts only after the confirmation dialog is accepted.
		clickInDialog("确定");
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getData().toString());
	}

	@Test
	public void theDisclaimerPageLoadsFromTheServer() throws Exception {
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.disclaimer_btn);
		WebViewActivity web = startNext(WebViewActivity.class);
		assertEquals("免责声明", ((TextView) web.findViewById(R.id.title_txt)).getText().toString());
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals("http://www.app.example:9600/App/disclaimer.html", url);
		// The server must actually serve a page containing the title text at the URL the web view
		// loaded.
		assertTrue(Backend.get(url).contains("免责声明"));
	}

	@Test
	public void checkForANewVersionByHand() {
		SettingActivity setting = start(SettingActivity.class, null);
		// With the server's default version the check reports the app is current; raising
		// latestVersion to "2.0" makes the next check offer an update.
		click(setting, R.id.check_versions_layout);
		toast("已是最新版本");
		server.latestVersion = "2.0";
		click(setting, R.id.check_versions_layout);
		// The update dialog appears only after the server's answer, so the test waits for a shown
		// dialog that has a title view.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
		clickInDialog("立即更新");
		assertEquals("http://download.example/version/yimiba.apk",
				shadowOf(setting).getNextStartedService().getStringExtra(VersionUpdateService.APK_URL));
	}

	@Test
	public void clearTheImageCache() throws Exception {
		String url = "http://media-cdn.example/record/x.jpg";
		// Seeds one byte into the image loader's disk cache under that URL, so clearing the cache
		// has a file to delete.
		ImageLoader.getInstance().getDiskCache().save(url, new java.io.ByteArrayInputStream(new byte[] { 1 }), null);
		File cached = ImageLoader.getInstance().getDiskCache().get(url);
		assertTrue(cached.exists());
		SettingActivity setting = start(SettingActivity.class, null);
		click(setting, R.id.clean_cache_btn);
		clickInDialog("确定");
		toast("缓存已清理");
		assertFalse(cached.exists());
	}

	@Test
	public void theGameLaunchesWhenInstalledElseDownloads() {
		GameActivity game = start(GameActivity.class, null);
		click(game, R.id.xxl);
		assertEquals("游戏下载", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		// While the game is not installed, confirming starts the download service with the path
		// separator in the file part encoded as %2F.
		clickInDialog("立即下载");
		assertEquals("http://download.example/version%2Fgame_dispel1.0.0.apk",
				shadowOf(game).getNextStartedService().getStringExtra(VersionUpdateService.APK_URL));

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.mivitra.jeweldispel";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		// Both the installed package and a launcher activity that resolves for its launch intent
		// are registered, so the next tap launches the game instead of offering the download.
		shadowOf(game.getPackageManager()).installPackage(installed);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName);
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = installed.packageName;
		activity.name = "com.mivitra.jeweldispel.MainActivity";
		android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
		resolve.activityInfo = activity;
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(main, resolve);
		click(game, R.id.xxl);
		assertEquals("com.mivitra.jeweldispel", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
	}

	private VersionUpdateService download(String url) {
		// Runs the service's create and start command directly with flags 0 and start id 1, and
		// returns the instance so callers can check that it stopped.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VersionUpdateService.class).putExtra(VersionUpdateService.APK_URL, url);
		return Robolectric.buildService(VersionUpdateService.class, intent).create().startCommand(0, 1).get();
	}

	@Test
	public void theUpdateDownloadsWithProgressThenOpensTheInstaller() throws Exception {
		// With external storage mounted, the download is written under SD_SAVE_DIR.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VersionUpdateService service = download("http://download.example/version/yimiba.apk");
		Application app = RuntimeEnvironment.getApplication();
		Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved file has a fixed name whatever the download URL is.
		assertEquals(new File(CacheManager.SD_SAVE_DIR, "forestall.apk"), apk);
		assertArrayEquals(Backend.bytes("http://download.example/version/yimiba.apk"), Files.readAllBytes(apk.toPath()));
		// When done, the service stops itself and leaves no notification behind.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

		// A URL the server cannot serve must end with the failure toast.
		download("http://download.example/version/missing.apk");
		toast("下载失败");
	}

	@Test
	public void aRejectedChatTokenIsRefreshedAndTheChatReconnects() {
		long id = server.addUser("13800000001", "pw", "我");
		Answer login = new Answer();
		controller().getServiceManager().getAasService().login("13800000001", "pw", login);
		assertTrue(login.await().success);
		// The stored and in-memory tokens are both set to "expired", so the chat connection is
		// rejected on start. The test waits until the refreshed token connects, then checks the
		// server's token was written back.
		controller().getDaoManager().getLoginUserDao().update("rongcloud_im_token", "expired");
		controller().getLoginUser().setRongcloudImToken("expired");
		start(HomeActivity.class, null);
		Backend.waitFor(() -> controller().getLoginUser().isConnect());
		assertEquals(server.user(id).token, controller().getDaoManager().getLoginUserDao().queryLoginUser().getRongcloudImToken());
	}

	@Test
	public void losingTheNetworkTellsTheListenersAndShowsAToast() {
		// An array holder lets the anonymous listener write the value. It starts null, so the
		// final check tells a false call apart from no call.
		final Boolean[] told = new Boolean[1];
		controller().getListenerManager().registNetworkListener(new NetworkListener() {
			@Override
			public void changeNetwork(boolean isNet) {
				told[0] = isNet;
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		// Clearing the active network and sending the connectivity broadcast is what the app's
		// receiver reacts to.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		toast("当前网络不可用，请检查你的网络设置。");
		assertEquals(Boolean.FALSE, told[0]);
	}
}
