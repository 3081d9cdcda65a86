/*
 * Mutable holder for one organisation address, with a matching getter and setter for every field
 * and no validation. orgId and orgAddressId are stored separately, so one organisation and one of
 * its addresses are both identified.
 */
package com.dradetra.istudy.bean;

/**
 * 机构（一个机构地址）：附近机构列表、收藏的机构。
 * orgLatitude/orgLongitude are kept as the strings the backend sends.
 */
public class InstitutionInfo {

	private String orgId;
	private String orgAddressId;
	private String orgName;
	private String logoURL;
	private String orgAddress;
	private String orgCurr;
	/**
	 * Kept as text exactly as set; no unit or number format is enforced here.
	 */
	private String orgDistance;
	private String orgLatitude;
	/**
	 * Like orgLatitude, a string that map code must parse before use.
	 */
	private String orgLongitude;

	public InstitutionInfo() {
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgAddressId() {
		return orgAddressId;
	}

	public void setOrgAddressId(String orgAddressId) {
		this.orgAddressId = orgAddressId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}

	public String getOrgAddress() {
		return orgAddress;
	}

	public void setOrgAddress(String orgAddress) {
		this.orgAddress = orgAddress;
	}

	public String getOrgCurr() {
		return orgCurr;
	}

	public void setOrgCurr(String orgCurr) {
		this.orgCurr = orgCurr;
	}

	public String getOrgDistance() {
		return orgDistance;
	}

	public void setOrgDistance(String orgDistance) {
		this.orgDistance = orgDistance;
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
