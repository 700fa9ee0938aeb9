/*
 * Posts json to the mall endpoint and keeps the reply's result list in ORDER_LIST.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.BaseTask;

import java.util.ArrayList;
import java.util.HashMap;

/** 订单列表 */
public class GetOrderListTask extends BaseTask {
	/**
	 * Read after onSucceed; null until then or if the reply had no result.
	 */
	public ArrayList<LinkedHashTreeMap<String, Object>> ORDER_LIST;

	public GetOrderListTask(String message, Context context, ViewGroup group, String json) {
		super(message, context, group, json, HttpURL.HTTP_MALL);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(HashMap<String, Object> reply) {
		// Set whatever the code is, so callers check code before trusting it.
		ORDER_LIST = (ArrayList<LinkedHashTreeMap<String, Object>>) reply.get("result");
	}
}
