/*
 * Plain holder for one update announcement parsed from the server: the version text, the download
 * address, the change notes and the force flag, all filled through setters.
 */
package com.dradetra.istudy.version;

/**
 * 服务器上的版本更新信息(由 UpdateInfoParser 解析得到)
 *
 */
public class UpdateVersionInfo {

	/**
	 * CheckVersionTask compares this with the installed version using equals, so any textual
	 * difference counts as a new version.
	 */
	private String version; // 版本号
	private String url; // 新版本安装包的下载地址
	private String description; // 主要改动
	private boolean forceUpdate; // 是否强制更新

	public UpdateVersionInfo() {
		super();
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
