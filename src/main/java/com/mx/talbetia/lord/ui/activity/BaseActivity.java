package com.mx.talbetia.lord.ui.activity;

import android.app.Activity;

/** 各界面的父类;Database.currentActivity 由 MallApplication 维护 */
public class BaseActivity extends Activity {
}
