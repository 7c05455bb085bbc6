/*
 * Sends the settings requests to the server: checking for a new version, submitting feedback,
 * binding a mobile number and binding a third-party account. Each public method builds a POST
 * HttpRequest that carries the caller's ServiceListener, adds its parameters, attaches a callback
 * and then calls submitRequest. In the callback a response code of 0 counts as success and goes to
 * handleServiceSuccess with an action type and any parsed result; every other outcome goes to
 * handleServiceFailure. Only bindThird writes shared state: it stores the bound account id on the
 * cached login user after a successful reply.
 */
package com.mivitra.yimiba.logic.service.impl;

import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.mivitra.yimiba.common.bean.LoginUser;
import com.mivitra.yimiba.common.bean.ThirdLogin;
import com.mivitra.yimiba.common.bean.Version;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.Constants;
import com.mivitra.yimiba.common.listener.ServiceListener.ActionType;
import com.mivitra.yimiba.logic.service.SettingService;

import org.json.JSONObject;

/**
 * 设置相关业务
 */
public class SettingServiceImpl extends BaseService implements SettingService {

    /**
     * All four endpoints share one host and port, and each public method posts to exactly one of
     * them.
     */
    public static final String URL_SETTING_VERSION_UPDATE = "http://server.example:9600/app/setting/versionUpdate";//版本更新
    public static final String URL_SETTING_FEED_BACK = "http://server.example:9600/app/setting/opinionFeedback";//意见反馈
    public static final String URL_SETTING_BOUND = "http://server.example:9600/app/setting/bindMobile";//绑定手机号
    public static final String URL_SETTING_BIND_THIRD = "http://server.example:9600/app/setting/bindThird";//绑定第三方

    @Override
    public void versionUpdate(ServiceListener listener) {
        // The request is final so the anonymous callback can hand this same instance back to the
        // handle methods, together with the listener given to the constructor.
        final HttpRequest request = new HttpRequest("POST", listener);
        request.setUrl(URL_SETTING_VERSION_UPDATE);
        // The callback is attached before submitRequest, and requestBefore does nothing; all
        // handling happens in requestAfter.
        request.setCallbackListener(new HttpRequestCallback() {
            @Override
            public void requestBefore() {
            }

            @Override
            public void requestAfter(HttpResponse response) {
                if (response.code == 0) {
                    JSONObject json = response.getJsonDataObject();
                    // A code of 0 with no data object still ends in failure, and because
                    // response.code is 0 on this path the listener receives 0 as the failure code.
                    if (json != null) {
                        Version version = new Version();
                        version.parse(json);
                        // The parsed Version is the result object handed to the listener; the
                        // third argument is null.
                        handleServiceSuccess(request, ActionType.SettingType.VERSION_UPDATE, null, version);
                    } else {
                        handleServiceFailure(request, ActionType.SettingType.VERSION_UPDATE, response.code, null);
                    }
                } else {
                    handleServiceFailure(request, ActionType.SettingType.VERSION_UPDATE, response.code, null);
                }
            }
        });
        submitRequest(request);
    }

    @Override
    public void feedBack(String content, ServiceListener listener) {
        final HttpRequest request = new HttpRequest("POST", listener);
        request.setUrl(URL_SETTING_FEED_BACK);
        // The text is sent unchanged under the content key; nothing is parsed from the reply, so
        // success carries a null result.
        request.addRequestParam("content", content);
        request.setCallbackListener(new HttpRequestCallback() {
            @Override
            public void requestBefore() {
            }

            @Override
            public void requestAfter(HttpResponse response) {
                if (response.code == 0) {
                    handleServiceSuccess(request, ActionType.SettingType.FEED_BACK, null, null);
                } else {
                    handleServiceFailure(request, ActionType.SettingType.FEED_BACK, response.code, null);
                }
            }
        });
        submitRequest(request);
    }

    @Override
    public void bindMobile(String mobile, ServiceListener listener) {
        final HttpRequest request = new HttpRequest("POST", listener);
        request.setUrl(URL_SETTING_BOUND);
        request.addRequestParam("mobile", mobile);
        request.setCallbackListener(new HttpRequestCallback() {
            @Override
            public void requestBefore() {
            }

            @Override
            public void requestAfter(HttpResponse response) {
                // Both outcomes are reported under MyType.BOUND_PHONE rather than a SettingType
                // action, so listeners must check for that type.
                if (response.code == 0) {
                    handleServiceSuccess(request, ActionType.MyType.BOUND_PHONE, null, null);
                } else {
                    handleServiceFailure(request, ActionType.MyType.BOUND_PHONE, response.code, null);
                }
            }
        });
        submitRequest(request);
    }

    @Override
    public void bindThird(final ThirdLogin thirdLogin, ServiceListener listener) {
        final HttpRequest request = new HttpRequest("POST", listener);
        request.setUrl(URL_SETTING_BIND_THIRD);
        // The type is read once and captured as final so the request parameters and the cache
        // update in the callback branch on the same value; for example QQ sends thirdType plus
        // qqOpenId and later sets only the cached QQ id.
        final int thirdType = thirdLogin.getType();
        request.addRequestParam("thirdType", thirdType);
        // A type matching none of the three constants sends only thirdType, and on success leaves
        // the cached user unchanged while still reporting BIND_THIRD success.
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
                    // 成功则更新缓存数据
                    LoginUser user = getLoginUser();
                    // The binding is written to the login user before success is reported, so the
                    // cache already holds it when the listener is called.
                    if (thirdType == Constants.ThirdLoginType.QQ) {
                        user.setQqOpenId(thirdLogin.getQqOpenId());
                    } else if (thirdType == Constants.ThirdLoginType.SINA) {
                        user.setSinaUid(thirdLogin.getSinaUid());
                    } else if (thirdType == Constants.ThirdLoginType.WEIXIN) {
                        user.setWeixinOpenId(thirdLogin.getWeixinOpenId());
                    }
                    handleServiceSuccess(request, ActionType.MyType.BIND_THIRD, null, null);
                } else {
                    handleServiceFailure(request, ActionType.MyType.BIND_THIRD, response.code, null);
                }
            }
        });
        submitRequest(request);
    }
}
