/*
 * Holds one teacher entry as twelve mutable string fields with plain getters and setters, no
 * constructor logic and no validation. Numeric-looking values such as loveCnt, yearExp and
 * courseCnt are text, so callers must parse them and handle null before any arithmetic or sorting.
 */
package com.dradetra.istudy.bean;

public class InsTeacherListInfo {
	private String teacherId;
	private String schoolName;
	private String teacherDesc;
	private String nationality;
	private String graduateSchool;
	private String teacherExpertise;
	private String loveCnt;
	private String teacherName;
	/**
	 * Not checked for null or empty. Whoever displays it must make that check before loading.
	 */
	private String imgURL;
	private String yearExp;
	private String courseCnt;
	private String authInfo;
	
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getTeacherDesc() {
		return teacherDesc;
	}
	public void setTeacherDesc(String teacherDesc) {
		this.teacherDesc = teacherDesc;
	}
	public String getNationality() {
		return nationality;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
	public String getGraduateSchool() {
		return graduateSchool;
	}
	public void setGraduateSchool(String graduateSchool) {
		this.graduateSchool = graduateSchool;
	}
	public String getTeacherExpertise() {
		return teacherExpertise;
	}
	public void setTeacherExpertise(String teacherExpertise) {
		this.teacherExpertise = teacherExpertise;
	}
	public String getLoveCnt() {
		return loveCnt;
	}
	public void setLoveCnt(String loveCnt) {
		this.loveCnt = loveCnt;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getImgURL() {
		return imgURL;
	}
	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}
	public String getYearExp() {
		return yearExp;
	}
	public void setYearExp(String yearExp) {
		this.yearExp = yearExp;
	}
	public String getCourseCnt() {
		return courseCnt;
	}
	public void setCourseCnt(String courseCnt) {
		this.courseCnt = courseCnt;
	}
	public String getAuthInfo() {
		return authInfo;
	}
	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}
}
