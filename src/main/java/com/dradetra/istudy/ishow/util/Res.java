package com.dradetra.istudy.ishow.util;

import android.content.Context;

/**
 * 发爱秀页面使用前的初始化：这里没有要准备的资源
 *
 */
public class Res {

	public static void init(Context context) {
	}
}
