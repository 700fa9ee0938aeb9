/*
 * Posts a search to the mall endpoint and, on code 1000, appends the result rows to
 * Database.SEARCH_LIST, so successive pages build up in one list.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;

/** 搜索:把回复的各行加到 Database.SEARCH_LIST 后面,下一页接着同一个列表 */
public class GetSearchListTask extends BaseTask {
	public GetSearchListTask(String message, Context context, ViewGroup group, String json) {
		super(message, context, group, json, HttpURL.HTTP_MALL);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(HashMap<String, Object> reply) {
		if (code == 1000) {
			// Created on the first page. Clearing it before a new search is the caller's job, or
			// old rows remain.
			if (Database.SEARCH_LIST == null) {
				Database.SEARCH_LIST = new ArrayList<LinkedHashTreeMap<String, Object>>();
			}
			// Example: pages of 10 and then 10 rows leave 20 rows, in order.
			Database.SEARCH_LIST.addAll((ArrayList<LinkedHashTreeMap<String, Object>>) reply.get("result"));
		}
	}
}
