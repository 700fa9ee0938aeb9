/*
 * Posts json to the mall endpoint and keeps the reply's result map in wx_data, whatever the code
 * is.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.HashMap;

/** 商城的微信支付、分享与推送设置 */
public class GetCheckWXShareTask extends BaseTask {
	/**
	 * The caller reads this after onSucceed; it is null before then or when the reply had no
	 * result.
	 */
	public LinkedHashTreeMap<String, String> wx_data;

	public GetCheckWXShareTask(String message, Context context, ViewGroup group, String json) {
		super(message, context, group, json, HttpURL.HTTP_MALL);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(HashMap<String, Object> reply) {
		// There is no code check, so any parsed reply replaces wx_data.
		wx_data = (LinkedHashTreeMap<String, String>) reply.get("result");
	}
}
