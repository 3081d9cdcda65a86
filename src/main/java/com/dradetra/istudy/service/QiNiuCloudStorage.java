package com.dradetra.istudy.service;

import com.dradetra.istudy.bean.UploadToCSFileBean;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class QiNiuCloudStorage {

	private volatile boolean isCancelled;
	private UploadManager uploadmanager;
	
	// 上传文件到七牛云
	public void uploadFile2Cloud(final String token,final UploadToCSFileBean info,
			final UpCSCompletionHandler completionHandler,final UpCSProgressHandler progressHandler) {
		
		if(uploadmanager == null) uploadmanager = new UploadManager();

		uploadmanager.put(info.getFilePath(), info.getFileKey(), token, 
				new UpCompletionHandler() {
					
					@Override
					public void complete(String key, ResponseInfo rinfo, JSONObject obj) {
						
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
