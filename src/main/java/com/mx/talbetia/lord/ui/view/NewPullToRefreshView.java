/*
 * A vertical layout that takes over a downward drag when its list child is at the top.
 * onInterceptTouchEvent claims the move, onTouchEvent shifts the content down by half the drag,
 * and a release past PULL_DISTANCE sets refreshing and calls the listener. The caller must call
 * onHeaderRefreshComplete when the refresh ends, because refreshing blocks any further pull until
 * then.
 */
package com.mx.talbetia.lord.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/** 包着列表的下拉刷新布局:列表在顶部时向下拉过 PULL_DISTANCE 后松手即刷新 */
public class NewPullToRefreshView extends LinearLayout {
	/** 松手刷新所需的下拉距离(像素) */
	private static final int PULL_DISTANCE = 60;
	/**
	 * Smallest movement, in pixels, the platform treats as a drag.
	 */
	private final int touchSlop;
	/**
	 * Y position at ACTION_DOWN; both touch handlers measure the drag from it.
	 */
	private float downY;
	/**
	 * True from a triggering release until onHeaderRefreshComplete; while it is true, no drag is
	 * intercepted.
	 */
	private boolean refreshing;
	private OnHeaderRefreshListener onHeaderRefreshListener;

	public NewPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 下拉刷新的监听 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(NewPullToRefreshView view);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	/** 刷新结束 */
	public void onHeaderRefreshComplete() {
		refreshing = false;
		// Returns the content to its normal position.
		scrollTo(0, 0);
	}

	/** 列表的第一项是否完整显示 */
	private boolean isListAtTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) child;
				// The list counts as at the top if it is empty, or if its first item is showing
				// with its top not above the padding.
				return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0
						&& list.getChildAt(0).getTop() >= list.getPaddingTop();
			}
		}
		// Without an AdapterView child, a pull never counts.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Claims the gesture only for a downward move past the touch slop, so taps and upward
			// scrolls stay with the list.
			return !refreshing && event.getY() - downY > touchSlop && isListAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float distance = event.getY() - downY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A negative scroll moves the content down by half the finger travel; for example, a
			// 100 px drag shifts it 50 px. Upward travel is clamped to 0.
			scrollTo(0, -(int) Math.max(0, distance) / 2);
			break;
		case MotionEvent.ACTION_UP:
			scrollTo(0, 0);
			// Example: a 70 px pull passes PULL_DISTANCE and triggers a refresh, while a 50 px
			// pull only springs back.
			if (!refreshing && distance > PULL_DISTANCE && isListAtTop()) {
				refreshing = true;
				if (onHeaderRefreshListener != null) {
					onHeaderRefreshListener.onHeaderRefresh(this);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			break;
		}
		// Returns true for every event so the rest of the gesture, up to the release, comes here
		// once intercepted.
		return true;
	}
}
