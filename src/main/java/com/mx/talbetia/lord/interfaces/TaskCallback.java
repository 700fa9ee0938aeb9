/*
 * BaseTask calls onSucceed after a parsed reply, else onFailed.
 */
package com.mx.talbetia.lord.interfaces;

/** 网络任务的回调 */
public interface TaskCallback {
	void onSucceed();

	void onFailed();
}
