/*
 * A screen class with no members beyond those of BaseActivity.
 */
package com.mx.talbetia.lord.ui.activity.integrations;

import com.mx.talbetia.lord.ui.activity.BaseActivity;

public class IntegrationProductListActivity extends BaseActivity {}
