package com.mx.talbetia.lord.common.util;

import java.nio.charset.StandardCharsets;

/** 加密 */
public class EncodeUtils {

	/** 文字(UTF-8)的 MD5,32位小写十六进制 */
	public static String MD5(String text) {
		return MD5Util.getMessageDigest(text.getBytes(StandardCharsets.UTF_8));
	}
}
