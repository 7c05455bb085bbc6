/*
 * Holds a key and an upload token read from JSON. They are read-only: only parse sets them.
 */
package com.mivitra.yimiba.common.bean;

import com.framework.common.utils.IJsonUtil;

import org.json.JSONObject;

/**
 * 七牛上传凭证
 */
public class QiniuToken extends BaseParseBean {
	private static final long serialVersionUID = 1L;
	private String key;
	private String token;

	public String getKey() {
		return key;
	}

	public String getToken() {
		return token;
	}

	@Override
	public void parse(JSONObject json) {
		this.key = IJsonUtil.getString("key", json);
		this.token = IJsonUtil.getString("token", json);
	}
}
