package com.mx.talbetia.lord.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 摘要 */
public class MD5Util {

	/** 字节的 MD5,小写十六进制 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
