package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.service.LexueBackendHelper;

/**
 * Stand-in for the chat module's main screen (the chat SDK is not served and not rebuilt; there
 * are no chats). The chat tab starts it with extra "fromMain" = "N". A plain screen that says
 * whose chats these are, or that no one is logged in.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = StandInScreen.titled(this, "咨询");

		TextView owner = new TextView(this);
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			String nickname = LexueApplication.getInstance().getCurrentUserInfo(LexueBackendHelper.IM_NICK_NAME);
			owner.setText(nickname + "的咨询：暂无会话");
		} else {
			owner.setText("尚未登录，请先登录上哪儿学App！");
		}
		layout.addView(owner);

		setContentView(layout);
	}
}
