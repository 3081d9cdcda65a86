package com.easemob.chatuidemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat SDK's helper (the chat SDK is not served and not rebuilt). It holds the
 * chat session's logged-in state, which gates the settings button, the iStudy and iShow tabs and
 * the chat with a school. LoginActivity marks it logged in after a successful sign-in and
 * logout() clears it. Like a chat session, the state outlives a restart: it is kept in the
 * preferences file HX_SESSION and read again by onInit.
 */
public class DemoHXSDKHelper {

	private static final String SESSION_FILE = "HX_SESSION";
	private static final String KEY_LOGINED = "logined";

	private static DemoHXSDKHelper instance;

	private Context appContext;

	private boolean logined = false;

	private Map<String, User> contactList = new HashMap<String, User>();

	public DemoHXSDKHelper() {
		instance = this;
	}

	public static DemoHXSDKHelper getInstance() {
		if (instance == null) {
			instance = new DemoHXSDKHelper();
		}
		return instance;
	}

	/**
	 * 初始化：读取保存的登录状态
	 */
	public void onInit(Context context) {
		appContext = context.getApplicationContext();
		logined = getSessionPrefs().getBoolean(KEY_LOGINED, false);
		contactList = new HashMap<String, User>();
	}

	public boolean isLogined() {
		return logined;
	}

	/**
	 * 设置登录状态（登录成功后由LoginActivity调用）
	 */
	public void setLogined(boolean logined) {
		this.logined = logined;
		if (appContext != null) {
			getSessionPrefs().edit().putBoolean(KEY_LOGINED, logined).commit();
		}
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 退出登录
	 */
	public void logout(EMCallBack callback) {
		setLogined(false);
		contactList = new HashMap<String, User>();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	private SharedPreferences getSessionPrefs() {
		return appContext.getSharedPreferences(SESSION_FILE, Context.MODE_PRIVATE);
	}
}
