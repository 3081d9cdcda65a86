/*
 * Holds one advertisement from the home-page data. Only the carousel icon address has a getter;
 * id, title, content, url and createTime can be set but are not read back through this class.
 */
package com.dradetra.istudy.bean;

/**
 * 首页广告(getHomePageInfo 的 advertiseList)
 *
 */
public class Advertise {

	private String id;
	private String title;
	private String content;
	private String url;
	private String homePageIconUrl; // 首页轮播图片
	private String createTime;

	public Advertise() {
		super();
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHomePageIconUrl() {
		return homePageIconUrl;
	}

	public void setHomePageIconUrl(String homePageIconUrl) {
		this.homePageIconUrl = homePageIconUrl;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
