/*
 * Shared base for the service implementations: it defines the action codes that tell a
 * ServiceListener which call a result belongs to, posts listener callbacks to the controller's
 * MainHandler, and submits requests to the ProtocolManager singleton after adding common headers.
 */
package com.mivitra.yimiba.logic.service.impl;

import com.framework.common.utils.IAppUtil;
import com.framework.http.HttpRequest;
import com.framework.http.ProtocolManager;
import com.mivitra.yimiba.common.YiMiBaApliction;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.logic.YiMiBaController;

public class BaseService {

	/** 登录 */
	protected static final int LOGIN = 1000;
	/** 第三方登录 */
	protected static final int THIRD_LOGIN = 1001;
	/** 注册 */
	protected static final int REGIST = 1002;
	/** 完善信息 */
	protected static final int PERFECT_INFO = 1003;
	/** 找回密码 */
	protected static final int NEW_PASSWORD = 1004;
	/** 验证验证码 */
	protected static final int CODE = 1005;
	/** 获取验证码 */
	protected static final int CODE_GET = 1006;
	/** 融云刷新 */
	protected static final int RONGCLOUD = 1007;
	/** 修改个人资料 */
	protected static final int MODIFY_USER_INFO = 1500;
	/** 修改头像 */
	protected static final int MODIFY_AVATAR = 1501;
	/** 获取七牛token */
	protected static final int QINIU_TOKEN = 1200;

	/**
	 * Runs serviceBefore through MainHandler.post with no delay; nothing is posted when listener
	 * is null.
	 */
	public void handleServiceBefore(final boolean needLoad, final ServiceListener listener, final int actionType,
			final Object returnObj) {
		if (listener != null) {
			YiMiBaController.MainHandler.post(new Runnable() {

				@Override
				public void run() {
					listener.serviceBefore(needLoad, actionType, returnObj);
				}
			});
		}
	}

	/**
	 * Posts serviceSuccess 500 ms later; the listener is checked for null when posting and fetched
	 * from the request again when the runnable runs.
	 */
	public void handleServiceSuccess(final HttpRequest request, final int actionType, final Object bandObj,
			final Object returnObj) {
		if (request.getServiceListener() != null) {
			YiMiBaController.MainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					request.getServiceListener().serviceSuccess(actionType, bandObj, returnObj);
				}
			}, 500);
		}
	}

	/**
	 * Uses the same 500 ms delay as handleServiceSuccess and passes the server's error code, so
	 * listeners can tell failures apart by actionType and errorCode.
	 */
	public void handleServiceFailure(final HttpRequest request, final int actionType, final int errorCode,
			final Object returnObj) {
		if (request.getServiceListener() != null) {
			YiMiBaController.MainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					request.getServiceListener().serviceFailure(actionType, errorCode, returnObj);
				}
			}, 500);
		}
	}

	/**
	 * Headers are added here rather than in each service, so every request the subclasses submit
	 * gets them.
	 */
	public void submitRequest(HttpRequest request) {
		addHttpHeader(request);
		ProtocolManager.getInstance().submitRequest(request);
	}

	public YiMiBaController getController() {
		return YiMiBaController.getInstance();
	}

	public LoginUser getLoginUser() {
		return getController().getCacheManager().getLoginUser();
	}

	private void addHttpHeader(HttpRequest request) {
		LoginUser loginUser = getLoginUser();
		// User-Id is sent only for a cached user whose isLogin() is true, e.g. a cached user not
		// marked as logged in gets no User-Id header.
		if (loginUser != null && loginUser.isLogin()) {
			request.addRequestHeader("User-Id", loginUser.getId() + "");
		}
		request.addRequestHeader("Device-Type", "1");
		request.addRequestHeader("IMEI", IAppUtil.getDeviceId(YiMiBaApliction.getInstance()));
		request.addRequestHeader("Version-Code", IAppUtil.getVersionName(YiMiBaApliction.getInstance()));
	}
}
