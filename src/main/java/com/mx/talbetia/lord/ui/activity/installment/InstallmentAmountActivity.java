/*
 * Screen showing the user's installment credit: each start posts a GETUSERDATA request, and
 * setData formats the total, repay and remaining amounts and turns the repay share into a
 * percentage target, nowProgress. addProgress and the Handler then step the RoundProgressBar up to
 * that target one unit every 50 ms. The apply row posts a USERSTATUS request whose result code
 * picks a toast, a timed retry or the protocol screen. The other rows open the order list, payment
 * and product screens.
 */
package com.mx.talbetia.lord.ui.activity.installment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.ToastUtils;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.ui.activity.BaseActivity;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetQiniuLiveMainTask;
import com.mx.talbetia.lord.ui.view.RoundProgressBar;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store15622.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentAmountActivity extends BaseActivity implements OnClickListener {
	private TextView return_btn_title, installmentAvailableAmountTextView, installmentMyOrderTextView, installmentMaxAmountTextView;
	/**
	 * Value currently drawn on the ring; it counts up toward nowProgress and drops back to 0 once
	 * it passes it.
	 */
	private int progress = 0;
	/**
	 * Each message 1 advances the ring one step; addProgress sends the next message itself, so
	 * together they form the animation loop, and getInstallStatus reuses this Handler for its
	 * retry.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					addProgress();
					break;
			}
		};
	};
	private RoundProgressBar roundProgressBar;
	/**
	 * Target percentage from 0 to 100 set by setData; while it is 0 the animation stops on its
	 * first call.
	 */
	private int nowProgress = 0;
	/**
	 * Two fixed decimals, e.g. 1234.5 is shown as "1234.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	/**
	 * Last code returned by USERSTATUS, starting at 1010.
	 */
	protected int installStatus = 1010;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_installment_amount);
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, so the amounts are fetched again after the user
		// comes back from a screen opened here.
		getInstallInfo();
	}
	
	@SuppressLint("InflateParams") private void initView() {
		return_btn_title = (TextView) findViewById(R.id.return_btn_title);
		TextView paymentNowTextView = (TextView) findViewById(R.id.paymentNowTextView);
		paymentNowTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InstallmentAmountActivity.this, InstallmentPaymentNowActivity.class));
			}
		});
		installmentAvailableAmountTextView = (TextView) findViewById(R.id.installmentAvailableAmountTextView);
		installmentMyOrderTextView = (TextView) findViewById(R.id.installmentMyOrderTextView);
		installmentMaxAmountTextView = (TextView) findViewById(R.id.installmentMaxAmountTextView);
		LinearLayout installmentMyOrderLinearLayout = (LinearLayout) findViewById(R.id.installmentMyOrderLinearLayout);
		installmentMyOrderLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InstallmentAmountActivity.this, InstallmentMyOrderActivity.class));
			}
		});
		LinearLayout installmentApplyLinearLayout = (LinearLayout) findViewById(R.id.installmentApplyLinearLayout);
		installmentApplyLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getInstallStatus();
			}
		});
		LinearLayout installmentGoodsLinearLayout = (LinearLayout) findViewById(R.id.installmentGoodsLinearLayout);
		installmentGoodsLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(InstallmentAmountActivity.this, InstallmentProductListActivity.class));
			}
		});
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		return_btn_title.setOnClickListener(this);
		// nowProgress is still 0 here, so progress goes to 1, exceeds 0 and resets to 0; no
		// message is sent and the ring is not drawn.
		addProgress();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, Back included, after finish() has been called for Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_btn_title:
				ServiceDialog.ButtonClickZoomInAnimation(return_btn_title, 0.75f);
				finish();
				break;
		}
	}
	
	/**
	 * While progress stays at or below nowProgress it is drawn and the next step is scheduled 50
	 * ms later. For example, with nowProgress 40 the ring shows 1 to 40 over about two seconds;
	 * the next call then resets progress to 0 without redrawing, so the ring stays at 40.
	 */
	public void addProgress() {
		progress++;
		if (progress > nowProgress)
			progress = 0;
		else {
			roundProgressBar.setProgress(progress);
			handler.sendEmptyMessageDelayed(1, 50);
		}
	}
	private void getInstallInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Member id and login token come from shared app state and go inside "param", with the
		// request name beside it.
		map.put("mid", Constant.MID);
		map.put("token", Database.USER_MAP.get("token"));
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "GETUSERDATA");
		hashMap.put("param", map);
		final String json = JsonHelper.toJson(hashMap);
		final GetQiniuLiveMainTask getInstallmentInfoTask = new GetQiniuLiveMainTask("", this, json, HttpURL.HTTP_INSTALLMENT);
		getInstallmentInfoTask.execute(new TaskCallback(){

			@Override
			public void onSucceed() {
				// Only code 1000 with a non-empty body updates the screen; other codes and
				// onFailed leave the earlier values in place.
				if (getInstallmentInfoTask.code == 1000) {
					String result = getInstallmentInfoTask.result;
					if (result != null && !result.equals("")) {
						try {
							JSONObject resultJson = new JSONObject(result);
							// optString gives "" for a missing key, which setData treats as an
							// absent amount.
							String totalAmount = resultJson.optString("total");
							String paymentAmount = resultJson.optString("repay");
							setData(totalAmount, paymentAmount);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			@Override
			public void onFailed() {
				
			}});
	}

	/**
	 * Fills the three amount labels and sets the ring target from the total and repay strings;
	 * either may be null or empty, and it then counts as 0.
	 */
	protected void setData(String totalAmount, String paymentAmount) {
		float totalAmountFloat = 0, paymentAmountFloat = 0;
		if (paymentAmount != null && !paymentAmount.equals("")) {
			// The sign is dropped, so a repay of "-300" is shown and used as 300.
			paymentAmountFloat = Math.abs(Float.valueOf(paymentAmount));
			String paymentAmountString = decimalFormat.format(paymentAmountFloat);
			installmentMyOrderTextView.setText(getResources().getString(R.string.currency_symbol) + paymentAmountString);
		} else {
			// An absent repay shows currency_symbol2 followed by a bare "0", not a two-decimal
			// value.
			installmentMyOrderTextView.setText(getResources().getString(R.string.currency_symbol2) + "0");
		}
		if (totalAmount != null && !totalAmount.equals("")) {
			totalAmountFloat = Float.valueOf(totalAmount);
			String totalAmountString = decimalFormat.format(Double.valueOf(totalAmount));
			installmentMaxAmountTextView.setText(getResources().getString(R.string.currency_symbol) + totalAmountString);
		} else {
			installmentMaxAmountTextView.setText(getResources().getString(R.string.currency_symbol2));
		}
		// Remaining amount is total minus repay, e.g. 5000 - 1200 = 3800, shown as "3800.00".
		float myInstallmentAmountFloat = totalAmountFloat - paymentAmountFloat;
		String myInstallmentAmountString = decimalFormat.format(myInstallmentAmountFloat);
		installmentAvailableAmountTextView.setText(getResources().getString(R.string.currency_symbol) + myInstallmentAmountString);
		// A zero or absent total gives an empty ring.
		float currentNum = totalAmountFloat == 0 ? 0 : paymentAmountFloat / totalAmountFloat;
		// A share below 1 percent still shows one unit so a small repay is visible; e.g. 20/5000 =
		// 0.004 gives 1, while 1200/5000 = 0.24 gives 24.
		if (currentNum == 0) {
			nowProgress = 0;
		} else if (currentNum < 0.01) {
			nowProgress = 1;
		} else {
			nowProgress = Math.round(currentNum * 100);
		}
		// Starts the animation toward the new target from the current progress value.
		addProgress();
	}
	private void getInstallStatus() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// This request sends the same MID under the key "uid", where GETUSERDATA uses "mid".
		map.put("uid", Constant.MID);
		map.put("token", Database.USER_MAP.get("token"));
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "USERSTATUS");
		hashMap.put("param", map);
		final String json = JsonHelper.toJson(hashMap);
		final GetQiniuLiveMainTask getInstallmentStatusTask = new GetQiniuLiveMainTask("", this, json, HttpURL.HTTP_INSTALLMENT);
		getInstallmentStatusTask.execute(new TaskCallback(){

			@Override
			public void onSucceed() {
				// The status comes from the task's result code, not from the response body.
				installStatus = getInstallmentStatusTask.code;
				// 1010 shows a wait message and queries again two seconds later, repeating for as
				// long as the server returns 1010 and the screen is open.
				if (installStatus == 1010) {
					ToastUtils.showToast(InstallmentAmountActivity.this, getResources().getString(R.string.wait_please));
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Checking isFinishing ends the retry chain once the screen is
							// closing.
							if (!isFinishing()) {
								getInstallStatus();
							}
						}
					}, 2000);
				} else if (installStatus == 1000 || installStatus == 1004) {
					Intent installment = new Intent(InstallmentAmountActivity.this, InstallmentProtocolActivity.class);
					startActivity(installment);
				} else if (installStatus == 1003) {
					ToastUtils.showToast(InstallmentAmountActivity.this, getResources().getString(R.string.checked_installment));
				} else if (installStatus == 1005) {
					ToastUtils.showToast(InstallmentAmountActivity.this, getResources().getString(R.string.check_installment));
				} else if (installStatus == 1001) {
					ToastUtils.showToast(InstallmentAmountActivity.this, getResources().getString(R.string.out_of_checked_installment));
				}
			}
			
			@Override
			public void onFailed() {
				// A failed request shows a generic failure toast and does not retry.
				ToastUtils.showToast(InstallmentAmountActivity.this, getResources().getString(R.string.failure));
			}});
	}
}
