package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.widget.Toast;

/** 提示 */
public class ToastUtils {

	/** 显示一条短提示 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
