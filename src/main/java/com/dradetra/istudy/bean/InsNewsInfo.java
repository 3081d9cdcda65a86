/*
 * Plain holder for one news item with a getter and setter per field, except publishDate, which has
 * a setter only.
 */
package com.dradetra.istudy.bean;

/**
 * 机构动态：一条新闻（图标、标题、发布时间、详情页URL）。The adapter shows no date, so
 * publishDate is only kept.
 */
public class InsNewsInfo {

	private String imgURL;
	private String title;
	private String publishDate;
	private String newsURL;

	public InsNewsInfo() {
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getNewsURL() {
		return newsURL;
	}

	public void setNewsURL(String newsURL) {
		this.newsURL = newsURL;
	}
}
