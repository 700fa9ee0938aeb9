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
 * 商品列表: one row a goods item with its name, price and picture. The list is kept, so rows added
 * to it show after notifyDataSetChanged().
 */
public class ProductListAdapter extends ListRowAdapter<LinkedHashTreeMap<String, Object>> {

	public ProductListAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list, String from) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_list_item, parent, false);
			holder = new ViewHolder();
			holder.goods_item_img = (ImageView) convertView.findViewById(R.id.goods_item_img);
			holder.goods_item_name = (TextView) convertView.findViewById(R.id.goods_item_name);
			holder.goods_item_price = (TextView) convertView.findViewById(R.id.goods_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinkedHashTreeMap<String, Object> goods = list.get(position);
		holder.goods_item_name.setText((String) goods.get("name"));
		holder.goods_item_price.setText(context.getString(R.string.label_price, goods.get("price")));
		SetPictureUtil.setPicture((String) goods.get("picture"), holder.goods_item_img, ImageView.ScaleType.FIT_XY);
		return convertView;
	}

	private static class ViewHolder {
		ImageView goods_item_img;
		TextView goods_item_name;
		TextView goods_item_price;
	}
}
