/*
 * Holds the result of an update check: the update type, the text from the bewrite key, and the
 * download url. All three are read from JSON by parse.
 */
package com.mivitra.yimiba.common.bean;

import com.framework.common.utils.IJsonUtil;

import org.json.JSONObject;

/**
 * 版本信息
 */
public class Version extends BaseParseBean {
	private static final long serialVersionUID = 1L;
	private int updateType; // 1 强制 2 建议
	/**
	 * Set only by parse; it has no setter.
	 */
	private String bewrite;
	private String url;

	public int getUpdateType() {
		return updateType;
	}

	public String getBewrite() {
		return bewrite;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The url is the only field that can be changed after parsing.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void parse(JSONObject json) {
		this.updateType = IJsonUtil.getInt("updateType", json);
		this.bewrite = IJsonUtil.getString("bewrite", json);
		this.url = IJsonUtil.getString("url", json);
	}
}
