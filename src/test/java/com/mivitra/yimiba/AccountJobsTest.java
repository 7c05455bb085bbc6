/*
 * Robolectric tests that drive the account screens end to end against the test server. Each test
 * seeds users on the server, starts screens through Backend, types and clicks by view id, and
 * waits on toasts, started intents and the controller's login state. Screens are chained by
 * reading the next started activity and starting it in turn. A step that depends on an earlier
 * request's outcome must first await that request's toast or started activity. Users are logged in
 * through the screen (loginScreen), through the service (login), or as a QQ-only account (qqUser).
 */
package com.mivitra.yimiba;

import static com.mivitra.yimiba.Backend.click;
import static com.mivitra.yimiba.Backend.controller;
import static com.mivitra.yimiba.Backend.start;
import static com.mivitra.yimiba.Backend.startNext;
import static com.mivitra.yimiba.Backend.toast;
import static com.mivitra.yimiba.Backend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.framework.common.utils.IImageUtil;
import com.mivitra.yimiba.Backend.Answer;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.ThirdLogin;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.logic.manager.CacheManager;
import com.mivitra.yimiba.module.aas.activity.FindPasswordActivity;
import com.mivitra.yimiba.module.aas.activity.LoginActivity;
import com.mivitra.yimiba.module.aas.activity.PerfectActivity;
import com.mivitra.yimiba.module.aas.activity.RegistActivity;
import com.mivitra.yimiba.module.aas.activity.RegistVerifCodeActivity;
import com.mivitra.yimiba.module.aas.activity.RestartPasswordAvtivity;
import com.mivitra.yimiba.module.main.activity.HomeActivity;
import com.mivitra.yimiba.module.my.activity.MyAccountInfoActivity;
import com.mivitra.yimiba.module.my.activity.PhoneBoundActivity;
import com.mivitra.yimiba.module.my.activity.PhoneCodeActivity;
import com.mivitra.yimiba.module.setting.activity.SetPasswordActivity;
import com.mivitra.yimiba.module.setting.activity.SettingActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Jobs 5-15: logging in, registering, the profile, passwords, binding and logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

	/**
	 * Returns right after the click, before the request answers; callers wait on a toast or a
	 * started activity for the outcome.
	 */
	private LoginActivity loginScreen(String account, String password) {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.mlogin, account);
		type(login, R.id.mpass, password);
		click(login, R.id.login_btn);
		return login;
	}

	/** A user who signed up with QQ and so has no phone, logged in. */
	private static LoginUser qqUser(String openId, String nickname) {
		ThirdLogin third = new ThirdLogin();
		third.setType(1);
		third.setQqOpenId(openId);
		// Two listeners are needed: the third login answers with only the new user's id, and
		// perfectInfo then answers with the logged-in user.
		Answer incomplete = new Answer(), perfect = new Answer();
		controller().getServiceManager().getAasService().thirdLogin(third, incomplete);
		User user = new User();
		// Answer keeps the listener's tag as result, so the id is read from the tag the third
		// login answered with.
		user.setId((Long) incomplete.await().result);
		user.setNickname(nickname);
		controller().getServiceManager().getAasService().perfectInfo(user, perfect);
		return (LoginUser) perfect.await().result;
	}

	@Test
	public void logInStoresTheUserAndConnectsTheChat() {
		long id = server.addUser("13800000001", "secret", "小明");
		LoginActivity login = loginScreen("13800000001", "secret");
		// toast blocks until a new toast appears, so the checks below run only after the login
		// request has answered.
		toast("登录成功");
		assertTrue(login.isFinishing());
		LoginUser user = controller().getLoginUser();
		assertTrue(user.isLogin() && user.isConnect());
		// The stored row shows that the login was written to the local database as well as being
		// held in memory.
		assertEquals(id, controller().getDaoManager().getLoginUserDao().queryLoginUser().getId());
	}

	@Test
	public void logInChecksItsFieldsAndTheServersAnswer() {
		// An empty nickname leaves the profile incomplete, so the correct password below leads to
		// the profile screen rather than a login.
		long incomplete = server.addUser("13800000002", "secret", "");
		loginScreen("", "secret");
		toast("请输入手机号码");
		loginScreen("13800000002", "");
		toast("请输入密码");
		loginScreen("13800000002", "wrong");
		toast("用户名或密码错误");
		loginScreen("13800000002", "secret");
		// No toast marks this path, so the test waits until some activity has been started.
		Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(incomplete, startNext(PerfectActivity.class).getIntent().getLongExtra("userId", 0));
		// The user id reaches the profile screen, but the app stays logged out until the profile
		// is saved.
		assertFalse(controller().getLoginUser().isLogin());
	}

	@Test
	public void thirdPartyLoginCompletesANewProfileThenLogsIn() {
		LoginActivity login = start(LoginActivity.class, null);
		// The first QQ sign-in finds no completed profile and opens the profile screen.
		click(login, R.id.login_qq_login);
		Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		PerfectActivity perfect = startNext(PerfectActivity.class);
		type(perfect, R.id.perfect_nickname, "企鹅");
		click(perfect, R.id.right_txt);
		toast("完善资料成功");

		// Another account uses the chat on this device before the QQ sign-in from the register screen.
		server.addUser("13800000001", "secret", "小明");
		loginScreen("13800000001", "secret");
		toast("登录成功");
		// Clearing the cached user and the stored row makes the app forget the phone account, so
		// the chat checks below show that the QQ login took over the sender id and name.
		controller().getCacheManager().setLoginUser(null);
		controller().getDaoManager().getLoginUserDao().deleteAll();
		// Signing in with QQ again finds the profile completed above and logs straight in.
		click(start(RegistActivity.class, null), R.id.login_qq_login);
		toast("登录成功");
		LoginUser user = controller().getLoginUser();
		assertEquals("企鹅", user.getNickname());
		assertTrue(user.getQqOpenId().startsWith("qq_"));
		RongIM.getInstance().sendMessage(new TextMessage("嗨"));
		// The last entry in the chat library's message list is the message just sent.
		Message sent = RongIM.getInstance().messages.get(RongIM.getInstance().messages.size() - 1);
		assertEquals(String.valueOf(user.getId()), sent.getSenderUserId());
		assertEquals("企鹅", sent.getContent().getUserInfo().getName());
	}

	@Test
	public void registerFormChecksThePhoneThenAsksForTheCode() {
		RegistActivity regist = start(RegistActivity.class, null);
		// Each case sets both fields because the form keeps its earlier text.
		type(regist, R.id.phone_edit, "");
		type(regist, R.id.password_edit, "pw");
		click(regist, R.id.regist_btn);
		toast("请输入手机号");
		type(regist, R.id.phone_edit, "13800000003");
		type(regist, R.id.password_edit, "");
		click(regist, R.id.regist_btn);
		toast("请输入密码");
		// A ten-digit number fails the phone-format check even with both fields filled.
		type(regist, R.id.phone_edit, "2380000000");
		type(regist, R.id.password_edit, "pw");
		click(regist, R.id.regist_btn);
		toast("请输入正确的手机号");
		// Only the phone is retyped; the password from the previous step is still in its field.
		type(regist, R.id.phone_edit, "13800000003");
		click(regist, R.id.regist_btn);
		// The code screen is started for a result, so it is read from the register activity's
		// shadow rather than from the application's.
		Intent next = shadowOf(regist).getNextStartedActivityForResult().intent;
		assertEquals("13800000003", next.getStringExtra("phone"));
		assertEquals("pw", next.getStringExtra("password"));
	}

	private RegistVerifCodeActivity codeScreen(String phone) {
		// Builds by hand the intent that the register form would send.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistVerifCodeActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("password", "pw");
		RegistVerifCodeActivity verify = start(RegistVerifCodeActivity.class, intent);
		click(verify, R.id.send_verif_code_btn);
		toast("发送短信验证码成功");
		return verify;
	}

	@Test
	public void registerChecksTheSmsCodeThenCreatesTheAccount() {
		RegistVerifCodeActivity verify = codeScreen("13800000004");
		// smsCode takes the last four characters of the newest SMSSDK log line.
		String code = Backend.smsCode();
		click(verify, R.id.right_txt);
		toast("请输入验证码");
		// A code that is surely wrong: the real one plus one, wrapped to four digits, so 9999
		// becomes 0000 and 0123 becomes 0124.
		type(verify, R.id.code_edit, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		click(verify, R.id.right_txt);
		toast("验证码检验失败");
		type(verify, R.id.code_edit, code);
		click(verify, R.id.right_txt);
		Backend.waitFor(verify::isFinishing);
		// The code screen returns RESULT_OK to its caller and then opens the profile screen with
		// the new user id.
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
		long userId = startNext(PerfectActivity.class).getIntent().getLongExtra("userId", 0);
		assertTrue(userId > 0);

		// Registering the same phone a second time passes the SMS check, but the server refuses
		// it.
		RegistVerifCodeActivity again = codeScreen("13800000004");
		type(again, R.id.code_edit, Backend.smsCode());
		click(again, R.id.right_txt);
		toast("用户已注册");
	}

	@Test
	public void completeTheProfileWithAnUploadedAvatar() throws Exception {
		long id = server.addUser("13800000005", "pw", "");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerfectActivity.class).putExtra("userId", id);
		PerfectActivity perfect = start(PerfectActivity.class, intent);
		// Saving with no nickname is refused before any avatar is picked.
		click(perfect, R.id.right_txt);
		toast("请输入昵称");

		click(perfect, R.id.perfect_avatar);
		Backend.clickInDialog("相册");
		// The file is written before the pick result is delivered, because that result hands its
		// Uri to the app.
		File picked = new File(CacheManager.SD_CACHE_DIR, "picked.jpg");
		IImageUtil.saveImage(Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565), picked.getPath());
		ShadowActivity shadow = shadowOf(perfect);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// receiveResult delivers the result as onActivityResult would, and the app answers by
		// asking for a crop.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries a 200x200 bitmap in the data extra, and the app uploads it as
		// the avatar.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.RGB_565)));

		type(perfect, R.id.perfect_nickname, "小红");
		click(perfect, R.id.radio_female);
		click(perfect, R.id.right_txt);
		toast("完善资料成功");
		LoginUser user = controller().getLoginUser();
		assertTrue(user.isLogin());
		// Gender 1 follows from the female radio button picked above.
		assertEquals(1, user.getGender());
		assertTrue(user.getAvatar().startsWith("http://avatars.example/head/"));
		// Fetching the avatar address shows that the image reached the server, not only that its
		// address was set.
		assertTrue(Backend.bytes(user.getAvatar()).length > 0);
	}

	@Test
	public void findPasswordBySmsThenSetANewOne() {
		server.addUser("13800000006", "old", "小明");
		FindPasswordActivity find = start(FindPasswordActivity.class, null);
		click(find, R.id.code_btn);
		toast("请输入手机号码");
		type(find, R.id.phone, "13800000006");
		click(find, R.id.code_btn);
		toast("发送短信验证码成功");
		click(find, R.id.right_txt);
		toast("请输入验证码");
		type(find, R.id.code_txt, Backend.smsCode());
		click(find, R.id.right_txt);
		// The find screen finishes itself once the code checks out, and then the reset screen
		// opens.
		Backend.waitFor(find::isFinishing);

		RestartPasswordAvtivity reset = startNext(RestartPasswordAvtivity.class);
		type(reset, R.id.password_edit, "new");
		click(reset, R.id.right_txt);
		toast("修改成功");
		// The service login fails the assertion if the new password was not saved.
		assertEquals("小明", login("13800000006", "new").getNickname());
	}

	/** Types the phone, asks for its SMS code and submits it. */
	private static PhoneCodeActivity bindByCode(PhoneBoundActivity bound, String phone) {
		type(bound, R.id.phone_txt, phone);
		click(bound, R.id.right_txt);
		// On success the code screen finishes; on failure it stays open with a toast, and the
		// caller checks which happened.
		PhoneCodeActivity code = startNext(PhoneCodeActivity.class);
		click(code, R.id.send_verif_code_btn);
		toast("发送短信验证码成功");
		type(code, R.id.code_edit, Backend.smsCode());
		click(code, R.id.right_txt);
		return code;
	}

	@Test
	public void bindAPhoneBySmsThenSetItsPassword() {
		// This phone already belongs to another user, so the first bind is refused.
		server.addUser("13800000007", "pw", "别人");
		qqUser("qq_1", "企鹅");
		MyAccountInfoActivity account = start(MyAccountInfoActivity.class, null);
		click(account, R.id.phoneBindLayout);
		PhoneBoundActivity bound = startNext(PhoneBoundActivity.class);
		bindByCode(bound, "13800000007");
		toast("该手机号已绑定");

		// The same bound screen is reused, because the refused bind left it open.
		PhoneCodeActivity code = bindByCode(bound, "13800000008");
		Backend.waitFor(code::isFinishing);
		SetPasswordActivity password = startNext(SetPasswordActivity.class);
		// Bound but with no password yet, the phone logs in to nothing.
		loginScreen("13800000008", "phonepw");
		toast("用户名或密码错误");
		type(password, R.id.pass_txt, "phonepw");
		click(password, R.id.right_txt);
		toast("设置密码成功！");
		// Restarted so that the bind labels are read again from the logged-in user.
		account = start(MyAccountInfoActivity.class, null);
		assertEquals("已绑定", ((TextView) account.findViewById(R.id.phoneBindTxt)).getText().toString());
		// Once its password is set, the phone logs in to the QQ user's account.
		assertEquals("企鹅", login("13800000008", "phonepw").getNickname());
	}

	@Test
	public void bindAThirdPartyAccountOnce() {
		server.addUser("13800000009", "pw", "甲");
		server.addUser("13800000010", "pw", "乙");
		// Binding needs a logged-in user; the settings service then binds the WEIXIN id returned
		// by sign-in.
		login("13800000009", "pw");
		MyAccountInfoActivity account = start(MyAccountInfoActivity.class, null);
		click(account, R.id.weixinBindLayout);
		toast("绑定成功");
		assertEquals("已绑定", ((TextView) account.findViewById(R.id.weixinBindTxt)).getText().toString());
		assertTrue(controller().getLoginUser().getWeixinOpenId().startsWith("weixin_"));

		// A second user who binds the same WEIXIN sign-in is refused, because the id is already
		// taken.
		login("13800000010", "pw");
		click(start(MyAccountInfoActivity.class, null), R.id.weixinBindLayout);
		toast("微信账号已经绑定其他用户");
	}

	@Test
	public void logOutForgetsTheUser() {
		server.addUser("13800000011", "pw", "小明");
		login("13800000011", "pw");
		SettingActivity setting = start(SettingActivity.class, null);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.logout_layout).getVisibility());
		click(setting, R.id.logout_btn);
		// Logging out finishes the settings screen and clears both the cached user and the stored
		// row.
		assertTrue(setting.isFinishing());
		assertFalse(controller().getLoginUser().isLogin());
		assertNull(controller().getDaoManager().getLoginUserDao().queryLoginUser());
		HomeActivity home = start(HomeActivity.class, null);
		click(home, R.id.tab_my_layout);
		// The fixed idle gives the my tab time to show its login prompt.
		Backend.idle(500);
		assertEquals(View.VISIBLE, home.findViewById(R.id.login_layout).getVisibility());
	}
}
