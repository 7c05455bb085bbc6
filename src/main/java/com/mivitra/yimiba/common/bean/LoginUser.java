/*
 * Extends User with login data: a role, third-party login IDs for QQ, Sina Weibo and WeChat, and a
 * RongCloud IM token. parse first lets User read its own fields from the same JSON, then reads
 * these five keys. The flags isLogin and isConnect are not filled by parse. They change only
 * through setLogin and setConnect, so parsing a fresh response does not alter them.
 */
package com.mivitra.yimiba.common.bean;

import com.framework.common.utils.IJsonUtil;

import org.json.JSONObject;

/**
 * File Desc : 用户实体类，包含用户信息和登录信息
 */
public class LoginUser extends User {
	
	private static final long serialVersionUID = -5433034375615810222L;
	/**
	 * Read from the "rongcloudImToken" key in parse.
	 */
	private String rongcloudImToken;
	private int role; // 用户个人角色
	private String qqOpenId; // 针对QQ登录接口获取的openid
	private String sinaUid; // 针对新浪微博登录接口获取的UID
	private String weixinOpenId; // 针对微信登录接口获的openid
	/**
	 * Never set from JSON; only setLogin changes it.
	 */
	private boolean isLogin; // 是否已经登录
	/**
	 * Never set from JSON; only setConnect changes it.
	 */
	private boolean isConnect; // 融云是否已经连接
	
	public String getRongcloudImToken() {
		return rongcloudImToken;
	}

	public void setRongcloudImToken(String rongcloudImToken) {
		this.rongcloudImToken = rongcloudImToken;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getQqOpenId() {
		return qqOpenId;
	}

	public void setQqOpenId(String qqOpenId) {
		this.qqOpenId = qqOpenId;
	}

	public String getSinaUid() {
		return sinaUid;
	}

	public void setSinaUid(String sinaUid) {
		this.sinaUid = sinaUid;
	}

	public String getWeixinOpenId() {
		return weixinOpenId;
	}

	public void setWeixinOpenId(String weixinOpenId) {
		this.weixinOpenId = weixinOpenId;
	}

	public boolean isLogin() {
		return isLogin;
	}
	
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	
	public boolean isConnect() {
		return isConnect;
	}
	
	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}
	
	@Override
	public void parse(JSONObject json) {
		// Shared User fields are read first from the same object, then the login-specific keys
		// below.
		super.parse(json);
		this.role = IJsonUtil.getInt("role", json);
		this.qqOpenId = IJsonUtil.getString("qqOpenId", json);
		this.sinaUid = IJsonUtil.getString("sinaUid", json);
		this.weixinOpenId = IJsonUtil.getString("weixinOpenId", json);
		this.rongcloudImToken = IJsonUtil.getString("rongcloudImToken", json);
	}
}
