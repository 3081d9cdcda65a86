/*
 * Checks the server for a newer app version and walks the user through updating. onCreate starts
 * VersionHandler.CheckVersionTask on a background thread with the server URL and installed version
 * name; the task reports back through handler, whose what codes 0 and 2 show a toast and close the
 * screen, 1 shows the update dialog and 4 reports a failed download. Choosing to update downloads
 * the APK on another thread and hands it to the system installer, while declining closes the
 * activity.
 */
package com.dradetra.istudy.version;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.dradetra.istudy.LexueApplication;
import com.dradetra.istudy.R;
import com.dradetra.istudy.view.CustomDialog;

import java.io.File;

public class VersionActivity extends Activity {

	private final String TAG = getClass().getName();
	private final int SDCARD_NOMOUNTED = 3;
	
	private UpdateVersionInfo info;
	private String localVersion;
	private Button getVersion;
	/**
	 * Kept in a field because the handler reads the parsed version info from it when code 1
	 * arrives.
	 */
	VersionHandler.CheckVersionTask cv;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lx_version_update);
		try {
			String path = getResources().getString(R.string.url_server);
			localVersion = LexueApplication.getInstance().getVersionName();
			// cv must be assigned before the thread starts, since handler case 1 dereferences it;
			// if anything here throws, no check runs and the screen stays open with no message.
			cv = new VersionHandler.CheckVersionTask(handler, path, localVersion);
			new Thread(cv).start();	//启动更新检查线程
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/* 消息处理 */
	Handler handler = new Handler() {

		// The Handler is built while the activity is constructed on the main thread, so messages
		// sent from the worker threads are handled there, where toasts and dialogs can be shown.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 不需要更新
				Toast.makeText(getApplicationContext(), "目前已是最新版本，不需要更新，谢谢关注！", Toast.LENGTH_SHORT).show();
				VersionActivity.this.finish();
				break;
			case 1: // 需要更新
				info = cv.getVersionInfo();
				showUpdataDialog();
				break;
			case 2: // 获取服务器更新信息失败
				Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
				VersionActivity.this.finish();
				break;
			// Unlike the other failures, a download error leaves the activity open.
			case 4: // 下载新版本失败
				Toast.makeText(getApplicationContext(), "下载新版本失败，请稍候重试", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};



	/*
	 * 弹出对话框通知用户更新程序
	 * 弹出对话框的步骤：
	 * 1.创建对话框的builder.
	 * 2.要给builder设置属性, 对话框的内容,样式,按钮
	 * 3.通过builder 创建一个对话框
	 * 4.对话框show()出来  
	 */
	protected void showUpdataDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		StringBuffer buff = new StringBuffer();
		// info was set by handler case 1 just before this call; the message shows the new version
		// and the description from the update XML.
		buff.append("新版本号:" + info.getVersion()).append("\r\n");
		buff.append("主要改动：").append(info.getDescription());
		builder.setMessage(buff.toString());
		builder.setTitle("上哪儿学发布新版本了");
		builder.setPositiveButton("马上体验", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Log.i(TAG, "下载apk,更新");
				downLoadApk();
			}
		});
		builder.setNegativeButton("稍候再说", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				VersionActivity.this.finish();
			}
		});
		builder.create().show();
	}


	/**
	 * 下载新版本
	 * from网络，to本地文件，File
	 */
	protected void downLoadApk() {

		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();

		new Thread() {
			public void run() {
				try {
					// The progress dialog is passed into the download call; after it returns, the
					// thread waits three seconds before launching the installer.
					File file = DownloadManager.getFileFromServer(info.getUrl(),pd);
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					// Any exception, whether from the download, the sleep or the installer launch,
					// dismisses the dialog and sends code 4 to handler instead of touching the UI
					// here.
					pd.dismiss(); // 下载失败也关闭进度条对话框
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 安装apk
	 * from本地，File
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type on a file URI lets the system route the APK to its package
		// installer.
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
