package com.mx.talbetia.lord.common.util.flake;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;

/** 金币下落的动画视图:显示时金币不断落下,pause() 停止 */
public class FlakeView extends View {
	private final ArrayList<Flake> flakes = new ArrayList<Flake>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
	private long prevTime;

	public FlakeView(Context context) {
		super(context);
		paint.setColor(Color.rgb(255, 193, 7));
		animator.setDuration(1000);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				long now = SystemClock.uptimeMillis();
				float seconds = (now - prevTime) / 1000f;
				prevTime = now;
				for (Flake flake : flakes) {
					flake.y += flake.speed * seconds;
					if (flake.y - flake.radius > getHeight()) {
						flake.y = -flake.radius;// 落到底后从顶上重新落下
					}
				}
				invalidate();
			}
		});
	}

	/** 加 quantity 枚金币 */
	public void addFlakes(int quantity) {
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < quantity; i++) {
			flakes.add(new Flake(density));
		}
	}

	/** 停止下落 */
	public void pause() {
		animator.cancel();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		prevTime = SystemClock.uptimeMillis();
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		animator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Flake flake : flakes) {
			canvas.drawCircle(flake.x * getWidth(), flake.y, flake.radius, paint);
		}
	}
}
