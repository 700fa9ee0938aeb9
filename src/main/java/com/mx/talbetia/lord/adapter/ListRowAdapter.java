package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器的公共部分: it keeps the list it is given, so rows added to that list show after
 * notifyDataSetChanged().
 */
public abstract class ListRowAdapter<T> extends BaseAdapter {

	protected Context context;
	protected ArrayList<T> list;

	public ListRowAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
