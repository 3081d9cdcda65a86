/*
 * Holds one chat user's IM username, nickname, avatar address and user type; only userType has a
 * getter, and the other three fields can only be set.
 */
package com.dradetra.istudy.bean;

/**
 * 用户：按手机号或IM账号查到的聊天用户
 *
 */
public class LexueUser {

	private String imUsername;
	private String imNickname;
	private String imAvatarUrl;
	private String userType;

	public LexueUser(){
		super();
	}

	public void setImUsername(String imUsername) {
		this.imUsername = imUsername;
	}

	public void setImNickname(String imNickname) {
		this.imNickname = imNickname;
	}

	public void setImAvatarUrl(String imAvatarUrl) {
		this.imAvatarUrl = imAvatarUrl;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
