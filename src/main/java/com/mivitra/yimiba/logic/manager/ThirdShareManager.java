/*
 * Routes sign-in, account binding and sharing through ThirdPlatform for the QQ, WEIXIN and SINA
 * login types. Each public method picks a platform constant, plus a target string when sharing,
 * and hands off to one of three private paths. share sends the record's content and, on
 * completion, counts the share on the server and reports status 0. login and bind authorize, wrap
 * the returned id in a ThirdLogin and pass it to the AAS third login or to the settings bind
 * service.
 */
package com.mivitra.yimiba.logic.manager;

import android.app.Activity;
import android.content.Context;

import com.mivitra.yimiba.common.bean.Record;
import com.mivitra.yimiba.common.bean.ThirdLogin;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.Constants;
import com.mivitra.yimiba.logic.YiMiBaController;

import stub.platform.ThirdPlatform;

/**
 * QQ, WeChat and Weibo: sign-in (then the app's third-party login), binding and sharing. A
 * shared record counts its share with the server.
 */
public class ThirdShareManager {

	public interface ShareStatusCallback {
		/** 0: shared. */
		void shareStatusCallback(int status);
	}

	private ShareStatusCallback shareStatusCallback;

	public void setShareStatusCallback(ShareStatusCallback shareStatusCallback) {
		this.shareStatusCallback = shareStatusCallback;
	}

	public void weixinShare(Context context, Record record, boolean moments) {
		share(context, Constants.ThirdLoginType.WEIXIN, moments ? "moments" : "friend", record);
	}

	public void qqShare(Context context, Record record, boolean qzone) {
		share(context, Constants.ThirdLoginType.QQ, qzone ? "qzone" : "friend", record);
	}

	public void sinaWeiboShare(Context context, Record record) {
		share(context, Constants.ThirdLoginType.SINA, "weibo", record);
	}

	public void qqWeiboShare(Context context, Record record) {
		// Uses the QQ platform with the same weibo target as sinaWeiboShare; only the platform
		// constant differs.
		share(context, Constants.ThirdLoginType.QQ, "weibo", record);
	}

	private void share(Context context, int platform, String target, final Record record) {
		// Read when the share starts, so a callback set or cleared later does not change where
		// this share reports.
		final ShareStatusCallback callback = shareStatusCallback;
		ThirdPlatform.share(context, platform, target, record.getContent(), new ThirdPlatform.Callback() {
			@Override
			public void onComplete(String openId) {
				// A bare invite has no record on the server.
				if (record.getId() != 0) {
					// Sent with a null listener, and the callback below fires without waiting for
					// this request.
					YiMiBaController.getInstance().getServiceManager().getRecordService().share(record.getId(), null);
				}
				if (callback != null) {
					callback.shareStatusCallback(0);
				}
			}
		});
	}

	public void qqLogin(Activity activity) {
		login(activity, Constants.ThirdLoginType.QQ);
	}

	public void weiXinLogin(Activity activity) {
		login(activity, Constants.ThirdLoginType.WEIXIN);
	}

	public void sinaWeiboLogin(Activity activity) {
		login(activity, Constants.ThirdLoginType.SINA);
	}

	private void login(final Activity activity, final int type) {
		ThirdPlatform.authorize(activity, type, new ThirdPlatform.Callback() {
			@Override
			public void onComplete(String openId) {
				// The activity doubles as the result listener, so an activity that does not
				// implement ServiceListener fails the cast.
				YiMiBaController.getInstance().getServiceManager().getAasService()
						.thirdLogin(thirdLogin(type, openId), (ServiceListener) activity);
			}
		});
	}

	public void qqBind(Activity activity, ServiceListener listener) {
		bind(activity, Constants.ThirdLoginType.QQ, listener);
	}

	public void weiXinBind(Activity activity, ServiceListener listener) {
		bind(activity, Constants.ThirdLoginType.WEIXIN, listener);
	}

	public void sinaWeiboBind(Activity activity, ServiceListener listener) {
		bind(activity, Constants.ThirdLoginType.SINA, listener);
	}

	private void bind(Activity activity, final int type, final ServiceListener listener) {
		ThirdPlatform.authorize(activity, type, new ThirdPlatform.Callback() {
			@Override
			public void onComplete(String openId) {
				YiMiBaController.getInstance().getServiceManager().getSettingService()
						.bindThird(thirdLogin(type, openId), listener);
			}
		});
	}

	private static ThirdLogin thirdLogin(int type, String openId) {
		ThirdLogin thirdLogin = new ThirdLogin();
		thirdLogin.setType(type);
		// Any type other than QQ or WEIXIN, SINA included, stores the id as the Sina uid; for QQ
		// only qqOpenId is set.
		if (type == Constants.ThirdLoginType.QQ) {
			thirdLogin.setQqOpenId(openId);
		} else if (type == Constants.ThirdLoginType.WEIXIN) {
			thirdLogin.setWeixinOpenId(openId);
		} else {
			thirdLogin.setSinaUid(openId);
		}
		return thirdLogin;
	}
}
