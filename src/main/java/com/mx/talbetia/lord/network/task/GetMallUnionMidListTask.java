/*
 * Fetches a store list from the mall endpoint without a spinner and replaces
 * Database.MID_UNIONLIST only when code is 1000.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;

/** 联盟商城的门店位置,存入 Database.MID_UNIONLIST */
public class GetMallUnionMidListTask extends BaseTask {
	public GetMallUnionMidListTask(String message, Context context, String json) {
		super(message, context, null, json, HttpURL.HTTP_MALL);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(HashMap<String, Object> reply) {
		// Any other code keeps the earlier list while the caller still gets onSucceed.
		if (code == 1000) {
			Database.MID_UNIONLIST = (ArrayList<LinkedHashTreeMap<String, Object>>) reply.get("result");
		}
	}
}
