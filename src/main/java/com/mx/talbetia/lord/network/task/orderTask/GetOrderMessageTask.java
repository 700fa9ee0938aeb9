/*
 * Posts json to the mall endpoint and keeps the reply's result map in ORDER_DETAIL_MAP.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.BaseTask;

import java.util.HashMap;

/** 订单详情:order、goods、fenqi */
public class GetOrderMessageTask extends BaseTask {
	/**
	 * Read after onSucceed; null until then or if the reply had no result.
	 */
	public LinkedHashTreeMap<String, Object> ORDER_DETAIL_MAP;

	public GetOrderMessageTask(String message, Context context, ViewGroup group, String json, String type) {
		super(message, context, group, json, HttpURL.HTTP_MALL);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(HashMap<String, Object> reply) {
		// Set whatever the code is, so callers check code before trusting it.
		ORDER_DETAIL_MAP = (LinkedHashTreeMap<String, Object>) reply.get("result");
	}
}
