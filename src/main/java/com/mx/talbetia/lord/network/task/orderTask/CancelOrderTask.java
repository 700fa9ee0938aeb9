/*
 * Posts an order cancel or delete request to the mall endpoint; only code is kept, for the caller
 * to read after onSucceed.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.BaseTask;

/** 取消或删除订单,只看回复 code */
public class CancelOrderTask extends BaseTask {
	public CancelOrderTask(String message, Context context, ViewGroup group, String json, String type) {
		super(message, context, group, json, HttpURL.HTTP_MALL);
	}
}
