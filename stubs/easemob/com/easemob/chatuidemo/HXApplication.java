package com.easemob.chatuidemo;

import android.app.Application;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

/**
 * Stand-in for the chat module's application base (the chat SDK is not served and not rebuilt).
 * LexueApplication extends it and fills in every method; LexueApplication.getInstance() is typed
 * HXApplication, so the methods its callers reach through it are declared here as well.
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

	/**
	 * 获取当前用户信息
	 */
	public abstract String getCurrentUserInfo(String key);

	public abstract boolean isVersionChecked();

	public abstract void setVersionChecked(boolean versionChecked);

	public abstract String getVersionName() throws Exception;

	/**
	 * 用户登录时点击取消按钮
	 */
	public abstract boolean isCancelLogin();

	public abstract void setCancelLogin(boolean cancelLogin);

	/**
	 * 设置机构列表当前页
	 */
	public abstract void setOrgListCurrentPage(int orgListCurrentPage);
}
