/*
 * Uploads one file per call to Qiniu cloud storage and relays completion and progress to the app's
 * own handler interfaces. A per-object flag lets cancelUpload stop the running upload; the SDK
 * polls that flag through the cancellation signal passed with the upload options.
 */
package com.dradetra.istudy.service;

import com.dradetra.istudy.bean.UploadToCSFileBean;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class QiNiuCloudStorage {

	// 上传地址（如 "http://127.0.0.1:8080/"）；为null时用SDK默认地址
	public static String UPLOAD_HOST = null;

	/**
	 * volatile so that a cancel set on one thread is seen wherever the SDK polls it.
	 */
	private volatile boolean isCancelled;
	private UploadManager uploadmanager;
	
	// 上传文件到七牛云
	public void uploadFile2Cloud(final String token,final UploadToCSFileBean info,
			final UpCSCompletionHandler completionHandler,final UpCSProgressHandler progressHandler) {
		
		isCancelled = false; // 上次的取消只作用于上次的上传
		// The manager is created once per object, so UPLOAD_HOST is read only on the first upload;
		// later changes do not affect this object.
		if(uploadmanager == null) uploadmanager = UPLOAD_HOST == null ? new UploadManager() : new UploadManager(
				new Configuration.Builder().zone(new Zone(new ServiceAddress(UPLOAD_HOST), new ServiceAddress(UPLOAD_HOST))).build());

		uploadmanager.put(info.getFilePath(), info.getFileKey(), token, 
				new UpCompletionHandler() {
					
					@Override
					public void complete(String key, ResponseInfo rinfo, JSONObject obj) {
						
						// completionHandler is called without a null check, so it must be
						// non-null; progressHandler may be null.
						completionHandler.complete(key, rinfo.toString(), obj);
					
					}
				}, 
				new UploadOptions(null, null, false, new UpProgressHandler(){
					public void progress(String key, double percent) {
						if(progressHandler != null) progressHandler.progress(key, percent);
					}
				}, new UpCancellationSignal(){
					@Override
					public boolean isCancelled() {
						return isCancelled;
					}
				}));
		
	}
	
	public boolean cancelUpload() {
		isCancelled = true;
		return true;
	}

}
