package com.dradetra.istudy.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32-character lower-case hex strings: the request signature and the password hash.
 */
public class MD5 {

	public static String get32MD5(String content) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest(content.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Signature of a request: MD5 of the content with the key, hashed once more.
	 */
	public static String get32MD5Twince(String content, String key) {
		return get32MD5(get32MD5(content + key));
	}

	/**
	 * Password hash: MD5 applied twice.
	 */
	public static String encryptByMD5Twice(String plain) {
		return get32MD5(get32MD5(plain));
	}
}
