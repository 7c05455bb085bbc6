/*
 * Wraps one HTTP reply. The body-string constructor parses the body once as JSON, takes the
 * integer code from its "result" object and keeps its "response" object, which the typed getters
 * then read by key. The int constructor only sets code and leaves body, JSON and headers null, so
 * those getters return null or 0. A code of -9999 brings up the application's offline dialog
 * during construction.
 */
package com.framework.http;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;
import com.mivitra.yimiba.common.YiMiBaApliction;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpResponse {
	/**
	 * Stays -1 when the body is empty, cannot be parsed or has no result.code; HttpUtil passes
	 * 9000 when a request throws.
	 */
	public int code = -1;
	private String result;
	private JSONObject response;
	private Map<String,String> headers;
	public HttpResponse(int errorCode){
		this.code=errorCode;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public JSONObject getResponse() {
		return response;
	}

	public JSONObject getJsonResponseObject() {
		// Reads a nested "response" key inside the stored object, which was itself taken from the
		// body's top-level "response".
		return response != null ? IJsonUtil.getJSONObject("response", response) : null;
	}

	public JSONObject getJsonDataObject() {
		return response != null ? IJsonUtil.getJSONObject("data", response) : null;
	}

	public JSONArray getJsonListData() {
		return response != null ? IJsonUtil.getJSONArray("list", response) : null;
	}

	public JSONArray getJsonArrayData(String key) {
		return response != null ? IJsonUtil.getJSONArray(key, response) : null;
	}

	public String getStringData() {
		return response != null ? IJsonUtil.getString("url", response) : null;
	}

	public String getStringData(String key) {
		return response != null ? IJsonUtil.getString(key, response) : null;
	}

	public long getLongData() {
		return response != null ? IJsonUtil.getLong("id", response) : 0l;
	}

	public long getLongData(String key) {
		return response != null ? IJsonUtil.getLong(key, response) : 0l;
	}

	public HttpResponse(Map<String, String> headers, String result) {
		// Delegates to the body constructor first, so parsing and the -9999 check run before the
		// headers are attached.
		this(result);
		this.headers=headers;
	}

	public HttpResponse(String result) {
		this.result = result;
		if(!IStringUtil.isNullOrEmpty(result)) {
			JSONObject jsonObj = IJsonUtil.newJSONObject(result);
			if (jsonObj != null) {
				JSONObject resultObj = IJsonUtil.getJSONObject("result", jsonObj);
				if (resultObj != null && !resultObj.isNull("code"))
					code = IJsonUtil.getInt("code", resultObj);
				// -9999: the session is no longer valid
				if (code == -9999)
					YiMiBaApliction.getInstance().showOffLineDialog();
				response = IJsonUtil.getJSONObject("response", jsonObj);
			}
		}
	}
	
	public String getResult() {
		return result;
	}

	
}
