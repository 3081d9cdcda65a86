package com.easemob;

/**
 * Stand-in for the chat SDK's callback type (the chat SDK is not served and not rebuilt).
 * Written from this project's callers: LexueApplication.logout(EMCallBack) hands it to
 * DemoHXSDKHelper.logout, which reports the finished logout through onSuccess.
 */
public interface EMCallBack {

	/**
	 * Called once the operation has finished.
	 */
	void onSuccess();
}
