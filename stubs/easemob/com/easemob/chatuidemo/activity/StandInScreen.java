package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the chat module's stand-in (the chat SDK is not served): the plain page its screens
 * build in code, a column under a title.
 */
class StandInScreen {

	static LinearLayout titled(Context context, String titleText) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);

		TextView title = new TextView(context);
		title.setText(titleText);
		title.setTextSize(20);
		layout.addView(title);
		return layout;
	}
}
