package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.store15622.R;

import java.util.ArrayList;

/**
 * 分期订单列表: one row an order with its code, goods, amount and status. The view type (1 for
 * mstatus "1" or "2", else 0) picks the row's swipe menu.
 */
public class InstallmentMyOrderAdapter extends ListRowAdapter<LinkedHashTreeMap<String, Object>> {

	public InstallmentMyOrderAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list) {
		super(context, list);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object mstatus = list.get(position).get("mstatus");
		return "1".equals(mstatus) || "2".equals(mstatus) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.installment_my_order_item, parent, false);
			holder = new ViewHolder();
			holder.order_item_code = (TextView) convertView.findViewById(R.id.order_item_code);
			holder.order_item_gname = (TextView) convertView.findViewById(R.id.order_item_gname);
			holder.order_item_price = (TextView) convertView.findViewById(R.id.order_item_price);
			holder.order_item_status = (TextView) convertView.findViewById(R.id.order_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LinkedHashTreeMap<String, Object> order = list.get(position);
		holder.order_item_code.setText(context.getString(R.string.label_order_code, order.get("order_code")));
		holder.order_item_gname.setText((String) order.get("gname"));
		holder.order_item_price.setText(context.getString(R.string.label_price, order.get("price")));
		Object mstatus = order.get("mstatus");
		if ("0".equals(mstatus)) {
			holder.order_item_status.setText(R.string.label_order_unpaid);
		} else if ("1".equals(mstatus)) {
			holder.order_item_status.setText(R.string.label_order_paying);
		} else if ("2".equals(mstatus)) {
			holder.order_item_status.setText(R.string.label_order_finished);
		} else {
			holder.order_item_status.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView order_item_code;
		TextView order_item_gname;
		TextView order_item_price;
		TextView order_item_status;
	}
}
