/*
 * Holds the single picture address of one post, set by ShowFragment.
 */
package com.dradetra.istudy.bean;

/**
 * 爱秀：动态中的一张图片（一个地址）
 *
 */
public class ShowPhotos {

	private String urls;

	public String getUrls() {
		return urls;
	}
	public void setUrls(String urls) {
		this.urls = urls;
	}
}
