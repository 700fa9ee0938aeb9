/*
 * Posts the login json to the login endpoint and, on code 1000, replaces Database.USER_MAP with
 * the result map.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.HashMap;

/** 登录,成功时把用户信息存入 Database.USER_MAP */
public class LoginTask extends BaseTask {
	public LoginTask(String message, Context context, ViewGroup group, String json) {
		super(message, context, group, json, HttpURL.HTTP_LOGIN);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(HashMap<String, Object> reply) {
		// A rejected login keeps any earlier USER_MAP but still calls onSucceed, so callers must
		// check code.
		if (code == 1000) {
			Database.USER_MAP = (LinkedHashTreeMap<String, String>) reply.get("result");
		}
	}
}
