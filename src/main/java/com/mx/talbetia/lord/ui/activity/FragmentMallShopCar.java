/*
 * Shopping cart fragment that inflates its layout and reports a tap on the go-shopping entry as
 * position 0. setMallShopCarClickListener must be called before that tap, because the click calls
 * the listener directly.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mx.store15622.R;

/**
 * 购物车
 */
public class FragmentMallShopCar extends Fragment {

	public interface MallShopCarClickListener {
		void onMallShopCarClick(int position);
	}

	private MallShopCarClickListener mListener;

	/**
	 * Clicks read this field when they happen, so it can be set after the view is created.
	 */
	public void setMallShopCarClickListener(MallShopCarClickListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mall_shop_car, container, false);
		view.findViewById(R.id.shop_car_go_shopping).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one entry is wired, so the position is always 0.
				mListener.onMallShopCarClick(0);	//去逛逛
			}
		});
		return view;
	}
}
