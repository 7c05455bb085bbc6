/*
 * Holds one media item parsed from JSON: id, URLs, type, pixel size, duration and play count. It
 * also derives a display size and a formatted duration. parse prefixes relative URLs with a fixed
 * CDN base. It calls setWidth before setHeight, because setHeight scales the screen-based display
 * width by the stored width. setLocalPath reads the pixel size of a local image file instead.
 * getShowDuration formats the duration as mm:ss once and caches the result.
 */
package com.mivitra.yimiba.common.bean;

import android.graphics.BitmapFactory;

import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;
import com.mivitra.yimiba.common.YiMiBaApliction;

import java.io.Serializable;

import org.json.JSONObject;

public class Media extends BaseParseBean implements Serializable{

	private static final long serialVersionUID = 643048999368300624L;
	private long id; // ID
	private String url; // 图片或媒体URL
	private String coverUrl; // URL（照片时是缩略图）
	private int type; // 类型
	private int width; // 图片像素宽度
	private int height; // 图片像素高度
	private long duration; // 时长（秒）
	private long playCount; // 播放次数
	/**
	 * showWidth and showHeight are filled in by setHeight, or directly through their setters.
	 */
	private int showWidth;
	private int showHeight;
	/**
	 * This is a cache filled by the first getShowDuration call. setDuration does not clear it, so
	 * a later duration change keeps the old text.
	 */
	private String showDuration;

	public String getLocalPath(){
		return localPath;
	}

	public void setLocalPath(String localPath){
		this.localPath = localPath;
		// Only image paths update the size, taken from the decoded bounds. showWidth and
		// showHeight are not recomputed here.
		if(IFileUtil.isImage(localPath)){
			BitmapFactory.Options op = IImageUtil.getImageSize(localPath);
			this.width = op.outWidth;
			this.height = op.outHeight;
		}
	}
	
	private String localPath;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getPlayCount() {
		return playCount;
	}

	public void setPlayCount(long playCount) {
		this.playCount = playCount;
	}
	
	public int getShowWidth() {
		return showWidth;
	}

	public void setShowWidth(int showWidth) {
		this.showWidth = showWidth;
	}

	public int getShowHeight() {
		return showHeight;
	}

	public void setShowHeight(int showHeight) {
		this.showHeight = showHeight;
	}

	public void setHeight(int height) {
		this.height = height;
		// The display width is the screen width minus 24dp converted to pixels.
		this.showWidth = IImageUtil.SCREEN_W - IImageUtil.dip2px(YiMiBaApliction.getInstance(), 24.0F);
		// The height keeps the aspect ratio. For example, showWidth 1008, width 800 and height 600
		// give 1008 / 800 * 600 = 756. A width of 0 makes the double quotient infinite, so the
		// cast gives Integer.MAX_VALUE, or 0 when height is also 0.
		this.showHeight = (int)(this.showWidth * 1.0 / this.width * this.height);
	}
	
	/**
	 * 获取显示的时间格式
	 */
	public String getShowDuration(){
		// The format is built only when nothing is cached yet (null or empty).
		if(IStringUtil.isNullOrEmpty(this.showDuration)){
			if(this.duration == 0L){
				this.showDuration = "00:00";
			}else{
				// For example, 125 seconds gives 2 and 5, which becomes "02:05". Minutes are not
				// capped at 59, so 3700 seconds gives "61:40".
				if(this.duration >= 60L){
					long showMinute = this.duration / 60L;
					long showSeconds = this.duration % 60L;
					String minute = showMinute + "";
					if(showMinute < 10L){
						minute = 0 + "" + showMinute;
					}
					String seconds = showSeconds + "";
					if(showSeconds < 10L){
						seconds = 0 + "" + showSeconds;
					}
					this.showDuration = minute + ":" + seconds;
				}else{
					// Under a minute, the seconds are zero-padded: 7 gives "00:07" and 42 gives
					// "00:42".
					this.showDuration = "00:" + (this.duration >= 0L && this.duration < 10L ? "0" + this.duration : "" + this.duration);
				}
			}
		}
		return this.showDuration;
	}
	
	@Override
	public void parse(JSONObject json) {
		this.id = IJsonUtil.getLong("id", json);
		this.url = IJsonUtil.getString("url", json);
		// A non-empty value without an http or https scheme is treated as a path on the CDN. Null,
		// empty and absolute URLs are kept as they are.
		if(!IStringUtil.isNullOrEmpty(this.url) && 
				!this.url.startsWith("http://") && !this.url.startsWith("https://")){
			this.url = "http://media-cdn.example/" + this.url;
		}
		this.coverUrl = IJsonUtil.getString("coverUrl", json);
		if(!IStringUtil.isNullOrEmpty(this.coverUrl) && 
				!this.coverUrl.startsWith("http://") && !this.coverUrl.startsWith("https://")){
			this.coverUrl = "http://media-cdn.example/" + this.coverUrl;
		}
		this.type = IJsonUtil.getInt("type", json);
		// Width must be stored before setHeight runs, because setHeight divides by it.
		this.setWidth(IJsonUtil.getInt("width", json));
		this.setHeight(IJsonUtil.getInt("height", json));
		this.duration = IJsonUtil.getLong("duration", json);
		this.playCount = IJsonUtil.getLong("playCount", json);
	}
}
