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
 * 商城活动列表: one row an event with its title, time and picture.
 */
public class MallEventListAdapter extends ListRowAdapter<LinkedHashTreeMap<String, String>> {

	public MallEventListAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mall_event_item, parent, false);
			holder = new ViewHolder();
			holder.event_item_img = (ImageView) convertView.findViewById(R.id.event_item_img);
			holder.event_item_title = (TextView) convertView.findViewById(R.id.event_item_title);
			holder.event_item_time = (TextView) convertView.findViewById(R.id.event_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinkedHashTreeMap<String, String> event = list.get(position);
		holder.event_item_title.setText(event.get("title"));
		holder.event_item_time.setText(event.get("time"));
		SetPictureUtil.setPicture(event.get("picture"), holder.event_item_img, ImageView.ScaleType.FIT_XY);
		return convertView;
	}

	private static class ViewHolder {
		ImageView event_item_img;
		TextView event_item_title;
		TextView event_item_time;
	}
}
