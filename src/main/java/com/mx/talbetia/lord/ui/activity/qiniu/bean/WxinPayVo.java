package com.mx.talbetia.lord.ui.activity.qiniu.bean;

/**
 * Read-only bean with no setters, filled by Gson from FQWXPAY's reply.
 */
public class WxinPayVo {

	private String appid;
	private String mch_id;
	private String key;
	private String prepay_id;
	
	public String getAppid() {
		return appid;
	}
	public String getMch_id() {
		return mch_id;
	}
	public String getKey() {
		return key;
	}
	public String getPrepay_id() {
		return prepay_id;
	}
}
