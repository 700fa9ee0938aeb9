/*
 * An expandable list that sizes itself to all its rows, so an enclosing ScrollView does the
 * scrolling.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** 按全部内容的高度测量的可展开列表,放在 ScrollView 里使用 */
public class MyExpandExpandableListView extends ExpandableListView {

	public MyExpandExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a spec can hold, with AT_MOST, makes the list measure every row.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// 分组在取视图时才展开,行数随之变多:再量一次,直到行数不变
		int count;
		// Example: if the row count grows from 3 to 5 during a pass, one more pass runs.
		do {
			count = getCount();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} while (getCount() != count);
	}
}
