// Stand-in for the Alipay SDK's PayTask: answers unpaid unless a test sets answer; keeps the last order text.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The answer pay gives when set (only a test sets it); null gives the unpaid answer. */
	public static volatile String answer;
	/** The last order text handed to pay. */
	public static volatile String lastOrder;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		lastOrder = orderInfo;
		return answer != null ? answer : "resultStatus={6001};memo={未安装支付宝};result={}";
	}
}
