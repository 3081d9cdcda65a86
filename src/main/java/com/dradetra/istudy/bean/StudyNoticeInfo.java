/*
 * Mutable holder for one notice or event from an organisation or class, with plain accessors and
 * no logic. noticeId has a setter but no getter, so it is not read back through this class; every
 * other field has both.
 */
package com.dradetra.istudy.bean;

/**
 * 爱学通知：一条机构或班级的通知/活动
 *
 */
public class StudyNoticeInfo {

	private String noticeId;
	/**
	 * Kept as the raw string; no set of allowed values is checked here.
	 */
	private String noticeType;
	private String schoolName;
	private String schoolLogoURL;
	private String noticeTitle;
	private String noticeContent;
	private String noticeDetailURL;
	private String noticeTime;

	public StudyNoticeInfo(){
		super();
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchoolLogoURL() {
		return schoolLogoURL;
	}

	public void setSchoolLogoURL(String schoolLogoURL) {
		this.schoolLogoURL = schoolLogoURL;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}

	public String getNoticeDetailURL() {
		return noticeDetailURL;
	}

	public void setNoticeDetailURL(String noticeDetailURL) {
		this.noticeDetailURL = noticeDetailURL;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
}
