/*
 * Declares one no-argument callback, onResult, for implementers to run.
 */
package com.dradetra.istudy.service;

public interface IDataReadyListener {
	void onResult();
}
