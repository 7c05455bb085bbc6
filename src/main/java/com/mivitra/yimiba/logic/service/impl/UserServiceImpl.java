/*
 * Client side of the user endpoints: following, full and brief profile lookup, followee and
 * follower lists, liking and the list of likes. Each method builds a POST HttpRequest with the
 * caller's ServiceListener, adds parameters, attaches a callback and then calls submitRequest; the
 * callback treats response code 0 as success. Object replies are parsed into a User, and array
 * replies go through JsonArrayParser.parseUserList. A code of 0 without the expected data is
 * reported as failure code -1. Two paths write to the cached LoginUser on success: focus adjusts
 * its follow count, and getUserInfo refreshes it when the requested id matches the logged-in
 * user's.
 */
package com.mivitra.yimiba.logic.service.impl;

import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.User;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.Constants;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.logic.parser.JsonArrayParser;
import com.mivitra.yimiba.logic.service.UserService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户 业务类实现
 *
 */
public class UserServiceImpl extends BaseService implements UserService {

    /**
     * All endpoints share one host and port; URL_GET_PRAISE is the endpoint that praise posts to
     * when setting or clearing a like.
     */
    public static final String URL_FOCUS = "http://server.example:9600/app/user/focus";// 关注
    public static final String URL_GET_USER_INFO = "http://server.example:9600/app/user/getUserInfo";// 获取用户信息
    public static final String URL_GET_FOCUS_LIST = "http://server.example:9600/app/user/getFocusList";// 获取关注人列表
    public static final String URL_GET_FANS_LIST = "http://server.example:9600/app/user/getFansList";// 获取粉丝列表
    public static final String URL_GET_PRAISE = "http://server.example:9600/app/user/praise";// 赞
    public static final String URL_GET_PRAISE_LIST = "http://server.example:9600/app/user/getPraiseList";// 获取赞列表
    public static final String URL_GET_USER_SIMPLE_INFO = "http://server.example:9600/app/user/getUserSimpleInfo";// 获取用户简要信息

    @Override
    public void focus(final Boolean isFocus, long userId, ServiceListener listener) {
        // isFocus must not be null: it is sent as a parameter and is also unboxed in the callback
        // to choose +1 or -1.
        final HttpRequest request = new HttpRequest("POST", listener);
        request.setUrl(URL_FOCUS);
        request.addRequestParam("isFocus", isFocus);
        request.addRequestParam("focusUserId", userId);
        request.setCallbackListener(new HttpRequestCallback() {
            @Override
            public void requestBefore() {
            }

            @Override
            public void requestAfter(HttpResponse response) {
                if (response.code == 0) {
                    // 成功后 更新关注数量
                    LoginUser user = getController().getCacheManager().getLoginUser();
                    // The count changes only when the cached user is logged in; it is computed
                    // locally from the cached value, so a count of 5 becomes 6 after following and
                    // 4 after unfollowing.
                    if (user.isLogin()) {
                        int count = user.getFocusCount() + (isFocus ? 1 : -1);
                        user.setFocusCount(count);
                    }
                    // Success is reported whether or not the count was adjusted; a logged-out user
                    // only skips the update.
                    handleServiceSuccess(request, ActionType.UserType.FOCUS, null, null);
                } else {
                    handleServiceFailure(request, ActionType.UserType.FOCUS, response.code, null);
                }
            }
        });
        submitRequest(request);
    }

    @Override
    public void getUserInfo(final long userId, ServiceListener listener) {
        final HttpRequest request = new HttpRequest("POST", listener);
        request.setUrl(URL_GET_USER_INFO);
        // userId is final because the callback compares it with the logged-in user's id.
        request.addRequestParam("userId", userId);
        request.setCallbackListener(new HttpRequestCallback() {
            @Override
            public void requestBefore() {
            }

            @Override
            public void requestAfter(HttpResponse response) {
                if (response.code == 0) {
                    JSONObject json = response.getJsonDataObject();
                    if (json != null) {
                        User user = new User();
                        user.parse(json);
                        // 如果查看自己 则 更新登录缓存信息
                        LoginUser loginUser = getLoginUser();
                        // The cache is merged through updateInfo before success is reported, and
                        // the same parsed User is also the result given to the listener.
                        if (userId == loginUser.getId()) {
                            loginUser.updateInfo(user);
                        }
                        handleServiceSuccess(request, ActionType.UserType.GET_USER_INFO, null, user);
                    } else {
                        // Failure is reported with -1 here because response.code is 0 on this path
                        // and could not signal an error.
                        handleServiceFailure(request, ActionType.UserType.GET_USER_INFO, -1, null);
                    }
                } else {
                    handleServiceFailure(request, ActionType.UserType.GET_USER_INFO, response.code, null);
                }

            }
        });
        submitRequest(request);
    }

