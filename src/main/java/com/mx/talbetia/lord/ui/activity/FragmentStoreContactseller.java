/*
 * Contact-seller fragment that wires five layout entries to one listener. Each tap passes that
 * entry's index in ENTRY_IDS as the position. setStoreContactsellerClickListener must be called
 * before any tap, because clicks call the listener directly.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mx.store15622.R;

/**
 * 联系卖家
 */
public class FragmentStoreContactseller extends Fragment {

	public interface StoreContactsellerClickListener {
		void onStoreContactsellerClick(int position);
	}

	/** 全部分类, 全部商品, 新品热卖, 聚优惠, 店铺留言: the position is the index here. */
	private static final int[] ENTRY_IDS = { R.id.contactseller_all_category, R.id.contactseller_all_goods,
			R.id.contactseller_new_product, R.id.contactseller_discount, R.id.contactseller_message };

	private StoreContactsellerClickListener mListener;

	/**
	 * Clicks read this field when they happen, so it can be set after the view is created.
	 */
	public void setStoreContactsellerClickListener(StoreContactsellerClickListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_contactseller, container, false);
		for (int i = 0; i < ENTRY_IDS.length; i++) {
			// Each handler needs its own final copy of the index; for example, the discount entry
			// reports 3 and the message entry 4.
			final int position = i;
			view.findViewById(ENTRY_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position follows the order of ENTRY_IDS, so reordering that array
					// changes what the listener receives.
					mListener.onStoreContactsellerClick(position);
				}
			});
		}
		return view;
	}
}
