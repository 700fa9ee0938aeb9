package com.mx.talbetia.lord.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.talbetia.lord.constant.Database;
import com.mx.store15622.R;

import java.util.List;

/** 网络不可用时的提示 */
public class UnNetWork {

	/**
	 * list 为空时,在当前界面 id 为 layoutId 的布局里显示"网络不可用"
	 */
	public void setNetWorkParameter(Context context, int layoutId, List<?> list, int type) {
		if (list == null || list.size() == 0) {
			TextView textView = new TextView(Database.currentActivity);
			textView.setText(R.string.network_unavailable);
			textView.setGravity(Gravity.CENTER);
			((ViewGroup) Database.currentActivity.findViewById(layoutId)).addView(textView);
		}
	}
}
