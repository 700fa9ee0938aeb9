/*
 * Holds the app's runtime state as public static fields that any code can read or overwrite; no
 * instance is created. The network tasks fill several of them: login sets USER_MAP, and the mall
 * tasks set MALL_SERVICE_MAP, MID_SHOWLIST, MID_UNIONLIST, SEARCH_LIST and product_list. Values
 * stay until replaced or the process ends.
 */
package com.mx.talbetia.lord.constant;

import android.app.Activity;

import com.google.gson.internal.LinkedHashTreeMap;

import java.util.ArrayList;

/** 应用运行时的数据 */
public class Database {
	/** 当前显示的界面 */
	public static Activity currentActivity;
	public static String SHOW_PROGRESS_BAR = "加载中...";
	/** 登录用户的信息 */
	public static LinkedHashTreeMap<String, String> USER_MAP;
	/** 用户积分 */
	public static String QMJF;
	public static String MYLOG;
	public static String ISWX_PAY;
	public static String WX_APP_ID;
	public static String WX_APP_SECRETS;
	/**
	 * Starts as an empty string, while the other fields start null.
	 */
	public static String IS_JPUSH = "";
	public static String LONGITUDE;
	public static String LATITUDE;
	public static LinkedHashTreeMap<String, String> MALL_SERVICE_MAP;
	public static ArrayList<LinkedHashTreeMap<String, Object>> MID_SHOWLIST;
	public static ArrayList<LinkedHashTreeMap<String, Object>> MID_UNIONLIST;
	/**
	 * Only ever appended to by the search tasks, so a new search needs it cleared first.
	 */
	public static ArrayList<LinkedHashTreeMap<String, Object>> SEARCH_LIST;
	/**
	 * Replaced on a refresh and appended to for later pages.
	 */
	public static ArrayList<LinkedHashTreeMap<String, Object>> product_list;
	public static ArrayList<LinkedHashTreeMap<String, Object>> latestGoodsList;
	public static ArrayList<LinkedHashTreeMap<String, Object>> storeList;
	public static ArrayList<LinkedHashTreeMap<String, Object>> snapUpList;
	public static ArrayList<LinkedHashTreeMap<String, Object>> allgoods_list;
	public static ArrayList<LinkedHashTreeMap<String, Object>> NewProductList;
}
