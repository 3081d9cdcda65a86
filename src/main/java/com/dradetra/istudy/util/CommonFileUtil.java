package com.dradetra.istudy.util;

import android.content.Context;

/**
 * 应用的文件目录：首页创建它；目录由用到的地方(新版本下载、图片缓存)自己准备。
 */
public class CommonFileUtil {

	public CommonFileUtil(Context context) {
	}
}
