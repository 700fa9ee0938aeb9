/*
 * Posts json to the mall endpoint and keeps the reply's result map in mall_log for the caller.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.HashMap;

/** 商城 LOGO */
public class GetMallLogTask extends BaseTask {
	/**
	 * Read after onSucceed; null until then or if the reply had no result.
	 */
	public LinkedHashTreeMap<String, String> mall_log;

	public GetMallLogTask(String message, Context context, ViewGroup group, String json) {
		super(message, context, group, json, HttpURL.HTTP_MALL);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(HashMap<String, Object> reply) {
		// Replaced whatever the code is.
		mall_log = (LinkedHashTreeMap<String, String>) reply.get("result");
	}
}
