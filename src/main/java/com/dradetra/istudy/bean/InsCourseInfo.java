/*
 * Carries one course listing as a mutable bean of 21 string fields, each with a plain getter and
 * setter. There are no defaults and no validation, so every field is null until set. Values that
 * read as counts, charges or distances are kept as text, so anything that compares, sorts or adds
 * them must parse them first and handle null and malformed input itself.
 */
package com.dradetra.istudy.bean;

public class InsCourseInfo {
	private String classCharge;
	private String alrRecruitStudNumb;
	private String classId;
	private String classAddrId;
	private String className;
	private String classPeriod;
	private String currDesc;
	private String currTime;
	/**
	 * distance and orgDistance are independent fields. Nothing here keeps them in step, so setting
	 * one leaves the other unchanged.
	 */
	private String distance;
	private String objName;
	/**
	 * recruitStudNumb and alrRecruitStudNumb are separate strings. Nothing checks one against the
	 * other or that either is numeric.
	 */
	private String recruitStudNumb;
	private String classAddress;
	private String schoolId;
	private String schoolName;
	private String tuition;
	private String orgName;
	private String courseTitle;
	private String teacherName;
	/**
	 * Stored exactly as given, null or empty included. Code that loads the image must make its own
	 * null and empty check, as the adapters here do for their URLs.
	 */
	private String imgURL;
	private String teacherId;
	private String orgDistance;
	
	public String getClassCharge() {
		return classCharge;
	}
	public void setClassCharge(String classCharge) {
		this.classCharge = classCharge;
	}
	public String getAlrRecruitStudNumb() {
		return alrRecruitStudNumb;
	}
	public void setAlrRecruitStudNumb(String alrRecruitStudNumb) {
		this.alrRecruitStudNumb = alrRecruitStudNumb;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassAddrId() {
		return classAddrId;
	}
	public void setClassAddrId(String classAddrId) {
		this.classAddrId = classAddrId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getClassPeriod() {
		return classPeriod;
	}
	public void setClassPeriod(String classPeriod) {
		this.classPeriod = classPeriod;
	}
	public String getCurrDesc() {
		return currDesc;
	}
	public void setCurrDesc(String currDesc) {
		this.currDesc = currDesc;
	}
	public String getCurrTime() {
		return currTime;
	}
	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getObjName() {
		return objName;
	}
	public void setObjName(String objName) {
		this.objName = objName;
	}
	public String getRecruitStudNumb() {
		return recruitStudNumb;
	}
	public void setRecruitStudNumb(String recruitStudNumb) {
		this.recruitStudNumb = recruitStudNumb;
	}
	public String getClassAddress() {
		return classAddress;
	}
	public void setClassAddress(String classAddress) {
		this.classAddress = classAddress;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getTuition() {
		return tuition;
	}
	public void setTuition(String tuition) {
		this.tuition = tuition;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getCourseTitle() {
		return courseTitle;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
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
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getOrgDistance() {
		return orgDistance;
	}
	public void setOrgDistance(String orgDistance) {
		this.orgDistance = orgDistance;
	}
}
