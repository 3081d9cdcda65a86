package com.easemob.chatuidemo;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * Stand-in for the chat module's application base (the chat SDK is not served and not rebuilt).
 * LexueApplication extends it and overrides these methods.
 */
public abstract class HXApplication extends Application {

	/**
	 * 联系人列表
	 */
	public abstract Map<String, User> getContactList();

	public abstract void setContactList(Map<String, User> contactList);

	/**
	 * 退出登录
	 */
	public abstract void logout(EMCallBack emCallBack);
}
