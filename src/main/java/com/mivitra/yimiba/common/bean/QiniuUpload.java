/*
 * Bundles what one Qiniu cloud upload needs: an upload type, the local file as both a path and a
 * File, a token, and a result callback. The constructor builds the File from the path. The token
 * is not set there, so it must be supplied through setQiniuToken before upload. setLocalFilePath
 * and setLocalFile each change only their own field, so callers that replace one must also update
 * the other.
 */
package com.mivitra.yimiba.common.bean;

import com.framework.library.qiniu.QiniuUploadManager;

import java.io.File;

/**
 * File Desc : 七牛云上传实体封装
 */
public class QiniuUpload {

	private int type; // 上传类型
	private String localFilePath; // 本地上传文件的路径
	private File localFile;
	private QiniuToken qiniuToken; // 七牛上传Token模型
	private QiniuUploadManager.QiniuUploadCallback callback; // 七牛上传回调接口
	
	public QiniuUpload(int type, String localFilePath, QiniuUploadManager.QiniuUploadCallback callback){
		this.type = type;
		this.callback = callback;
		this.localFilePath = localFilePath;
		// A null path makes the File constructor throw a NullPointerException.
		this.localFile = new File(localFilePath);
	}
	
	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public File getLocalFile() {
		return localFile;
	}

	public void setLocalFile(File localFile) {
		this.localFile = localFile;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public QiniuToken getQiniuToken() {
		return qiniuToken;
	}
	
	/**
	 * The token is supplied after construction.
	 */
	public void setQiniuToken(QiniuToken qiniuToken) {
		this.qiniuToken = qiniuToken;
	}
	
	public QiniuUploadManager.QiniuUploadCallback getCallback() {
		return callback;
	}
	
	public void setCallback(QiniuUploadManager.QiniuUploadCallback callback) {
		this.callback = callback;
	}
}
