/*
 * Posts json to a caller-chosen url without a spinner and keeps the whole parsed reply, code and
 * result included, in result_map.
 */
package com.mx.talbetia.lord.ui.activity.qiniu.task;

import android.content.Context;

import com.mx.talbetia.lord.network.task.BaseTask;

import java.util.HashMap;

/** 通用请求:result_map 为整个回复 */
public class GetQiniuLiveHashMapTask extends BaseTask {
	public HashMap<String, Object> result_map;

	public GetQiniuLiveHashMapTask(String message, Context context, String json, String url) {
		super(message, context, null, json, url);
	}

	@Override
	protected void onResult(HashMap<String, Object> reply) {
		// Set on any parsed reply, so callers check code themselves.
		result_map = reply;
	}
}
