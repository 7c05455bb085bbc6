/*
 * Holds the result of a third-party login: a platform type and one id field for each platform. No
 * code here links the type to which id field is filled.
 */
package com.mivitra.yimiba.common.bean;

/**
 * 第三方登录信息
 */
public class ThirdLogin {
	/**
	 * Nothing here checks the range; any int can be stored.
	 */
	private int type; // 1 QQ 2 微信 3 新浪微博
	private String qqOpenId;
	private String sinaUid;
	private String weixinOpenId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

}
