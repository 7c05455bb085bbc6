package com.mivitra.yimiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.logic.db.DbHelper;
import com.mivitra.yimiba.logic.db.LoginUserDb;
import com.mivitra.yimiba.logic.db.UserDb;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/**
 * Test support: the server stand-in (started once, reset for each test), a fresh app state, and
 * waiting on the main looper for the server's answers.
 */
public class Backend {
	private static BackendServer server;

	/** Call in @Before: a clean server and app singletons bound to this test's Application. */
	public static BackendServer fresh() throws Exception {
		if (server == null) {
			server = BackendServer.start();
		}
		server.reset();
		toastsSeen = 0;
		cn.smssdk.SMSSDK.unregisterAllEventHandler();
		for (Class<?> c : new Class<?>[] { YiMiBaController.class, DbHelper.class, LoginUserDb.class, UserDb.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			if (f.get(null) instanceof DbHelper) {
				((DbHelper) f.get(null)).close();
			}
			f.set(null, null);
		}
		return server;
	}

	/** Starts an activity with its intent and waits out its first requests. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent)
				.setup().get();
		idle(600);
		return activity;
	}

	/** The next activity an app screen started, started in turn with its intent parcelled, as a device does. */
	public static <T extends Activity> T startNext(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return start(cls, copy);
	}

	/** Types into the input field of that id. */
	public static void type(Activity activity, int id, String text) {
		((EditText) input(activity.getWindow().getDecorView(), id)).setText(text);
	}

	private static View input(View view, int id) {
		if (view instanceof EditText && view.getId() == id) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = input(((ViewGroup) view).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static void click(Activity activity, int id) {
		clickView(activity.findViewById(id));
	}

	/** A user's tap: only on a view that is shown. */
	public static void clickView(View view) {
		assertTrue("not shown", view.isShown());
		view.performClick();
	}

	/** Clicks the view showing that text in the latest dialog. */
	public static void clickInDialog(String text) {
		clickInView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	public static void clickInView(View root, String text) {
		View view = withText(root, text);
		assertNotNull(text, view);
		clickView(view);
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int toastsSeen;

	/** Waits for a new toast with that text. */
	public static void toast(String text) {
		waitFor(() -> ShadowToast.shownToastCount() > toastsSeen && text.equals(ShadowToast.getTextOfLatestToast()));
		toastsSeen = ShadowToast.shownToastCount();
	}

	/** The code of the last SMS the SMS stand-in sent. */
	public static String smsCode() {
		waitFor(() -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		String msg = logs.get(logs.size() - 1).msg;
		return msg.substring(msg.length() - 4);
	}

	/** Call in @After. */
	public static void close() {
		ImageLoader.getInstance().destroy();
	}

	public static YiMiBaController controller() {
		return YiMiBaController.getInstance();
	}

	/** Runs the main looper until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A listener that keeps the last answer. */
	public static class Answer implements ServiceListener {
		public Integer action, code;
		public Object result;
		public boolean success;

		@Override
		public void serviceBefore(boolean isShowDialog, int actionType, Object tag) {
		}

		@Override
		public void serviceSuccess(int actionType, Object object, Object tag) {
			action = actionType;
			result = tag;
			success = true;
			code = 0;
		}

		@Override
		public void serviceFailure(int actionType, int failedCode, Object tag) {
			action = actionType;
			result = tag;
			code = failedCode;
		}

		/** Waits for the answer and returns it. */
		public Answer await() {
			waitFor(() -> action != null);
			return this;
		}
	}

	public static String get(String url) throws IOException {
		return new String(bytes(url), "UTF-8");
	}

	public static byte[] bytes(String url) throws IOException {
		java.io.InputStream in = new java.net.URL(url).openStream();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
