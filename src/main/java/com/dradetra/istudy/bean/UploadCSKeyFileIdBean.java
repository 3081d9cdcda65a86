/*
 * Holds one key and file ID pair from an upload credential, with plain getters and setters.
 */
package com.dradetra.istudy.bean;

/**
 * 上传凭证中的一对key和文件ID
 *
 */
public class UploadCSKeyFileIdBean {

	private String fileId;
	private String key;

	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
