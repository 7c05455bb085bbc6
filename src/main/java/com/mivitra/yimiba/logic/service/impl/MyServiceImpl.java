/*
 * Updates the logged-in user's profile and avatar on the server and, after a success, copies the
 * change into the cached LoginUser, the UserDao columns and RongIM's info for the current user.
 * Both methods follow the BaseService pattern of a POST request whose callback reports under
 * MODIFY_USER_INFO or MODIFY_AVATAR.
 */
package com.mivitra.yimiba.logic.service.impl;

import android.net.Uri;

import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.logic.dao.UserDao;
import com.mivitra.yimiba.logic.db.UserDb;
import com.mivitra.yimiba.logic.service.MyService;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class MyServiceImpl extends BaseService implements MyService {

	/** 修改个人资料 */
	public static final String URL_MY_MODIFY_USER_INFO = "http://api.example:9600/app/my/modifyUserInfo";
	/** 修改头像 */
	public static final String URL_MODIFY_AVATAR = "http://api.example:9600/app/my/modifyAvatar";

	/**
	 * Only gender, nickname and signature are sent; the user id is not a parameter and reaches the
	 * server only through the User-Id header added in submitRequest.
	 */
	@Override
	public void modifyUserInfo(final User user, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest("POST", serviceListener);
		request.setUrl(URL_MY_MODIFY_USER_INFO);
		request.addRequestParam("gender", user.getGender());
		request.addRequestParam("nickname", user.getNickname());
		request.addRequestParam("signature", user.getSignature());
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					LoginUser loginUser = getController().getCacheManager().getLoginUser();
					// Values are copied from the caller's User, not from the response, which this
					// branch never reads.
					loginUser.setNickname(user.getNickname());
					loginUser.setGender(user.getGender());
					loginUser.setSignature(user.getSignature());
					UserDao userDao = getController().getDaoManager().getUserDao();
					userDao.update(UserDb.NICKNAME, user.getNickname());
					userDao.update(UserDb.GENDER, user.getGender());
					userDao.update(UserDb.SIGNATURE, user.getSignature());
					// A LoginUser without an avatar yields a null Uri, so RongIM gets a UserInfo
					// with no portrait instead of a parse of null.
					Uri uri = null;
					if(loginUser.getAvatar() != null){
						uri = Uri.parse(loginUser.getAvatar());
					}
					UserInfo userInfo = new UserInfo(loginUser.getId() + "", loginUser.getNickname(), uri);
					// The same UserInfo refreshes RongIM's cache and becomes the current user
					// info, and message-attached user info is switched on again on each success.
					RongIM.getInstance().refreshUserInfoCache(userInfo);
					RongIM.getInstance().setCurrentUserInfo(userInfo);
					RongIM.getInstance().setMessageAttachedUserInfo(true);
					handleServiceSuccess(request, MODIFY_USER_INFO, null, null);
				} else {
					handleServiceFailure(request, MODIFY_USER_INFO, response.code, null);
				}
			}
		});
		submitRequest(request);
	}

	@Override
	public void modifyAvatar(final String avatarUrl, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest("POST", serviceListener);
		request.setUrl(URL_MODIFY_AVATAR);
		// The server receives avatarUrl as given, while every local copy prefixes it with a fixed
		// base, e.g. "a.jpg" is stored and shown as that base followed by "a.jpg".
		request.addRequestParam("avatar", avatarUrl);
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					LoginUser loginUser = getController().getCacheManager().getLoginUser();
					loginUser.setAvatar("http://avatars.example/" + avatarUrl);

					UserDao userDao = getController().getDaoManager().getUserDao();
					userDao.update(UserDb.AVATAR, "http://avatars.example/" + avatarUrl);
					// Two UserInfo objects with identical values are built, one for RongIM's cache
					// and one for the current user.
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(loginUser.getId() + "", loginUser.getNickname(), Uri.parse("http://avatars.example/" + avatarUrl)));
					RongIM.getInstance().setCurrentUserInfo(new UserInfo(loginUser.getId() + "", loginUser.getNickname(), Uri.parse("http://avatars.example/" + avatarUrl)));
					RongIM.getInstance().setMessageAttachedUserInfo(true);
					handleServiceSuccess(request, MODIFY_AVATAR, null, null);
				} else {
					handleServiceFailure(request, MODIFY_AVATAR, response.code, null);
				}
			}
		});
		submitRequest(request);
	}
}
