/*
 * Posts json to a caller-chosen url and keeps the reply's result as text. A string is kept as it
 * is, anything else is serialised to JSON, and a missing result leaves the field null.
 */
package com.mx.talbetia.lord.ui.activity.qiniu.task;

import android.content.Context;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.network.task.BaseTask;

import java.util.HashMap;

/** 通用请求:result 为回复中 result 的 JSON 文本(是字符串时即为该字符串) */
public class GetQiniuLiveMainTask extends BaseTask {
	public String result;

	public GetQiniuLiveMainTask(String message, Context context, String json, String url) {
		super(message, context, null, json, url);
	}

	@Override
	protected void onResult(HashMap<String, Object> reply) {
		Object value = reply.get("result");
		// A string result is not re-encoded, so it does not gain JSON quotes.
		if (value instanceof String) {
			result = (String) value;
		} else if (value != null) {
			// Example: a result map with key a becomes its JSON text rather than a map.
			result = JsonHelper.toJson(value);
		}
	}
}
