/*
 * Fetches the update file on the thread that runs the task and tells a Handler whether the
 * server's version differs from the installed one. The caller keeps the task object so that it can
 * read the parsed info once the message has been handled.
 */
package com.dradetra.istudy.version;

import android.os.Handler;
import android.os.Message;

import com.dradetra.istudy.service.LexueBackendCaller;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本检查
 *
 */
public class VersionHandler {

	/**
	 * 在线程中取服务器上的版本更新文件，与本地版本比较后通知handler：
	 * what=0 不需要更新，what=1 需要更新(getVersionInfo()取更新信息)，what=2 获取服务器更新信息失败。
	 */
	public static class CheckVersionTask implements Runnable {

		private Handler handler;
		private String path; // 更新文件的路径(相对于后台地址)或完整的URL
		private String localVersion;
		private UpdateVersionInfo info;

		public CheckVersionTask(Handler handler, String path, String localVersion) {
			this.handler = handler;
			this.path = path;
			this.localVersion = localVersion;
		}

		public UpdateVersionInfo getVersionInfo() {
			return info;
		}

		@Override
		public void run() {
			Message msg = new Message();
			try {
				// A relative path is resolved against the backend base. With a base ending in a
				// slash the path is appended; without the slash the path replaces the base's last
				// segment. A full URL in path replaces the base entirely.
				URL url = new URL(new URL(LexueBackendCaller.HTTP_SERV_IP_PORT_PROD), path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				InputStream is = conn.getInputStream();
				try {
					info = UpdateInfoParser.getUpdataInfo(is);
				} finally {
					is.close();
					conn.disconnect();
				}
				// A missing version throws here and is reported as what=2.
				if (info.getVersion().equals(localVersion)) {
					msg.what = 0; // 不需要更新
				} else {
					msg.what = 1; // 需要更新
				}
			} catch (Exception e) {
				msg.what = 2; // 获取服务器更新信息失败
				e.printStackTrace();
			}
			// Sent on success and on failure alike, so each run posts exactly one message.
			handler.sendMessage(msg);
		}
	}
}
