/*
 * Handles the reply exactly as GetSearchListTask does; the search scope comes only from the
 * caller's json.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

/** 本商城内搜索,结果同样加到 Database.SEARCH_LIST */
public class GetCurrentMallSearchListTask extends GetSearchListTask {
	public GetCurrentMallSearchListTask(String message, Context context, ViewGroup group, String json) {
		super(message, context, group, json);
	}
}
