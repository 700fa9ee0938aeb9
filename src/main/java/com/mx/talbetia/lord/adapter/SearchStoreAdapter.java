package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.SetPictureUtil;
import com.mx.store15622.R;

import java.util.ArrayList;

/**
 * 店铺搜索列表: one row a store with its name and logo. The list is kept, so rows added to it
 * show after notifyDataSetChanged().
 */
public class SearchStoreAdapter extends ListRowAdapter<LinkedHashTreeMap<String, Object>> {

	public SearchStoreAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.search_store_item, parent, false);
			holder = new ViewHolder();
			holder.store_item_logo = (ImageView) convertView.findViewById(R.id.store_item_logo);
			holder.store_item_name = (TextView) convertView.findViewById(R.id.store_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinkedHashTreeMap<String, Object> store = list.get(position);
		holder.store_item_name.setText((String) store.get("name"));
		SetPictureUtil.setPicture((String) store.get("logo"), holder.store_item_logo, ImageView.ScaleType.FIT_XY);
		return convertView;
	}

	private static class ViewHolder {
		ImageView store_item_logo;
		TextView store_item_name;
	}
}
