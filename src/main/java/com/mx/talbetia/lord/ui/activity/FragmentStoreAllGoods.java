/*
 * Store goods fragment that inflates its layout and reports a tap on the all-categories entry as
 * position 0. setStoreAllGoodsClickListener must be called before that tap, because the click
 * calls the listener directly.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mx.store15622.R;

/**
 * 店铺全部商品
 */
public class FragmentStoreAllGoods extends Fragment {

	public interface StoreAllGoodsClickListener {
		void onStoreAllGoodsClick(int position);
	}

	private StoreAllGoodsClickListener mListener;

	/**
	 * Clicks read this field when they happen, so it can be set after the view is created.
	 */
	public void setStoreAllGoodsClickListener(StoreAllGoodsClickListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_all_goods, container, false);
		view.findViewById(R.id.store_all_goods_category).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one entry is wired, so the position is always 0.
				mListener.onStoreAllGoodsClick(0);	//全部分类
			}
		});
		return view;
	}
}
