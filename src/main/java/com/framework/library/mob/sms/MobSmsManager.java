/*
 * Wraps the SMS SDK: the constructor initialises it and registers one event handler, which reposts
 * each SDK callback onto the main handler and passes it to every registered listener in order.
 * sendSms and verifSms post their SDK requests with country code "86" after 1000 ms and 1500 ms
 * delays. After unregister clears the SDK's event handlers, listeners receive no further
 * callbacks.
 */
package com.framework.library.mob.sms;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mivitra.yimiba.common.YiMiBaApliction;
import com.mivitra.yimiba.logic.YiMiBaController;

import java.util.ArrayList;
import java.util.List;

public class MobSmsManager {
	private static final String APPKEY = "YOUR_APP_KEY";
	private static final String APPSECRET = "YOUR_APP_SECRET";
	
	/**
	 * Read only on the main handler; add allows the same listener twice, and it is then called
	 * twice per event.
	 */
	private List<MobSmsListener>  mobSmsListenerList = new ArrayList<MobSmsListener>();
	
	public MobSmsManager() {
		this.initSDK();
	}
	
	private void initSDK() {
		SMSSDK.initSDK(YiMiBaApliction.getInstance(), APPKEY, APPSECRET);
		EventHandler handler = new EventHandler() {
			// Only event and result reach listeners; the data object is dropped.
			public void afterEvent(final int event, final int result, final Object data) {
				YiMiBaController.MainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A copy, so a listener may unregister itself in its callback.
						List<MobSmsListener> listeners = new ArrayList<MobSmsListener>(mobSmsListenerList);
						for(int i = 0, len = listeners.size(); i < len; i ++) {
							MobSmsListener listener = listeners.get(i);
							listener.onMobSmsCallback(event,result);
						}
					}
				});
			}
		};
		SMSSDK.registerEventHandler(handler);
	}
	
	/**
	 * 发送验证码
	 * @param phone
	 */
	public void sendSms(final String phone) {
		YiMiBaController.MainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs on the main handler one second after the call, not synchronously.
				SMSSDK.getVerificationCode("86", phone);
			}
		}, 1000);
	}
	
	/**
	 * 验证短信
	 * @param code
	 * @param phone
	 */
	public void verifSms(final String phone, final String code) {
		YiMiBaController.MainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SMSSDK.submitVerificationCode("86", phone, code);
			}
		}, 1500);
	}
	
	public void registerMobSmsListener(MobSmsListener mobSmsCallback) {
		this.mobSmsListenerList.add(mobSmsCallback);
	}
	
	public void unregisterMobSmsListener(MobSmsListener mobSmsCallback) {
		this.mobSmsListenerList.remove(mobSmsCallback);
	}
	
	public void unregister() {
		SMSSDK.unregisterAllEventHandler();
	}
	
	public interface MobSmsListener {
		public abstract void onMobSmsCallback(int eventType, int result);
	}
}