    @Override
    public void getFocusList(long userId, int pageNum, ServiceListener listener) {
        final HttpRequest request = new HttpRequest("POST", listener);
        request.setUrl(URL_GET_FOCUS_LIST);
        request.addRequestParam("userId", userId);
        request.addRequestParam("pageNum", pageNum);
        // The page size is fixed by Constants.PAGE_SIZE, so the caller chooses only the user and
        // the page number.
        request.addRequestParam("count", Constants.PAGE_SIZE);
        request.setCallbackListener(new HttpRequestCallback() {
            @Override
            public void requestBefore() {
            }

            @Override
            public void requestAfter(HttpResponse response) {
                if (response.code == 0) {
                    JSONArray ja = response.getJsonListData();
                    // An empty array still counts as success and yields whatever parseUserList
                    // returns for it; only a missing array is failure -1.
                    if (ja != null) {
                        List<User> list = JsonArrayParser.parseUserList(ja);
                        handleServiceSuccess(request, ActionType.UserType.GET_FOCUS_LIST, null, list);
                    } else {
                        handleServiceFailure(request, ActionType.UserType.GET_FOCUS_LIST, -1, null);
                    }
                } else {
                    handleServiceFailure(request, ActionType.UserType.GET_FOCUS_LIST, response.code, null);
                }
            }
        });

        submitRequest(request);

    }

    @Override
    public void getFansList(long userId, int pageNum, ServiceListener listener) {
        final HttpRequest request = new HttpRequest("POST", listener);
        request.setUrl(URL_GET_FANS_LIST);
        request.addRequestParam("userId", userId);
        request.addRequestParam("pageNum", pageNum);
        // Same paging as getFocusList, sent to the fans endpoint and reported under GET_FANS_LIST.
        request.addRequestParam("count", Constants.PAGE_SIZE);
        request.setCallbackListener(new HttpRequestCallback() {
            @Override
            public void requestBefore() {

            }

            @Override
            public void requestAfter(HttpResponse response) {
                if (response.code == 0) {
                    JSONArray ja = response.getJsonListData();
                    if (ja != null) {
                        List<User> list = JsonArrayParser.parseUserList(ja);
                        handleServiceSuccess(request, ActionType.UserType.GET_FANS_LIST, null, list);
                    } else {
                        handleServiceFailure(request, ActionType.UserType.GET_FANS_LIST, -1, null);
                    }
                } else {
                    handleServiceFailure(request, ActionType.UserType.GET_FANS_LIST, response.code, null);
                }
            }
        });
        submitRequest(request);
    }

    @Override
    public void praise(Boolean isPraise, int praiseUserId, ServiceListener listener) {
        final HttpRequest request = new HttpRequest("POST", listener);
        request.setUrl(URL_GET_PRAISE);
        // Sends a flag and a target id like focus does, but no cached count is changed and success
        // carries a null result.
        request.addRequestParam("isPraise", isPraise);
        request.addRequestParam("praiseUserId", praiseUserId);
        request.setCallbackListener(new HttpRequestCallback() {
            @Override
            public void requestBefore() {

            }

            @Override
            public void requestAfter(HttpResponse response) {
                if (response.code == 0) {
                    handleServiceSuccess(request, ActionType.UserType.PRAISE, null, null);
                } else {
                    handleServiceFailure(request, ActionType.UserType.PRAISE, response.code, null);
                }
            }
        });
        submitRequest(request);
    }

    @Override
    public void getPraiseList(int pageNum, int count, ServiceListener listener) {
        final HttpRequest request = new HttpRequest("POST", listener);
        request.setUrl(URL_GET_PRAISE_LIST);
        // Unlike the other list calls, the page size comes from the caller and no userId parameter
        // is sent.
        request.addRequestParam("pageNum", pageNum);
        request.addRequestParam("count", count);
        request.setCallbackListener(new HttpRequestCallback() {
            @Override
            public void requestBefore() {

            }

            @Override
            public void requestAfter(HttpResponse response) {
                if (response.code == 0) {
                    JSONArray ja = response.getJsonListData();
                    if (ja != null) {
                        List<User> list = JsonArrayParser.parseUserList(ja);
                        handleServiceSuccess(request, ActionType.UserType.GET_PRAISE_LIST, null, list);
                    } else {
                        handleServiceFailure(request, ActionType.UserType.GET_PRAISE_LIST, -1, null);
                    }
                } else {
                    handleServiceFailure(request, ActionType.UserType.GET_PRAISE_LIST, response.code, null);
                }
            }
        });
        submitRequest(request);
    }

    @Override
    public void getUserSimpleInfo(long userId, ServiceListener listener) {
        final HttpRequest request = new HttpRequest("POST", listener);
        request.setUrl(URL_GET_USER_SIMPLE_INFO);
        // Same request shape as getUserInfo, but the parsed User only goes to the listener; the
        // login cache is not refreshed here, even when the id is the logged-in user's.
        request.addRequestParam("userId", userId);
        request.setCallbackListener(new HttpRequestCallback() {
            @Override
            public void requestBefore() {

            }

            @Override
            public void requestAfter(HttpResponse response) {
                if (response.code == 0) {
                    JSONObject json = response.getJsonDataObject();
                    if (json != null) {
                        User user = new User();
                        user.parse(json);
                        handleServiceSuccess(request, ActionType.UserType.GET_USER_SIMPLE_INFO, null, user);
                    } else {
                        // As in getUserInfo, a code of 0 without a data object is reported as
                        // failure -1.
                        handleServiceFailure(request, ActionType.UserType.GET_USER_SIMPLE_INFO, -1, null);
                    }
                } else {
                    handleServiceFailure(request, ActionType.UserType.GET_USER_SIMPLE_INFO, response.code, null);
                }
            }
        });
        submitRequest(request);
    }
}
