package com.mx.talbetia.lord.common.util;

/** 输入检查 */
public class ActivityUtils {

	/** 文字里是否有空格 */
	public static boolean hasKongge(String text) {
		return text.contains(" ");
	}
}
