package com.framework.http;

import com.mivitra.yimiba.common.listener.ServiceListener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 * One request: method, url, headers and params; params go out as a JSON body (POST) or as
 * query pairs (GET).
 */
public class HttpRequest {
	private String requestMethod;
	private String url;
	private ServiceListener serviceListener;
	private HttpRequestCallback callbackListener;
	private Map<String, Object> params = new LinkedHashMap<String, Object>();
	private Map<String, String> headers = new LinkedHashMap<String, String>();

	public HttpRequest(String requestMethod, ServiceListener serviceListener) {
		this.requestMethod = requestMethod;
		this.serviceListener = serviceListener;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ServiceListener getServiceListener() {
		return serviceListener;
	}

	public HttpRequestCallback getCallbackListener() {
		return callbackListener;
	}

	public void setCallbackListener(HttpRequestCallback callbackListener) {
		this.callbackListener = callbackListener;
	}

	public void addRequestParam(String key, Object value) {
		params.put(key, value);
	}

	public void addRequestHeader(String key, String value) {
		headers.put(key, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public String getRequestJson() {
		JSONObject json = new JSONObject();
		try {
			for (Entry<String, Object> param : params.entrySet()) {
				json.put(param.getKey(), param.getValue() == null ? JSONObject.NULL : param.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public NameValuePair[] getRequestNameValuePair() {
		NameValuePair[] pairs = new NameValuePair[params.size()];
		int i = 0;
		for (Entry<String, Object> param : params.entrySet()) {
			pairs[i++] = new NameValuePair(param.getKey(), String.valueOf(param.getValue()));
		}
		return pairs;
	}
}
