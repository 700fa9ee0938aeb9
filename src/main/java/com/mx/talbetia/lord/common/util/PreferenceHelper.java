package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.mx.talbetia.lord.MallApplication;

/** 应用的设置 */
public class PreferenceHelper {
	private final SharedPreferences setting;

	private PreferenceHelper(Context context) {
		setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	public static PreferenceHelper getMyPreference() {
		return new PreferenceHelper(MallApplication.getInstance());
	}

	public SharedPreferences getSetting() {
		return setting;
	}

	public SharedPreferences.Editor getEditor() {
		return setting.edit();
	}
}
