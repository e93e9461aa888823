/*
 * Encodes bytes as Base64 text by packing each group of up to three bytes into 24 bits and
 * emitting four characters per group.
 */
package com.lorreno.common.rest.utils;

/**
 * Standard Base64 (RFC 4648 alphabet, with '=' padding, no line breaks).
 */
public class Base64_inside {
	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static String encode(byte[] data) {
		StringBuilder sb = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			int b = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				b |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				b |= data[i + 2] & 0xff;
			}
			sb.append(ALPHABET[(b >> 18) & 63]).append(ALPHABET[(b >> 12) & 63]);
			// A final group of one byte gives two characters plus "=="; two bytes give three plus
			// "="; e.g. 4 bytes give 8 characters.
			sb.append(i + 1 < data.length ? ALPHABET[(b >> 6) & 63] : '=');
			sb.append(i + 2 < data.length ? ALPHABET[b & 63] : '=');
		}
		return sb.toString();
	}
}
