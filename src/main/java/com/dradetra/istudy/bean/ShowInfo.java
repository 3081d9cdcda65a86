/*
 * Mutable holder for one post in the show list, filled by ShowFragment.getShowList from the
 * backend JSON and read back through plain getters and setters with no checks. The times are
 * stored already formatted as display text; the raw millisecond values are not kept, so they
 * cannot be sorted or compared as dates from here.
 */
package com.dradetra.istudy.bean;

import java.util.List;

/**
 * 爱秀：一条动态（作者、文字、图片、地点、时间、点赞和评论）
 *
 */
public class ShowInfo {

	private String showId;
	private String authorId;
	private String author;
	private String authorImgURL;
	private String msgContent;
	private String showLocation;
	/**
	 * The date the event happened, as yyyy年M月d日 text; it falls back to the posting date when the
	 * post gives none.
	 */
	private String showOccurTime;
	/**
	 * The posting time as text in the yyyy-MM-dd HH:mm pattern.
	 */
	private String showTime;
	// 点赞数：纯整数文字
	private String loveCnt;
	// 当前用户是否已赞
	private boolean currentLoveInd;
	/**
	 * One entry per picture, in response order; an empty list, not null, when getShowList finds no
	 * files.
	 */
	private List<ShowPhotos> ui;
	/**
	 * Comments in response order, so a new comment appears last after a reload.
	 */
	private List<ShowCommentInfo> comments;

	public String getShowId() {
		return showId;
	}
	public void setShowId(String showId) {
		this.showId = showId;
	}
	public String getAuthorId() {
		return authorId;
	}
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthorImgURL() {
		return authorImgURL;
	}
	public void setAuthorImgURL(String authorImgURL) {
		this.authorImgURL = authorImgURL;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getShowLocation() {
		return showLocation;
	}
	public void setShowLocation(String showLocation) {
		this.showLocation = showLocation;
	}
	public String getShowOccurTime() {
		return showOccurTime;
	}
	public void setShowOccurTime(String showOccurTime) {
		this.showOccurTime = showOccurTime;
	}
	public String getShowTime() {
		return showTime;
	}
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	public String getLoveCnt() {
		return loveCnt;
	}
	public void setLoveCnt(String loveCnt) {
		this.loveCnt = loveCnt;
	}
	public boolean isCurrentLoveInd() {
		return currentLoveInd;
	}
	public void setCurrentLoveInd(boolean currentLoveInd) {
		this.currentLoveInd = currentLoveInd;
	}
	public List<ShowPhotos> getUi() {
		return ui;
	}
	public void setUi(List<ShowPhotos> ui) {
		this.ui = ui;
	}
	public List<ShowCommentInfo> getComments() {
		return comments;
	}
	public void setComments(List<ShowCommentInfo> comments) {
		this.comments = comments;
	}
}
