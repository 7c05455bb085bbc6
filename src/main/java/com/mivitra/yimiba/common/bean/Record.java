/*
 * Holds one post: its type, text, author, media, times, counters and the current user's like,
 * dislike and collect flags. parse fills every field from a JSON object and parses the nested user
 * and media objects when they are present.
 */
package com.mivitra.yimiba.common.bean;

import com.framework.common.utils.IJsonUtil;

import org.json.JSONObject;

/**
 * 动态
 */
public class Record extends BaseParseBean {
	private static final long serialVersionUID = 1L;
	private long id;
	private int type; // 1 笑话 2 图片 3 音频 4 视频
	private String content;
	private User user;
	/**
	 * There is no setter; media is set only by parse.
	 */
	private Media media;
	private String addTime;
	/**
	 * Read only by parse, and there is no setter; it is kept next to addTime.
	 */
	private String passTime;
	private int likeCount;
	private int dislikeCount;
	private int shareCount;
	private int commentCount;
	private boolean isLike;
	private boolean isDislike;
	private boolean isCollect;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Media getMedia() {
		return media;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getPassTime() {
		return passTime;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getDislikeCount() {
		return dislikeCount;
	}

	public void setDislikeCount(int dislikeCount) {
		this.dislikeCount = dislikeCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isLike() {
		return isLike;
	}

	public void setLike(boolean isLike) {
		this.isLike = isLike;
	}

	public boolean isDislike() {
		return isDislike;
	}

	public void setDislike(boolean isDislike) {
		this.isDislike = isDislike;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	@Override
	public void parse(JSONObject json) {
		this.id = IJsonUtil.getLong("id", json);
		this.type = IJsonUtil.getInt("type", json);
		this.content = IJsonUtil.getString("content", json);
		this.addTime = IJsonUtil.getString("addTime", json);
		this.passTime = IJsonUtil.getString("passTime", json);
		this.likeCount = IJsonUtil.getInt("likeCount", json);
		this.dislikeCount = IJsonUtil.getInt("dislikeCount", json);
		this.shareCount = IJsonUtil.getInt("shareCount", json);
		this.commentCount = IJsonUtil.getInt("commentCount", json);
		// A null JSON object gives false; optBoolean also gives false when the key is missing.
		this.isLike = json != null && json.optBoolean("isLike");
		this.isDislike = json != null && json.optBoolean("isDislike");
		this.isCollect = json != null && json.optBoolean("isCollect");
		JSONObject userJson = IJsonUtil.getJSONObject("user", json);
		// Without a "user" object the field is left as it was, which is null on a new Record.
		if (userJson != null) {
			user = new User();
			user.parse(userJson);
		}
		JSONObject mediaJson = IJsonUtil.getJSONObject("media", json);
		if (mediaJson != null) {
			// Without a "media" object the field is left as it was, so getMedia can return null.
			media = new Media();
			media.parse(mediaJson);
		}
	}
}
