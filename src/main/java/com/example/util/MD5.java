/*
 * Hashes a string's UTF-8 bytes with MD5 and spells the 16-byte digest as 32 lowercase hex digits.
 */
package com.example.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 32 位小写十六进制 MD5（UTF-8） */
	public static String GetMD5Code(String plain) {
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(
					plain.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// High nibble first, and the 0xf mask drops the sign extension of negative bytes: byte
			// 0xA5 gives 'a' then '5', and a zero nibble still gives '0'.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
