/*
 * Stand-in for the QQ, WeChat and Weibo apps and SDKs, which can't be had here: sign-in answers
 * the account signed in on this device (an id per platform and device), and a share is sent.
 */
package stub.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

public class ThirdPlatform {
	private static final String[] NAMES = { "", "qq", "weixin", "sina" };

	public interface Callback {
		/** openId of the signed-in account after a sign-in; null after a share. */
		void onComplete(String openId);
	}

	public static void authorize(Context context, int platform, final Callback callback) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String openId = NAMES[platform] + "_" + deviceId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(openId);
			}
		});
	}

	public static void share(Context context, int platform, String target, String text, final Callback callback) {
		Log.i("ThirdPlatform", "shared to " + NAMES[platform] + " " + target + ": " + text);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(null);
			}
		});
	}
}
