/*
 * Mutable holder for a shareable web page's title, description, thumbnail address and link, with a
 * getter and setter per field; nothing here checks that any of them is set.
 */
package com.dradetra.istudy.bean;

/**
 * 微信分享的网页消息：标题、描述、缩略图URL、链接URL。
 */
public class WeiXinBean {

	private String title;
	private String description;
	private String imgUrl;
	private String url;

	public WeiXinBean() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
