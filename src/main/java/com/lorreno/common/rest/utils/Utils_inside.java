/*
 * Helpers for lower-case hex MD5 digests and for random lower-case alphanumeric strings drawn from
 * one shared SecureRandom.
 */
package com.lorreno.common.rest.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class Utils_inside {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Lower-case hex MD5 of the UTF-8 text; a null text counts as empty.
	 */
	public static String md5hex(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest((text == null ? "" : text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 makes each byte print as exactly two hex digits, so the
				// 16-byte digest becomes 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Both checked exceptions are rethrown unchecked so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lower-case letters and digits, for nonces.
	 */
	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is picked uniformly from the 36 in CHARS; a length of zero gives an
			// empty string.
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
