/*
 * Wraps the account calls of the backend: password login, third-party login, registration, profile
 * completion, password reset, verification codes and refreshing the RongCloud IM token. Each
 * public method builds a POST HttpRequest bound to the caller's ServiceListener, adds form
 * parameters, attaches an HttpRequestCallback and hands it to submitRequest in BaseService, which
 * adds the common headers. The callback checks response.code, where 0 means success, and reports
 * through handleServiceSuccess or handleServiceFailure with one of the BaseService action codes.
 * The two login methods and perfectInfo write the resulting LoginUser both to the LoginUserDao and
 * to the cache manager, and later requests read that cached user for their User-Id header.
 */
package com.mivitra.yimiba.logic.service.impl;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IMD5Util;
import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.ThirdLogin;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.Constants;
import com.mivitra.yimiba.common.utils.ErrorCode;
import com.mivitra.yimiba.logic.db.LoginUserDb;
import com.mivitra.yimiba.logic.service.AASService;

import org.json.JSONObject;

public class AASServiceImpl extends BaseService implements AASService {
	/** 用户登录 */
	public static final String URL_AAS_LOGIN = "http://api.example:9600/app/aas/login";
	/** 第三方登录 */
	public static final String URL_AAS_THIRD_LOGIN = "http://api.example:9600/app/aas/thirdLogin";
	/** 用户注册 */
	public static final String URL_AAS_REGIST = "http://api.example:9600/app/aas/regist";
	/** 完善信息 */
	public static final String URL_AAS_PERFECT_INFO = "http://api.example:9600/app/aas/perfectInfo";
	/** 找回密码 */
	public static final String URL_AAS_FIND_PASSWORD = "http://api.example:9600/app/aas/newPassword";
	/** 验证验证码 */
	public static final String URL_AAS_CODE = "http://api.example:9600/app/aas/checkVerifCode";
	/** 获取验证码 */
	public static final String URL_AAS_CODE_GET = "http://api.example:9600/app/aas/getVerifCode";
	/** 刷新融云 */
	public static final String URL_AAS_RONGCLOUD = "http://api.example:9600/app/rongcloud/updateToken";

