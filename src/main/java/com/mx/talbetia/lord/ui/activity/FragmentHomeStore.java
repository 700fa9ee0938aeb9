/*
 * Store home page fragment that wires five layout entries to one listener. Each tap passes that
 * entry's index in ENTRY_IDS as the position. setHomeStoreClickListener must be called before any
 * tap, because clicks call the listener directly.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mx.store15622.R;

/**
 * 店铺首页
 */
public class FragmentHomeStore extends Fragment {

	/**
	 * Receives the tapped entry's index, from 0 to 4.
	 */
	public interface HomeStoreClickListener {
		void onHomeStoreClick(int position);
	}

	/** 返回, 全部商品, 新品热卖, 聚优惠, 店铺留言: the position is the index here. */
	private static final int[] ENTRY_IDS = { R.id.home_store_back, R.id.home_store_all_goods,
			R.id.home_store_new_product, R.id.home_store_discount, R.id.home_store_message };

	private HomeStoreClickListener mListener;

	/**
	 * A listener set after the view exists still takes effect, because clicks read this field when
	 * they happen.
	 */
	public void setHomeStoreClickListener(HomeStoreClickListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_store, container, false);
		for (int i = 0; i < ENTRY_IDS.length; i++) {
			// Copied into a final local so each handler keeps its own index; for example, the
			// new-product entry reports 2.
			final int position = i;
			view.findViewById(ENTRY_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onHomeStoreClick(position);
				}
			});
		}
		return view;
	}
}
