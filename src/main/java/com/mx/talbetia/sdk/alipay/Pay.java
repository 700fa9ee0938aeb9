package com.mx.talbetia.sdk.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付
 */
public class Pay {

	/** The message the handler gets with the SDK's answer as obj. */
	private static final int SDK_PAY_FLAG = 3;

	private Activity activity;
	private Handler handler;
	private String oid;
	private String subject;
	private String body;
	private String price;
	private String notifyUrl;

	public Pay(Activity activity, Handler handler, String oid, String subject, String body,
			String price, String extra, String notifyUrl) {
		this.activity = activity;
		this.handler = handler;
		this.oid = oid;
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.notifyUrl = notifyUrl;
	}

	/**
	 * Calls the Alipay SDK off the main thread and sends its answer to the handler.
	 */
	public void toAliPay() {
		final String orderInfo = "out_trade_no=\"" + oid + "\"" + "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + notifyUrl + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
