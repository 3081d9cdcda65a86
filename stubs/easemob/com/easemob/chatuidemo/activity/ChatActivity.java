package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the chat module's chat screen (the chat SDK is not served and not rebuilt; no
 * messages are sent). LexueOrgActivity starts it for the inquiry with a school, with extras
 * "userId" (the school's chat id), "chatType" and "nickname" (the school's name). A plain screen
 * that says whose chat this is.
 */
public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String toChatUsername = getIntent().getStringExtra("userId");
		String nickname = getIntent().getStringExtra("nickname");

		LinearLayout layout = StandInScreen.titled(this, "与" + nickname + "的咨询");

		TextView peer = new TextView(this);
		peer.setText("对方账号：" + toChatUsername);
		layout.addView(peer);

		setContentView(layout);
	}
}
