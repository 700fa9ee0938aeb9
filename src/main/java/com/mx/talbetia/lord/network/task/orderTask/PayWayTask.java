/*
 * Posts json to any url and keeps no result; the caller reads only code after onSucceed.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.network.task.BaseTask;

/** 只看回复 code 的请求(抽奖提示等) */
public class PayWayTask extends BaseTask {
	public PayWayTask(String message, Context context, ViewGroup group, String json, String url) {
		super(message, context, group, json, url);
	}
}
