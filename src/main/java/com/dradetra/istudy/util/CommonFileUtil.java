package com.dradetra.istudy.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用的文件目录：创建对象时准备好应用的下载目录(新版本安装包)和缓存目录。
 * 外部存储不可用时这两个目录为null，不做处理。
 */
public class CommonFileUtil {

	public CommonFileUtil(Context context) {
		File[] dirs = new File[] {
				context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				context.getExternalCacheDir() };
		for (File dir : dirs) {
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
		}
	}
}
