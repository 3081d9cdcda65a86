/*
 * Enumerates the cloud storage suppliers that upload code can select.
 */
package com.dradetra.istudy.service;

/**
 * 提供云存储的厂商
 * 
 *
 */
public enum CloudStorageSupplier {
	QINIU,BAIDU,ALI,OTHER
}
