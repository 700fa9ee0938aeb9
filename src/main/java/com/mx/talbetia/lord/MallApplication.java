package com.mx.talbetia.lord;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mx.talbetia.lord.constant.Database;

/** 应用入口:保存应用的 Context,并让 Database.currentActivity 指向前台的界面 */
public class MallApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private static MallApplication instance;

	public static MallApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		Database.currentActivity = activity;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Database.currentActivity = activity;
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
