/*
 * Static helpers for push setup: reading the push app key from the manifest meta-data, checking
 * for an active network connection, and testing whether a string is blank.
 */
package com.mx.talbetia.sdk.jpush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 极光推送的工具方法
 */
public class ExampleUtil {

	/**
	 * The push AppKey from the application's meta-data "JPUSH_APPKEY", or null when there is none.
	 */
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString("JPUSH_APPKEY");
			}
		} catch (NameNotFoundException e) {
		}
		// Reached when the package lookup throws or when the application has no meta-data bundle.
		return null;
	}

	/**
	 * 网络是否连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that case counts as not
		// connected.
		return info != null && info.isConnected();
	}

	public static boolean isEmpty(String s) {
		// A string of only whitespace counts as empty, so "  " is empty but " a " is not.
		return s == null || s.trim().length() == 0;
	}
}
