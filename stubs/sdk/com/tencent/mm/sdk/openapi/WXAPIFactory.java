// Stand-in for the WeChat SDK's WXAPIFactory: WeChat is absent unless a test sets installed; pays nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** Whether WeChat counts as installed and able to pay; only a test sets it. */
	public static boolean installed = false;
	/** The last request sent through any api this factory made. */
	public static PayReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return installed;
			}

			@Override
			public boolean sendReq(PayReq req) {
				lastReq = req;
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return installed;
			}
		};
	}
}
