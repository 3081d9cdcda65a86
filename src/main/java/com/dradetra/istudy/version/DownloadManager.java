package com.dradetra.istudy.version;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 *
 */
public class DownloadManager {

	/**
	 * 从服务器下载文件到应用在外部存储上的下载目录(安装程序可以读取)，下载进度显示在pd中。
	 * 在线程中调用；外部存储不可用或下载出错时抛出异常。
	 */
	public static File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		File dir = pd.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			throw new IOException("SD卡不可用");
		}
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		// 文件的大小
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(dir, new File(url.getPath()).getName());
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		try {
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 当前下载量
				pd.setProgress(total);
			}
		} finally {
			fos.close();
			bis.close();
			conn.disconnect();
		}
		return file;
	}
}
