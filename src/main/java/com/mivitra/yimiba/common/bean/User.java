/*
 * Holds a user's profile, counters and the current user's relation flags. parse fills every field
 * from JSON. updateInfo copies the profile and counters of another User into this one.
 */
package com.mivitra.yimiba.common.bean;

import com.framework.common.utils.IJsonUtil;

import org.json.JSONObject;

/**
 * 用户
 */
public class User extends BaseParseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Not changed by updateInfo, so an existing object keeps its identity.
	 */
	private long id;
	private String account;
	private String nickname;
	private int gender; // 0 男 1 女
	private String mobile;
	private String avatar;
	private String signature;
	private int praiseCount;
	private int fansCount;
	private int focusCount;
	private int publishCount;
	private int commentCount;
	private int shareCount;
	private int collectCount;
	private boolean isFocus; // 我是否关注了他
	private boolean isPraise; // 我是否赞过他

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getFocusCount() {
		return focusCount;
	}

	public void setFocusCount(int focusCount) {
		this.focusCount = focusCount;
	}

	public int getPublishCount() {
		return publishCount;
	}

	public void setPublishCount(int publishCount) {
		this.publishCount = publishCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public boolean isFocus() {
		return isFocus;
	}

	public void setFocus(boolean isFocus) {
		this.isFocus = isFocus;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	/**
	 * Takes the profile and the counts of a freshly loaded user.
	 */
	public void updateInfo(User user) {
		this.nickname = user.nickname;
		this.gender = user.gender;
		this.mobile = user.mobile;
		this.avatar = user.avatar;
		this.signature = user.signature;
		this.praiseCount = user.praiseCount;
		this.fansCount = user.fansCount;
		this.focusCount = user.focusCount;
		this.publishCount = user.publishCount;
		this.commentCount = user.commentCount;
		this.shareCount = user.shareCount;
		this.collectCount = user.collectCount;
	}

	@Override
	public void parse(JSONObject json) {
		// Each value is read through IJsonUtil, whose default for a missing key decides what these
		// fields hold.
		this.id = IJsonUtil.getLong("id", json);
		this.account = IJsonUtil.getString("account", json);
		this.nickname = IJsonUtil.getString("nickname", json);
		this.gender = IJsonUtil.getInt("gender", json);
		this.mobile = IJsonUtil.getString("mobile", json);
		this.avatar = IJsonUtil.getString("avatar", json);
		this.signature = IJsonUtil.getString("signature", json);
		this.praiseCount = IJsonUtil.getInt("praiseCount", json);
		this.fansCount = IJsonUtil.getInt("fansCount", json);
		this.focusCount = IJsonUtil.getInt("focusCount", json);
		this.publishCount = IJsonUtil.getInt("publishCount", json);
		this.commentCount = IJsonUtil.getInt("commentCount", json);
		this.shareCount = IJsonUtil.getInt("shareCount", json);
		this.collectCount = IJsonUtil.getInt("collectCount", json);
		// A null JSON object or a missing key gives false.
		this.isFocus = json != null && json.optBoolean("isFocus");
		this.isPraise = json != null && json.optBoolean("isPraise");
	}
}
