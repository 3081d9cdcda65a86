/*
 * Holds one day of a study schedule: a date and a weekday label plus, for each of three slots (Am,
 * Pm, Ev), a teacher image URL, a class type and a class time, all as strings.
 * StudyScheduleAdapter reads every getter to fill one row. It treats a null or empty image URL as
 * no picture and clears the image, while the text fields go straight to setText.
 */
package com.dradetra.istudy.bean;

public class StudyScheduleInfo {
	private String calendarDate;
	private String weekDay;
	/**
	 * The three slot groups share one shape. Adding a slot means adding matching fields here,
	 * holder views and binding code in StudyScheduleAdapter.
	 */
	private String teacherImgAmURL;
	private String classTypeAm;
	private String classTimeAm;
	private String teacherImgPmURL;
	private String classTypePm;
	private String classTimePm;
	private String teacherImgEvURL;
	private String classTypeEv;
	private String classTimeEv;
	
	public String getCalendarDate() {
		return calendarDate;
	}
	public void setCalendarDate(String calendarDate) {
		this.calendarDate = calendarDate;
	}
	public String getWeekDay() {
		return weekDay;
	}
	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
	public String getTeacherImgAmURL() {
		return teacherImgAmURL;
	}
	public void setTeacherImgAmURL(String teacherImgAmURL) {
		this.teacherImgAmURL = teacherImgAmURL;
	}
	public String getClassTypeAm() {
		return classTypeAm;
	}
	public void setClassTypeAm(String classTypeAm) {
		this.classTypeAm = classTypeAm;
	}
	public String getClassTimeAm() {
		return classTimeAm;
	}
	public void setClassTimeAm(String classTimeAm) {
		this.classTimeAm = classTimeAm;
	}
	public String getTeacherImgPmURL() {
		return teacherImgPmURL;
	}
	public void setTeacherImgPmURL(String teacherImgPmURL) {
		this.teacherImgPmURL = teacherImgPmURL;
	}
	public String getClassTypePm() {
		return classTypePm;
	}
	public void setClassTypePm(String classTypePm) {
		this.classTypePm = classTypePm;
	}
	public String getClassTimePm() {
		return classTimePm;
	}
	public void setClassTimePm(String classTimePm) {
		this.classTimePm = classTimePm;
	}
	public String getTeacherImgEvURL() {
		return teacherImgEvURL;
	}
	public void setTeacherImgEvURL(String teacherImgEvURL) {
		this.teacherImgEvURL = teacherImgEvURL;
	}
	public String getClassTypeEv() {
		return classTypeEv;
	}
	public void setClassTypeEv(String classTypeEv) {
		this.classTypeEv = classTypeEv;
	}
	public String getClassTimeEv() {
		return classTimeEv;
	}
	public void setClassTimeEv(String classTimeEv) {
		this.classTimeEv = classTimeEv;
	}
}