	/**
	 * Sends the account and the encoded password; on code 0 with a data object the parsed user is
	 * marked as logged in and returned as returnObj, so the listener receives a LoginUser rather
	 * than the raw response.
	 */
	@Override
	public void login(final String account, String password, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest("POST", serviceListener);
		request.setUrl(URL_AAS_LOGIN);
		request.addRequestParam("account", account);
		// The same IMD5Util.encode step is applied in regist and newPassword, so all three send
		// matching values for the same typed password.
		request.addRequestParam("password", IMD5Util.encode(password));
		// The callback is attached before submitRequest hands the request on; requestAfter is the
		// only place this method reports back to the listener.
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				// Three outcomes: code 0 is success, ErrorCode.IMPERFECT_INFO is a failure that
				// still passes a user id, and any other code is a plain failure with a null
				// returnObj.
				if (response.code == 0) {
					JSONObject jsonObject = response.getJsonDataObject();
					// A success code without a data object is reported through
					// handleServiceFailure with errorCode 0, so listeners can see a failure whose
					// code is 0.
					if (jsonObject != null) {
						LoginUser loginUser = new LoginUser();
						loginUser.parse(jsonObject);
						loginUser.setLogin(true);
						// BaseService posts the listener call with a 500 ms delay, so the listener
						// runs no sooner than 500 ms later, while the DAO insert and cache update
						// below run right away in this callback.
						handleServiceSuccess(request, LOGIN, null, loginUser);
						getController().getDaoManager().getLoginUserDao().insert(loginUser);
						// The cached LoginUser is what addHttpHeader reads, so requests submitted
						// after this carry the User-Id header.
						getController().getCacheManager().setLoginUser(loginUser);
					} else {
						handleServiceFailure(request, LOGIN, response.code, null);
					}
				} else if (response.code == ErrorCode.IMPERFECT_INFO) {
					// this failure carries the user id
					JSONObject jsonObject = response.getJsonDataObject();
					User user = new User();
					user.parse(jsonObject);
					// Only the id is handed on, as the failure's returnObj; the rest of the parsed
					// User is dropped.
					handleServiceFailure(request, LOGIN, response.code, user.getId());
				} else {
					handleServiceFailure(request, LOGIN, response.code, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Same flow as login, but the user is identified by a platform id instead of a password, and
	 * results are reported under THIRD_LOGIN.
	 */
	@Override
	public void thirdLogin(ThirdLogin thirdLogin, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest("POST", serviceListener);
		request.setUrl(URL_AAS_THIRD_LOGIN);
		int thirdType = thirdLogin.getType();
		request.addRequestParam("thirdType", thirdType);
		// Only the id field that matches thirdType is sent, e.g. type WEIXIN sends thirdType and
		// weixinOpenId; a type that is none of QQ, SINA or WEIXIN sends thirdType alone.
		if (thirdType == Constants.ThirdLoginType.QQ) {
			request.addRequestParam("qqOpenId", thirdLogin.getQqOpenId());
		} else if (thirdType == Constants.ThirdLoginType.SINA) {
			request.addRequestParam("sinaUid", thirdLogin.getSinaUid());
		} else if (thirdType == Constants.ThirdLoginType.WEIXIN) {
			request.addRequestParam("weixinOpenId", thirdLogin.getWeixinOpenId());
		}
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					JSONObject jsonObject = response.getJsonDataObject();
					if (jsonObject != null) {
						LoginUser loginUser = new LoginUser();
						loginUser.parse(jsonObject);
						loginUser.setLogin(true);
						// Same order as in login: the DAO insert and cache update happen at once,
						// while the listener call waits out the delay.
						handleServiceSuccess(request, THIRD_LOGIN, null, loginUser);
						getController().getDaoManager().getLoginUserDao().insert(loginUser);
						getController().getCacheManager().setLoginUser(loginUser);
					} else {
						handleServiceFailure(request, THIRD_LOGIN, response.code, null);
					}
				} else if (response.code == ErrorCode.IMPERFECT_INFO) {
					// this failure carries the user id
					JSONObject jsonObject = response.getJsonDataObject();
					User user = new User();
					user.parse(jsonObject);
					// Mirrors login: an IMPERFECT_INFO response reports the parsed user id as
					// returnObj.
					handleServiceFailure(request, THIRD_LOGIN, response.code, user.getId());
				} else {
					handleServiceFailure(request, THIRD_LOGIN, response.code, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Registration does not log the user in: nothing is written to the DAO or the cache, and
	 * success passes only the new user's id as returnObj.
	 */
	@Override
	public void regist(String account, String password, ServiceListener serviceListener) {

		final HttpRequest request = new HttpRequest("POST", serviceListener);
		request.setUrl(URL_AAS_REGIST);
		request.addRequestParam("account", account);
		request.addRequestParam("password", IMD5Util.encode(password));

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					JSONObject jsonObject = response.getJsonDataObject();
					if (jsonObject != null) {
						User user = new User();
						user.parse(jsonObject);
						// user.getId() is the id parsed from the response data; the other parsed
						// fields are discarded.
						handleServiceSuccess(request, REGIST, null, user.getId());
					} else {
						handleServiceFailure(request, REGIST, response.code, null);
					}
				} else {
					handleServiceFailure(request, REGIST, response.code, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Sends the id together with gender, nickname and avatar; the id is taken from the given User,
	 * not from the cached LoginUser.
	 */
	@Override
	public void perfectInfo(User user, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest("POST", serviceListener);
		request.setUrl(URL_AAS_PERFECT_INFO);
		request.addRequestParam("id", user.getId());
		request.addRequestParam("gender", user.getGender());
		request.addRequestParam("nickname", user.getNickname());
		request.addRequestParam("avatar", user.getAvatar());

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					JSONObject jsonObject = response.getJsonDataObject();
					if (jsonObject != null) {
						// The response is parsed into the cached LoginUser when one exists, so the
						// same object stays in the cache; only when there is no cached user is a
						// new one created.
						LoginUser loginUser = getController().getCacheManager().getLoginUser();
						if (loginUser == null) {
							loginUser = new LoginUser();
						}
						loginUser.parse(jsonObject);
						// From here the result is handled like a login: marked logged in, returned
						// to the listener, inserted into the DAO and cached.
						loginUser.setLogin(true);
						handleServiceSuccess(request, PERFECT_INFO, null, loginUser);
						getController().getDaoManager().getLoginUserDao().insert(loginUser);
						getController().getCacheManager().setLoginUser(loginUser);
					} else {
						handleServiceFailure(request, PERFECT_INFO, response.code, null);
					}

				} else {
					handleServiceFailure(request, PERFECT_INFO, response.code, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Resets the password for a mobile number; on success the number is copied into the cached
	 * LoginUser if there is one, and the listener gets a null returnObj.
	 */
	@Override
	public void newPassword(final String mobile, String password, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest("POST", serviceListener);
		request.setUrl(URL_AAS_FIND_PASSWORD);
		request.addRequestParam("mobile", mobile);
		request.addRequestParam("password", IMD5Util.encode(password));

		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					LoginUser loginUser = getLoginUser();
					if (loginUser != null) {
						// Only the in-memory cached user is changed here; this method makes no DAO
						// write.
						loginUser.setMobile(mobile);
					}
					handleServiceSuccess(request, NEW_PASSWORD, null, null);
				} else {
					handleServiceFailure(request, NEW_PASSWORD, response.code, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Asks the server to check a code for a mobile number; type is passed through unchanged, and
	 * the listener learns only success or the error code under CODE.
	 */
	@Override
	public void checkVerifCode(int type, String mobile, String verifCode, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest("POST", serviceListener);
		request.setUrl(URL_AAS_CODE);
		request.addRequestParam("type", type);
		request.addRequestParam("mobile", mobile);
		request.addRequestParam("verifCode", verifCode);
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					handleServiceSuccess(request, CODE, null, null);
				} else {
					handleServiceFailure(request, CODE, response.code, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * Calls the get-code endpoint with type and mobile; as in checkVerifCode, no data is read from
	 * the response and the listener sees only CODE_GET with success or the error code.
	 */
	@Override
	public void getVerifCode(int type, String mobile, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest("POST", serviceListener);
		request.setUrl(URL_AAS_CODE_GET);
		request.addRequestParam("type", type);
		request.addRequestParam("mobile", mobile);
		request.setCallbackListener(new HttpRequestCallback() {

			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					handleServiceSuccess(request, CODE_GET, null, null);
				} else {
					handleServiceFailure(request, CODE_GET, response.code, null);
				}
			}
		});
		submitRequest(request);
	}

	/**
	 * The request has no parameters of its own, only the common headers from submitRequest, among
	 * them User-Id when a logged-in user is cached.
	 */
	@Override
	public void updateToken(ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest("POST", serviceListener);
		request.setUrl(URL_AAS_RONGCLOUD);
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {
					JSONObject jsonObject = response.getJsonDataObject();
					if (jsonObject != null) {
						// The new token is written to the RONGCLOUD_IM_TOKEN column through the
						// LoginUserDao and onto the cached LoginUser, then passed to the listener
						// as returnObj.
						String token = IJsonUtil.getString("token", jsonObject);
						getController().getDaoManager().getLoginUserDao().update(LoginUserDb.RONGCLOUD_IM_TOKEN, token);
						getLoginUser().setRongcloudImToken(token);
						handleServiceSuccess(request, RONGCLOUD, null, token);
					} else {
						handleServiceFailure(request, RONGCLOUD, response.code, null);
					}
				} else {
					handleServiceFailure(request, RONGCLOUD, response.code, null);
				}
			}
		});
		submitRequest(request);
	}
}
