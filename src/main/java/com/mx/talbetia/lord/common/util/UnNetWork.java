package com.mx.talbetia.lord.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mx.talbetia.lord.constant.Database;

import java.util.List;

/** 网络不可用时的提示 */
public class UnNetWork {

	/**
	 * list 为空时,在当前界面 id 为 layoutId 的布局里显示"网络不可用"
	 */
	public void setNetWorkParameter(Context context, int layoutId, List<?> list, int type) {
		if (list != null && list.size() != 0) {
			return;
		}
		Activity activity = Database.currentActivity;
		View layout = activity == null ? null : activity.findViewById(layoutId);
		if (layout instanceof ViewGroup) {
			TextView textView = new TextView(activity);
			textView.setText("网络不可用");
			textView.setGravity(Gravity.CENTER);
			((ViewGroup) layout).addView(textView);
		}
	}
}
