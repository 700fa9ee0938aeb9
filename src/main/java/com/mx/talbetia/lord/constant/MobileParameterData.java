/*
 * Builds the phone description JSON from the device model, the OS release and the app's
 * versionName read from the package manager. Both exceptions are only printed, so the returned
 * object may lack keys.
 */
package com.mx.talbetia.lord.constant;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** 手机信息,登录时作为 phoneInfo 发出 */
public class MobileParameterData {

	/** 机型、系统版本和应用版本 */
	public static JSONObject getMobileDataInfo(Context context) {
		JSONObject info = new JSONObject();
		try {
			info.put("model", Build.MODEL);
			info.put("system", Build.VERSION.RELEASE);
			// If the package lookup fails, model and system are already set and version is simply
			// absent.
			info.put("version", context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
}
