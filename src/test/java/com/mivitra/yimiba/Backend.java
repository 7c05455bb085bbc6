package com.mivitra.yimiba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.logic.YiMiBaController;
import com.mivitra.yimiba.logic.db.DbHelper;
import com.mivitra.yimiba.logic.db.LoginUserDb;
import com.mivitra.yimiba.logic.db.UserDb;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
