/*
 * Posts json to a url the caller chooses, shows no spinner, and keeps the reply's result list.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

/** 回复为列表的请求 */
public class GetLinkedTreeMapListTask extends BaseTask {
	/**
	 * Set after any parsed reply, including codes other than 1000; null if result is absent.
	 */
	public ArrayList<LinkedHashTreeMap<String, Object>> link_map;

	public GetLinkedTreeMapListTask(String message, Context context, String json, String url) {
		super(message, context, null, json, url);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(HashMap<String, Object> reply) {
		link_map = (ArrayList<LinkedHashTreeMap<String, Object>>) reply.get("result");
	}
}
