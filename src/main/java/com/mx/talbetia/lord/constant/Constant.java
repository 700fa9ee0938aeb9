package com.mx.talbetia.lord.constant;

/** 本应用的配置 */
public class Constant {
	/** 商城id */
	public static String MID = "15622";
	/** 本门店的商城id */
	public static String LOCAL_MID = MID;
	/** 店铺id */
	public static String UID = "15622";
	/** 速购商城的id */
	public static String SuGooMid = "10000";
	public static String VERSIONCODE = "1";
	/** 微信支付的参数,由服务器下发 */
	public static String APP_ID;
	public static String MCH_ID;
	public static String API_KEY;
}
