/*
 * Callback receiving an upload's key and its progress value.
 */
package com.dradetra.istudy.service;

public interface UpCSProgressHandler {

	public abstract void progress(String key, double percent);
	
}
