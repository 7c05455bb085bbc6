/*
 * A plain holder for the avatar, name and text of one message; it has no JSON parsing.
 */
package com.mivitra.yimiba.common.bean;

/**
 * 秀场消息横幅的一条
 */
public class Msg {
	private String avatar;
	private String name;
	private String content;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
