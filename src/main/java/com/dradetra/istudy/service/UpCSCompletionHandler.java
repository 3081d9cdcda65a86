/*
 * Callback receiving an upload's key, response info text and JSON body.
 */
package com.dradetra.istudy.service;

import org.json.JSONObject;

public interface UpCSCompletionHandler {

	public void complete(String key, String responseInfo, JSONObject response);
	
}
