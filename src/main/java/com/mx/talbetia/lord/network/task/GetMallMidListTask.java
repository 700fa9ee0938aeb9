/*
 * Fetches a store list from the mall endpoint without a spinner and replaces Database.MID_SHOWLIST
 * only when code is 1000.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.ArrayList;
import java.util.HashMap;

/** 速购商城的门店位置,存入 Database.MID_SHOWLIST */
public class GetMallMidListTask extends BaseTask {
	public GetMallMidListTask(String message, Context context, String json) {
		super(message, context, null, json, HttpURL.HTTP_MALL);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(HashMap<String, Object> reply) {
		// Any other code leaves the earlier list in place, though the caller still gets onSucceed.
		if (code == 1000) {
			Database.MID_SHOWLIST = (ArrayList<LinkedHashTreeMap<String, Object>>) reply.get("result");
		}
	}
}
