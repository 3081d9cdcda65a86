/*
 * Tracks one file to upload: its local path, plus the key and file ID given for it. fileId has a
 * setter only and is not read back here.
 */
package com.dradetra.istudy.bean;

/**
 * 上传到云存储的一个文件：本地路径、服务器分配的key和文件ID
 *
 */
public class UploadToCSFileBean {

	private String fileId;
	private String fileKey;
	private String filePath;

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getFileKey() {
		return fileKey;
	}
	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
