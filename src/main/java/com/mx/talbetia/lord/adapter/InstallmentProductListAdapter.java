package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.talbetia.lord.common.util.SetPictureUtil;
import com.mx.talbetia.lord.ui.activity.bean.VIPGoodsVo;
import com.mx.store15622.R;

import java.util.ArrayList;

/**
 * 分期购物商品列表: one row a goods item with its name, price, instalment price and picture. The
 * list is kept, so changes to it show after notifyDataSetChanged().
 */
public class InstallmentProductListAdapter extends ListRowAdapter<VIPGoodsVo> {

	public InstallmentProductListAdapter(Context context, ArrayList<VIPGoodsVo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.installment_product_item, parent, false);
			holder = new ViewHolder();
			holder.installment_goods_img = (ImageView) convertView.findViewById(R.id.installment_goods_img);
			holder.installment_goods_name = (TextView) convertView.findViewById(R.id.installment_goods_name);
			holder.installment_goods_price = (TextView) convertView.findViewById(R.id.installment_goods_price);
			holder.installment_goods_fenqi_price = (TextView) convertView.findViewById(R.id.installment_goods_fenqi_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VIPGoodsVo goods = list.get(position);
		holder.installment_goods_name.setText(goods.getName());
		holder.installment_goods_price.setText(context.getString(R.string.label_price, goods.getPrice()));
		holder.installment_goods_fenqi_price.setText(context.getString(R.string.label_fenqi_price, goods.getFenqi_price()));
		SetPictureUtil.setPicture(goods.getPicture(), holder.installment_goods_img, ImageView.ScaleType.FIT_XY);
		return convertView;
	}

	private static class ViewHolder {
		ImageView installment_goods_img;
		TextView installment_goods_name;
		TextView installment_goods_price;
		TextView installment_goods_fenqi_price;
	}
}
