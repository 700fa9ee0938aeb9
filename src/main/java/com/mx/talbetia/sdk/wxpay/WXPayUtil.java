/*
 * Static helpers around the payment SDK: an install and support check on the given API object, a
 * random nonce, a timestamp in seconds, and a failure dialog.
 */
package com.mx.talbetia.sdk.wxpay;

import android.app.AlertDialog;
import android.content.Context;

import com.mx.talbetia.lord.common.util.MD5Util;
import com.mx.store15622.R;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Random;

/**
 * 微信支付的工具方法
 */
public class WXPayUtil {

	/**
	 * 微信是否安装并支持支付
	 */
	public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/**
	 * 随机字符串: the 32 hex characters of the MD5 of a random number.
	 */
	public static String genNonceStr() {
		Random random = new Random();
		// The random number is in 0–9999, and its decimal string's bytes are what gets hashed.
		return MD5Util.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * 时间戳, in seconds
	 */
	public static long genTimeStamp() {
		// Integer division drops the milliseconds, so 123,456 ms gives 123.
		return System.currentTimeMillis() / 1000;
	}

	public static void showPayFailedDialog(Context context) {
		// Passing a null listener for the positive button makes it just dismiss the dialog.
		new AlertDialog.Builder(context).setMessage(R.string.pay_failure2)
				.setPositiveButton(R.string.label_sure, null).show();
	}
}
