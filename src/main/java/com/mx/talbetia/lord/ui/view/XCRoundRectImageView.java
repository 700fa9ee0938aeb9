/*
 * Clips the image's drawing to a rounded rectangle with 10 dp corners that covers the whole view.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/** 圆角的 ImageView */
public class XCRoundRectImageView extends ImageView {
	private final Path path = new Path();

	public XCRoundRectImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 10 * getResources().getDisplayMetrics().density;
		// The path is rebuilt on every draw from the current width and height, so a resized view
		// keeps correct corners; reset drops the previous rectangle first.
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius,
				Path.Direction.CW);
		// save and restore limit the clip to the image's own drawing, so nothing drawn on this
		// canvas after restore is clipped.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
