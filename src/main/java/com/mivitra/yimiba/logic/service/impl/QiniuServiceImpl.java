/*
 * Requests an upload token for a file from the backend and hands it, parsed into a QiniuToken, to
 * the listener under QINIU_TOKEN.
 */
package com.mivitra.yimiba.logic.service.impl;

import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.mivitra.yimiba.common.bean.QiniuToken;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.logic.service.QiniuService;

public class QiniuServiceImpl extends BaseService implements QiniuService {
	/** 七牛token */
	public static final String URL_QINIU_GET_TOKEN = "http://api.example:9600/app/qiniu/getToken";

	@Override
	public void getToken(int type, String fileName, ServiceListener serviceListener) {
		final HttpRequest request = new HttpRequest("POST", serviceListener);
		request.setUrl(URL_QINIU_GET_TOKEN);
		// type and fileName are passed through as form fields; apart from them only the common
		// headers are sent.
		request.addRequestParam("type", type);
		request.addRequestParam("fileName", fileName);
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				if (response.code == 0) {

					QiniuToken qiniuToken = new QiniuToken();

					// On code 0 the whole data object goes to QiniuToken.parse, and the resulting
					// object, not a raw string, becomes returnObj.
					qiniuToken.parse(response.getJsonDataObject());
					handleServiceSuccess(request, QINIU_TOKEN, null, qiniuToken);
				} else {
					handleServiceFailure(request, QINIU_TOKEN, response.code, null);
				}
			}
		});
		submitRequest(request);
	}
}
