/*
 * Gives a view a short press effect by scaling it about its own centre to the given factor and
 * back.
 */
package com.mx.talbetia.lord.ui.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** 按钮点击效果 */
public class ServiceDialog {

	/** 点击时的缩放动画:缩放到 scale 再复原 */
	public static void ButtonClickZoomInAnimation(View view, float scale) {
		ScaleAnimation animation = new ScaleAnimation(1.0f, scale, 1.0f, scale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		// One repeat in REVERSE mode plays the scale and then its return, 100 ms each. The whole
		// effect takes 200 ms and ends at normal size.
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}
}
