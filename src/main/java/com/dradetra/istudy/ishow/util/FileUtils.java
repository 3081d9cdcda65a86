package com.dradetra.istudy.ishow.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片的保存
 *
 */
public class FileUtils {
	private static final String TAG = "FileUtils";

	/**
	 * 把图片存为 SD卡/istudy/photo/名称.JPEG，返回文件路径（上传时用）；失败时返回null
	 */
	public static String saveBitmap(Bitmap bm, String picName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "istudy/photo");
		File f = new File(dir, picName + ".JPEG");
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "save photo failed: " + e.getMessage());
			return null;
		}
		return f.getAbsolutePath();
	}
}
