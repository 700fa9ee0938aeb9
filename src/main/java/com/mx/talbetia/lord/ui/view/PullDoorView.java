/*
 * A RelativeLayout that can hold a picture filling its whole area behind its other children; the
 * scrolling is driven from outside.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/** 启动广告的"门",由 HomeShopActivity 按手指上拉滚动 */
public class PullDoorView extends RelativeLayout {
	private ImageView bgImageView;

	public PullDoorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示广告图片(放在最底层,随门一起滚动) */
	public void setBgImage(Bitmap bitmap) {
		// The image view is created on the first call only and then reused, so later calls replace
		// the picture instead of stacking more views.
		if (bgImageView == null) {
			bgImageView = new ImageView(getContext());
			bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Index 0 places the picture below the children from the layout XML, so they draw on
			// top of it.
			addView(bgImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		bgImageView.setImageBitmap(bitmap);
	}
}
