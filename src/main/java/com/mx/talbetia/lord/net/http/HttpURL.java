/*
 * Server endpoints, each built once at class load from BASE.
 */
package com.mx.talbetia.lord.net.http;

/** 服务器地址,基地址取自设置 mall.url */
public class HttpURL {
	/**
	 * Taken from the system property mall.url, falling back to a local server. It must end with a
	 * slash because paths are appended directly; reassigning BASE later does not change the other
	 * fields.
	 */
	public static String BASE = System.getProperty("mall.url", "http://127.0.0.1:8080/");
	public static String HTTP_MALL = BASE + "mall";
	public static String HTTP_LOGIN = BASE + "login";
	public static String HTTP_LOGIN6 = BASE + "login6";
	public static String HTTP_INSTALLMENT = BASE + "installment";
	public static String HTTP_ONEYUAN = BASE + "oneyuan";
	public static String HTTP_ALIPAY_NOTIFY_URL = BASE + "alipay/notify";
}
