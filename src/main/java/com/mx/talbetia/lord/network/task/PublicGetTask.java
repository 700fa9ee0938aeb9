/*
 * Posts json to any url and keeps no result; after onSucceed the caller reads only code.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

/** 只看回复 code 的请求 */
public class PublicGetTask extends BaseTask {
	public PublicGetTask(String message, Context context, ViewGroup group, String json, String url) {
		super(message, context, group, json, url);
	}
}
