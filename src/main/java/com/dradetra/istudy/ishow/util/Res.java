package com.dradetra.istudy.ishow.util;

import android.content.Context;

/**
 * 发爱秀页面使用前的初始化：保存应用的Context
 *
 */
public class Res {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
