/*
 * Draws a light grey full ring, then a red arc clockwise from the top for the stored percentage,
 * and the percentage as text in the centre. setProgress stores the value and calls postInvalidate,
 * which can be called from any thread.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** 圆环进度条:灰色整环上画出 progress% 的彩色弧,中间显示百分数 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设置进度(0-100) */
	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float ringWidth = 8 * density;
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Half the stroke width is taken off so that the stroke stays inside the view. For
		// example, a 200×160 px view at density 2 gives ringWidth 16, centre (100, 80) and radius
		// 80 − 8 = 72.
		float radius = Math.min(centerX, centerY) - ringWidth / 2;
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius,
				centerY + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(Color.rgb(221, 221, 221));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(249, 63, 37));
		// The arc starts at −90°, which is twelve o'clock. The sweep uses integer math, so a
		// progress of 25 gives 25*360/100 = 90 degrees.
		canvas.drawArc(oval, -90, progress * 360 / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(20 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// Ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
		// and centres the text vertically on centerY.
		canvas.drawText(progress + "%", centerX,
				centerY - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
