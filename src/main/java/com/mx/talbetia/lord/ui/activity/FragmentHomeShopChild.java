/*
 * Home page fragment that inflates its layout and reports a tap on the category entry to its host
 * activity as position 0. The host must implement HomeShopClickListener, because onAttach casts
 * the activity to it.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mx.store15622.R;

/**
 * 首页内容, shown inside FragmentUnionHomeShopParent.
 */
public class FragmentHomeShopChild extends Fragment {

	/**
	 * Implemented by the host activity to receive taps.
	 */
	public interface HomeShopClickListener {
		void onHomeShopClick(int position);
	}

	private HomeShopClickListener mListener;

	/**
	 * The listener is the activity the page is attached to.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException at attach if the activity does not implement the listener.
		mListener = (HomeShopClickListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_shop_child, container, false);
		view.findViewById(R.id.home_shop_category).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this one entry is wired, so the position is always 0.
				mListener.onHomeShopClick(0);	//分类
			}
		});
		return view;
	}
}
