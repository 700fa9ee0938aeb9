package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mx.store15622.R;

/**
 * 首页: its view holds the container that shows a FragmentHomeShopChild.
 */
public class FragmentUnionHomeShopParent extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_union_home_shop_parent, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// support-v4 r7 has no child fragment manager, so the child goes into this page's
		// container through the activity's manager, only when it is not there yet.
		if (getFragmentManager().findFragmentById(R.id.home_shop_child_container) == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.home_shop_child_container, new FragmentHomeShopChild()).commit();
		}
	}
}
