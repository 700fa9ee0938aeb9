package com.mx.talbetia.lord.adapter;

import android.content.Context;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/**
 * 本店商品搜索列表: the same rows as ProductListAdapter.
 */
public class CurrentMallProductListAdapter extends ProductListAdapter {

	public CurrentMallProductListAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list, String from) {
		super(context, list, from);
	}
}
