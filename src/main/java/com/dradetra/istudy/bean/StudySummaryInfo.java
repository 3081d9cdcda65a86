/*
 * Mutable holder for one homework item or class summary, with a getter and setter for every field
 * and no logic or validation. Every field, time and state included, stays the raw string it was
 * set to.
 */
package com.dradetra.istudy.bean;

/**
 * 爱学作业/小结：一条课后作业或课堂小结
 *
 */
public class StudySummaryInfo {

	private String className;
	/**
	 * Kept as given; no allowed values are checked here.
	 */
	private String summaryType;
	private String teacherName;
	private String teacherImgURL;
	private String summaryContent;
	private String summaryDetailURL;
	private String summaryTime;
	/**
	 * A raw string with no checked values; callers compare it themselves.
	 */
	private String summaryState;

	public StudySummaryInfo(){
		super();
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getSummaryType() {
		return summaryType;
	}

	public void setSummaryType(String summaryType) {
		this.summaryType = summaryType;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherImgURL() {
		return teacherImgURL;
	}

	public void setTeacherImgURL(String teacherImgURL) {
		this.teacherImgURL = teacherImgURL;
	}

	public String getSummaryContent() {
		return summaryContent;
	}

	public void setSummaryContent(String summaryContent) {
		this.summaryContent = summaryContent;
	}

	public String getSummaryDetailURL() {
		return summaryDetailURL;
	}

	public void setSummaryDetailURL(String summaryDetailURL) {
		this.summaryDetailURL = summaryDetailURL;
	}

	public String getSummaryTime() {
		return summaryTime;
	}

	public void setSummaryTime(String summaryTime) {
		this.summaryTime = summaryTime;
	}

	public String getSummaryState() {
		return summaryState;
	}

	public void setSummaryState(String summaryState) {
		this.summaryState = summaryState;
	}
}
