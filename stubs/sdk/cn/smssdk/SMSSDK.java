/*
 * Stand-in for Mob's SMS SDK (cn.smssdk), which no registry serves: the members the app calls.
 * It makes a 4-digit code per phone, logs it as the SMS (tag "SMSSDK") and checks it.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * The key and secret are ignored in this stub, unlike the SDK, which sets itself up for the
	 * app with them.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		boolean valid = phone != null && phone.matches("\\d{11}");
		if (valid) {
			String code = String.format("%04d", random.nextInt(10000));
			synchronized (SMSSDK.class) {
				codes.put(country + phone, code);
			}
			// The code is only written to the log here, whereas the SDK sends it to the phone as a
			// text message.
			Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": " + code);
		}
		post(EVENT_GET_VERIFICATION_CODE, valid);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		boolean valid;
		synchronized (SMSSDK.class) {
			valid = code != null && code.equals(codes.get(country + phone));
			if (valid) {
				codes.remove(country + phone);
			}
		}
		post(EVENT_SUBMIT_VERIFICATION_CODE, valid);
	}

	private static void post(final int event, final boolean ok) {
		final List<EventHandler> targets;
		synchronized (SMSSDK.class) {
			targets = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler handler : targets) {
			handler.afterEvent(event, ok ? RESULT_COMPLETE : RESULT_ERROR, null);
		}
	}
}
