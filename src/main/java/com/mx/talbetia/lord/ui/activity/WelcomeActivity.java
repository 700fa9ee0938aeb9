/*
 * Starts HomeShopActivity with the extra from=welcome, then finishes, so Back does not return
 * here.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;

/** 启动界面:打开商城首页 */
public class WelcomeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, HomeShopActivity.class);
		intent.putExtra("from", "welcome");
		startActivity(intent);
		finish();
	}
}
