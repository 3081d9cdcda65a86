/*
 * Mutable holder for one recommended organisation, with a getter and setter for every field and no
 * logic. The coordinates stay strings, so anything placing the organisation on a map must parse
 * them first.
 */
package com.dradetra.istudy.bean;

/**
 * 首页推荐机构(getHomePageInfo 的 recommendSchoolList)
 *
 */
public class InsRecommendInfo {

	private String id; // 机构id
	private String logoURL; // 机构logo
	private String name; // 机构名称
	private String trainArea; // 培训科目
	private String schoolArea; // 所在区域(地址的最后两级)
	private String schoolAddrId; // 机构地址id
	/**
	 * Kept as text exactly as set; no numeric range or format is checked here.
	 */
	private String orgLatitude;
	private String orgLongitude;

	public InsRecommendInfo() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTrainArea() {
		return trainArea;
	}

	public void setTrainArea(String trainArea) {
		this.trainArea = trainArea;
	}

	public String getSchoolArea() {
		return schoolArea;
	}

	public void setSchoolArea(String schoolArea) {
		this.schoolArea = schoolArea;
	}

	public String getSchoolAddrId() {
		return schoolAddrId;
	}

	public void setSchoolAddrId(String schoolAddrId) {
		this.schoolAddrId = schoolAddrId;
	}

	public String getOrgLatitude() {
		return orgLatitude;
	}

	public void setOrgLatitude(String orgLatitude) {
		this.orgLatitude = orgLatitude;
	}

	public String getOrgLongitude() {
		return orgLongitude;
	}

	public void setOrgLongitude(String orgLongitude) {
		this.orgLongitude = orgLongitude;
	}
}
