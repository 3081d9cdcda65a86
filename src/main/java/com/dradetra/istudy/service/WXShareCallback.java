/*
 * Two callbacks, for a response and a sent request, each given an error code.
 */
package com.dradetra.istudy.service;

public interface WXShareCallback {

	public void onRespCallback(int errCode);
	
	public void onSendReqCallback(int errCode);
}
