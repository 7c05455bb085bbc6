/*
 * Holds one comment: id, text, time added and author. parse fills these fields from a JSON object
 * through IJsonUtil.
 */
package com.mivitra.yimiba.common.bean;

import com.framework.common.utils.IJsonUtil;

import org.json.JSONObject;

/**
 * 评论
 */
public class Comment extends BaseParseBean {
	private static final long serialVersionUID = 1L;
	private long id;
	private String content;
	private String addTime;
	private User user;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public void parse(JSONObject json) {
		this.id = IJsonUtil.getLong("id", json);
		this.content = IJsonUtil.getString("content", json);
		this.addTime = IJsonUtil.getString("addTime", json);
		// A User is always created here, even when the JSON has no "user" object, unlike Record,
		// which then leaves it null.
		user = new User();
		user.parse(IJsonUtil.getJSONObject("user", json));
	}
}
