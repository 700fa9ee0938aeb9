/*
 * A screen class with no members beyond those of BaseActivity.
 */
package com.mx.talbetia.lord.ui.activity;

public class MessageBoxActivity extends BaseActivity {}
