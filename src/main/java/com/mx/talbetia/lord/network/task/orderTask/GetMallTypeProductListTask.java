/*
 * Loads a page of products from the mall endpoint into Database.product_list. A refresh, or a
 * missing list, replaces it; otherwise the page is appended. A non-1000 reply counts as zero rows,
 * so a failed refresh empties the list.
 */
package com.mx.talbetia.lord.network.task.orderTask;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.BaseTask;

import java.util.ArrayList;
import java.util.HashMap;

/** 商品列表,存入 Database.product_list:刷新时替换,否则接在后面 */
public class GetMallTypeProductListTask extends BaseTask {
	/**
	 * True replaces the list, false appends to it.
	 */
	private boolean isrefresh;

	public GetMallTypeProductListTask(String message, Context context, ViewGroup group, String json, boolean isrefresh) {
		super(message, context, group, json, HttpURL.HTTP_MALL);
		this.isrefresh = isrefresh;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(HashMap<String, Object> reply) {
		// The empty default is what a non-1000 code contributes.
		ArrayList<LinkedHashTreeMap<String, Object>> rows = new ArrayList<LinkedHashTreeMap<String, Object>>();
		if (code == 1000) {
			rows = (ArrayList<LinkedHashTreeMap<String, Object>>) reply.get("result");
		}
		// Example: a 20-row list plus a 10-row page gives 30 when isrefresh is false and 10 when
		// it is true.
		if (isrefresh || Database.product_list == null) {
			Database.product_list = rows;
		} else {
			Database.product_list.addAll(rows);
		}
	}
}
