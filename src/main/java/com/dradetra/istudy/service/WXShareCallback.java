package com.dradetra.istudy.service;

public interface WXShareCallback {

	public void onRespCallback(int arg0);
	
	public void onSendReqCallback(int arg0);
}
