/*
 * On a 1000 reply, replaces Database.MALL_SERVICE_MAP with the result map. When that map has an
 * openfunction entry, its value is also saved in preferences under Openfunction.
 */
package com.mx.talbetia.lord.network.task;

import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;

import java.util.HashMap;

/** 商城客服信息,存入 Database.MALL_SERVICE_MAP;商城开通的功能存为设置 Openfunction,下次启动时首页读取 */
public class GetMallServiceListTask extends BaseTask {
	public GetMallServiceListTask(String message, Context context, ViewGroup group, String json) {
		super(message, context, group, json, HttpURL.HTTP_MALL);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResult(HashMap<String, Object> reply) {
		// Any other code leaves both the map and the saved preference unchanged.
		if (code == 1000) {
			Database.MALL_SERVICE_MAP = (LinkedHashTreeMap<String, String>) reply.get("result");
			// Without an openfunction entry, the stored preference keeps its previous value.
			if (Database.MALL_SERVICE_MAP.get("openfunction") != null) {
				PreferenceHelper.getMyPreference().getEditor()
						.putString("Openfunction", Database.MALL_SERVICE_MAP.get("openfunction")).commit();
			}
		}
	}
}
