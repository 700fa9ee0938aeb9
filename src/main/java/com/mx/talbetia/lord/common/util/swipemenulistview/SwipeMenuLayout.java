package com.mx.talbetia.lord.common.util.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 列表的一行:适配器的行视图,右边接着菜单;向左滚动(scrollX)露出菜单 */
class SwipeMenuLayout extends ViewGroup {
	final View contentView;
	final SwipeMenu menu;
	private final LinearLayout menuView;
	/** 行在适配器里的位置 */
	int position;

	SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menu = menu;
		Context context = getContext();
		menuView = new LinearLayout(context);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			LinearLayout itemView = new LinearLayout(context);
			itemView.setOrientation(LinearLayout.VERTICAL);
			itemView.setGravity(Gravity.CENTER);
			itemView.setBackgroundDrawable(item.background);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(item.width,
					LayoutParams.MATCH_PARENT));
			if (item.icon != 0) {
				ImageView iconView = new ImageView(context);
				iconView.setImageResource(item.icon);
				itemView.addView(iconView);
			}
			if (item.title != null) {
				TextView titleView = new TextView(context);
				titleView.setText(item.title);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
				titleView.setTextColor(item.titleColor);
				titleView.setGravity(Gravity.CENTER);
				itemView.addView(titleView);
			}
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuLayout.this, index);
				}
			});
			menuView.addView(itemView);
		}
		addView(contentView);
		addView(menuView);
	}

	/** 菜单的宽度 */
	int getMenuWidth() {
		return menuView.getMeasuredWidth();
	}

	/** 滑到露出 x 像素的菜单 */
	void slideTo(int x) {
		scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
		int height = contentView.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		contentView.layout(0, 0, width, b - t);
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
	}
}
