/*
 * Shows one installment of an installment-paid order and lets the user pay the next due
 * installment with Alipay or WeChat Pay. onCreate reads the InstallmentPayVo extra, initView fills
 * the header and, when an order code exists, getordermessagetask fetches the order with isfq set
 * and builds an InstallmentChildListAdapter from its "fenqi" data. Tapping pay on the payable row
 * calls getPayWay, which fetches the enabled pay types and opens showPayDialog. Alipay results and
 * WeChat prepay ids both return through operateServiceHandler. payWxin stores the WeChat app id,
 * merchant id and key in static Constant fields that genPayReq, genAppSign and sendPayReq read
 * later, so the prepay request must succeed before a WeChat request is built.
 */
package com.mx.talbetia.lord.ui.activity.installment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.MD5Util;
import com.mx.talbetia.lord.common.util.SetPictureUtil;
import com.mx.talbetia.lord.common.util.ToastUtils;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.orderTask.GetOrderMessageTask;
import com.mx.talbetia.lord.ui.activity.BaseActivity;
import com.mx.talbetia.lord.ui.activity.bean.InstallmentPayVo;
import com.mx.talbetia.lord.ui.activity.qiniu.bean.WxinPayVo;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetQiniuLiveMainTask;
import com.mx.talbetia.lord.ui.view.MyExpandListView;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.alipay.Pay;
import com.mx.talbetia.sdk.alipay.PayResult;
import com.mx.talbetia.sdk.wxpay.WXPayUtil;
import com.mx.store15622.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 分期支付订单详情界面
 */
public class InstallmentPaymentOrderDetailActivity extends BaseActivity implements OnClickListener{
	// 支付宝支付结果消息
	private static final int SDK_PAY_FLAG = 3;
	public static String PARTNER = "";
	public static String SELLER = "";
	public static String RSA_PRIVATE = "";
	public static String RSA_PUBLIC = "";
	private TextView return_btn_title ;
	/**
	 * Filled from the "order" entry of the order detail response; its order_code, not the
	 * intent's, becomes the id the adapter uses for payment.
	 */
	protected LinkedHashTreeMap<String,Object> order_map;
	protected ArrayList<LinkedHashTreeMap<String,String>> goods_list;
	private ImageView installment_pay_logo_im;
	private TextView installment_pay_name_tv;
	private TextView installment_pay_time_tv;
	private TextView installment_pay_money_tv;
	private MyExpandListView installmentTypeListView;
	private InstallmentPayVo installmentPayVo;
	/**
	 * Taken from the intent's InstallmentPayVo in initView and sent as the order_code parameter of
	 * the OINFO request.
	 */
	private String order_code = "";
	private TextView installmentTotalAmountTextView;
	protected String NOTIFY_URL = HttpURL.HTTP_ALIPAY_NOTIFY_URL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installment_payment_order_detail);
		
		// Read under the key "installmentPayVo"; when it is absent initView only shows
		// get_data_fail and no request is made.
		installmentPayVo = (InstallmentPayVo) getIntent().getSerializableExtra("installmentPayVo");
        
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	// 初始化控件
	@SuppressLint("InflateParams") 
	private void initView() {
		return_btn_title = (TextView)findViewById(R.id.return_btn_title);
		return_btn_title.setOnClickListener(this);
		installment_pay_logo_im = (ImageView)findViewById(R.id.installment_pay_logo_im);
		installment_pay_name_tv = (TextView)findViewById(R.id.installment_pay_name_tv);
		installment_pay_time_tv = (TextView)findViewById(R.id.installment_pay_time_tv);
		installment_pay_money_tv = (TextView)findViewById(R.id.installment_pay_money_tv);
		
		installmentTotalAmountTextView = (TextView) findViewById(R.id.installmentTotalAmountTextView);
		installmentTypeListView = (MyExpandListView) findViewById(R.id.installmentTypeListView);
		
		if(installmentPayVo != null){
			String logo = installmentPayVo.getGoods_img();
			SetPictureUtil.setPicture(logo, installment_pay_logo_im, ScaleType.FIT_XY);
			String name = installmentPayVo.getGname();
			if (name != null && !name.equals("")) {
				installment_pay_name_tv.setText(name);
			}else{
				installment_pay_name_tv.setText("");
			}
			String time = installmentPayVo.getNowqishu();
			installment_pay_time_tv.setText(  "第"+time+"期" );
			String money = installmentPayVo.getEachmoney();
			if(money!=null && !money.equals("")){
				// The amount is prefixed with the currency_symbol string, so "45.00" shows as that
				// symbol followed by 45.00; a null or empty amount clears the view.
				installment_pay_money_tv.setText(getResources().getString(R.string.currency_symbol)+money);
			}else{
				installment_pay_money_tv.setText("");
			}
			
			order_code = installmentPayVo.getOrder_code();
			// Without an order code the detail request is skipped, so the installment list is
			// never filled.
			if (order_code == null || order_code.equals("")) {
				ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.get_data_fail) );
			} else {
				getordermessagetask();
			}
		}else{
			ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.get_data_fail) );
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {// 响应返回键
		// The back key finishes the screen; every key, back included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn_title:// 返回键
			ServiceDialog.ButtonClickZoomInAnimation(return_btn_title, 0.75f);
			finish();
			break;
		// Opens InstallmentEditPersonalInfoActivity and finishes this screen, so back from there
		// does not return here.
		case R.id.applyInstallmentTextView:// 申请分期
			Intent intent = new Intent(this, InstallmentEditPersonalInfoActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	// 获取订单信息
	public void getordermessagetask() {
		// The body sent is {"request":"OINFO","param":{token, mid, order_code, versioncode,
		// isfq}}, with the token taken from the logged-in user's map.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token", Database.USER_MAP.get("token"));
		map.put("mid", Constant.MID);
		map.put("order_code", order_code);
		map.put("versioncode", Constant.VERSIONCODE);
		// 是分期付款
		map.put("isfq", "1");
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "OINFO");
		hashMap.put("param", map);

		String json = JsonHelper.toJson(hashMap);
		// The task gets this activity, the order_detail container and the JSON; its parsed reply
		// is read from ORDER_DETAIL_MAP in onSucceed.
		final GetOrderMessageTask orderMessageTask = new GetOrderMessageTask("", InstallmentPaymentOrderDetailActivity.this,
				(ViewGroup) findViewById(R.id.order_detail), json, "1");
		orderMessageTask.execute(new TaskCallback() {
			
			@Override
			public void onSucceed() {
				// "order" and "goods" are only taken when the map is non-empty and the entry is
				// not an empty string; the values are cast directly to LinkedHashTreeMap and
				// ArrayList.
				if (orderMessageTask.ORDER_DETAIL_MAP != null
						&& orderMessageTask.ORDER_DETAIL_MAP.size() != 0
						&& !orderMessageTask.ORDER_DETAIL_MAP.get("order").equals("")) {
					order_map = (LinkedHashTreeMap<String, Object>) orderMessageTask.ORDER_DETAIL_MAP.get("order");
				}

				if (orderMessageTask.ORDER_DETAIL_MAP != null
						&& orderMessageTask.ORDER_DETAIL_MAP.size() != 0
						&& !orderMessageTask.ORDER_DETAIL_MAP.get("goods").equals("")) {
					goods_list = (ArrayList<LinkedHashTreeMap<String, String>>) orderMessageTask.ORDER_DETAIL_MAP.get("goods");
				}

				if (order_map != null && order_map.size() != 0
						&& order_map.get("paytype") != null) {
					order_map.get("paytype").equals("");
				}
				
				// "fenqi" carries the plan fields read below: totalpay, paytime, fee, eachmoney
				// and payqishu; if it is missing, only a toast appears and the list keeps its
				// previous adapter.
				LinkedHashTreeMap<String, Object> installmentInfo = (LinkedHashTreeMap<String, Object>) orderMessageTask.ORDER_DETAIL_MAP.get("fenqi");
				if (installmentInfo == null) {
					ToastUtils.showToast(InstallmentPaymentOrderDetailActivity.this, "获取分期信息失败");
				} else {
					if (installmentInfo.get("totalpay") != null
							&& !installmentInfo.get("totalpay").equals("")) {
						String totalpay = (String) installmentInfo.get("totalpay");
						// For example totalpay "1200" shows as the currency symbol followed by
						// 1200.
						installmentTotalAmountTextView.setText(getResources().getString(R.string.currency_symbol) + totalpay);
					}
					
				
					// The list is built only when paytime is present, because its comma-separated
					// due dates define the rows.
					if (installmentInfo.get("paytime") != null
							&& !installmentInfo.get("paytime").equals("")) {
						// 分期还款每期手续费
						String fee = "";
						if (installmentInfo.get("fee") != null
								&& !installmentInfo.get("fee").equals("")) {
							fee = (String) installmentInfo.get("fee");
						}
						
						// 分期还款每期还款金额
						String eachmoney = "";
						if (installmentInfo.get("eachmoney") != null
								&& !installmentInfo.get("eachmoney").equals("")) {
							eachmoney = (String) installmentInfo.get("eachmoney");
						}
						
						// paytime "d1,d2,d3" splits into three entries, giving three rows numbered
						// 1/3 to 3/3.
						String[] installmentTypeList = ((String)installmentInfo.get("paytime")).split(",");
						
						// "payqishu (int) 已还期数，已还期数为0表示都没有还款"
						String paidInstallmentTime = "0";
						if (installmentInfo.get("payqishu") != null
								&& !installmentInfo.get("payqishu").equals("")) {
							paidInstallmentTime = (String) installmentInfo.get("payqishu");
						}
						
						// This local shadows the field; it stays "" when the order map lacks
						// order_code, and then tapping pay only shows get_pay_info_fail.
						String order_code = "";
						if (order_map != null
								&& order_map.size() != 0
								&& order_map.get("order_code") != null
								&& !order_map.get("order_code").equals("")) {
							order_code = order_map.get("order_code").toString();
						}
						
						InstallmentChildListAdapter installmentChildListAdapter = new InstallmentChildListAdapter(InstallmentPaymentOrderDetailActivity.this, 
								installmentTypeList, fee, eachmoney, paidInstallmentTime, order_code);
						installmentTypeListView.setAdapter(installmentChildListAdapter);
					}
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(InstallmentPaymentOrderDetailActivity.this,
						getResources().getString(R.string.dont_have_order), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}
	
	// 获取订单支付方式
	protected void getPayWay(final String oid, final String paymoney) {
		// Only mid is sent; the reply's "paytype" field is a comma-separated list of method codes
		// that showPayDialog maps to rows.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mid", Constant.MID);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "PAYTYPE");
		hashMap.put("param", map);

		String json = JsonHelper.toJson(hashMap);
		final GetQiniuLiveMainTask getQiniuLiveMainTask = new GetQiniuLiveMainTask(
				Database.SHOW_PROGRESS_BAR, InstallmentPaymentOrderDetailActivity.this,
				json, HttpURL.HTTP_LOGIN6);
		getQiniuLiveMainTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Only code 1000 goes on to the dialog; any other code or a JSON parse error shows
				// get_pay_info_fail, and onFailed shows nothing.
				if (getQiniuLiveMainTask.code == 1000) {
					String resultString = getQiniuLiveMainTask.result;

					try {
						JSONObject jsonObject = new JSONObject(resultString);
						// optString yields "" for a missing key, which splits into one empty entry
						// that matches no pay code.
						String payWayStr = jsonObject.optString("paytype");
						if (payWayStr != null) {
							String[] payWayList = payWayStr.split(",");
							showPayDialog(payWayList, oid, paymoney);
						} else {
							ToastUtils
									.showToast(InstallmentPaymentOrderDetailActivity.this,
											getResources().getString(R.string.get_pay_info_fail));
						}
					} catch (JSONException e) {
						e.printStackTrace();

						ToastUtils.showToast(InstallmentPaymentOrderDetailActivity.this,
								getResources().getString(R.string.get_pay_info_fail));
					}
				} else {
					ToastUtils.showToast(InstallmentPaymentOrderDetailActivity.this,
							getResources().getString(R.string.get_pay_info_fail));
				}
			}

			@Override
			public void onFailed() {

			}
		});
	}
	
	// 显示支付宝和微信支付方式选择界面
	public void showPayDialog(String[] payWayList, final String oid, final String paymoney) {
		// 初始化自定义Dialog界面
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflated without a parent because the view becomes the dialog window's content rather
		// than part of a layout.
		View customDialogView = layoutInflater.inflate(R.layout.custom_pay_dialog, null);
		final AlertDialog payAlertDialog = new AlertDialog.Builder(this, R.style.noBorderDialog).create();
		// show() comes before setContentView and the size change, so the custom view and width are
		// applied after the AlertDialog has set up its own window content.
		payAlertDialog.show();
		payAlertDialog.getWindow().setContentView(customDialogView);
		Window window = payAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics(); 
        // The dialog is two thirds of the screen width, e.g. 1080 px wide gives 720 px.
        lp.width = d.widthPixels * 2/3;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        
        LinearLayout goldPayLinearLayout = (LinearLayout)customDialogView.findViewById(R.id.goldPayLinearLayout);
        View goldLine = customDialogView.findViewById(R.id.goldLine);
        // 隐藏金币支付
    	goldPayLinearLayout.setVisibility(View.GONE);
    	goldLine.setVisibility(View.GONE);
    	
    	LinearLayout aliPayLinearLayout = (LinearLayout)customDialogView.findViewById(R.id.aliPayLinearLayout);
    	final ImageView aliPayCheckImageView = (ImageView)customDialogView.findViewById(R.id.aliPayCheckImageView);
    	View aliLine = customDialogView.findViewById(R.id.aliLine);
    	
    	LinearLayout weixinPayLinearLayout = (LinearLayout)customDialogView.findViewById(R.id.weixinPayLinearLayout);
    	final ImageView weixinPayCheckImageView = (ImageView)customDialogView.findViewById(R.id.weixinPayCheckImageView);
    	View weixinLine = customDialogView.findViewById(R.id.weixinLine);
    	
    	LinearLayout offlinePayLinearLayout = (LinearLayout)customDialogView.findViewById(R.id.offlinePayLinearLayout);
    	// 隐藏线下支付
    	offlinePayLinearLayout.setVisibility(View.GONE);
    	
    	// 根据返回的可用支付方式,显示对应的支付方式
    	if (payWayList != null) {
    		// Code "3" shows the Alipay row and its divider, code "4" the WeChat row and its
    		// divider; other codes are ignored, and rows not listed keep the visibility their
    		// layout gives them.
    		for(int i = 0, length = payWayList.length; i < length; i++){
        		if(payWayList[i].equals("3")){
        			aliPayLinearLayout.setVisibility(View.VISIBLE);
        			aliLine.setVisibility(View.VISIBLE);
        		}else if(payWayList[i].equals("4")){
        			weixinPayLinearLayout.setVisibility(View.VISIBLE);
        			weixinLine.setVisibility(View.VISIBLE);
        		}
        	}
		}
    	
    	// 支付宝支付
    	aliPayLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				aliPayCheckImageView.setImageResource(R.drawable.pay_checked_icon);
				weixinPayCheckImageView.setImageResource(R.drawable.pay_uncheck_icon);

				// Pay receives the installment id (order code, "-", installment number), the
				// installment_order title, the app name, the amount and the notify URL; the Alipay
				// result string is handled in the SDK_PAY_FLAG case of operateServiceHandler.
				Pay pay = new Pay(InstallmentPaymentOrderDetailActivity.this, operateServiceHandler, String.valueOf(oid), 
						getResources().getString(R.string.installment_order), getResources().getString(R.string.app_name), 
						String.valueOf(paymoney), "", HttpURL.HTTP_ALIPAY_NOTIFY_URL);
				pay.toAliPay();
				
				// The dialog closes right after the payment starts; the outcome arrives later
				// through the handler.
				payAlertDialog.dismiss();
			}
		});
    	
    	// 微信支付
    	weixinPayLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				weixinPayCheckImageView.setImageResource(R.drawable.pay_checked_icon);
				aliPayCheckImageView.setImageResource(R.drawable.pay_uncheck_icon);
				// Created with a null app id; the app id from the server is registered on it in
				// sendPayReq once payWxin has stored it.
				msgApi = WXAPIFactory.createWXAPI(InstallmentPaymentOrderDetailActivity.this, null);
				
				// 检测是否安装了微信或微信版本是否支持支付
				if (WXPayUtil.isWXAppInstalledAndSupported(InstallmentPaymentOrderDetailActivity.this, msgApi)) {
					// Only the installment id is passed on; the FQWXPAY request built from it
					// carries no amount field.
					payWxin(oid);
				} else {
					ToastUtils.showToast(InstallmentPaymentOrderDetailActivity.this, "未检测到微信，请安装微信后重试");
				}
				
				payAlertDialog.dismiss();
			}
		});
	}
	
	// 获取第三方微信支付预付费订单
	public void payWxin(String oid) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oid", oid);
		map.put("mid", Constant.MID);
		
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// Sends {"request":"FQWXPAY","param":{oid, mid}} to HTTP_INSTALLMENT; the reply is parsed
		// into WxinPayVo with Gson.
		hashMap.put("request", "FQWXPAY");
		hashMap.put("param", map);

		String json = JsonHelper.toJson(hashMap);
		final GetQiniuLiveMainTask getQiniuLiveMainTask = new GetQiniuLiveMainTask(Database.SHOW_PROGRESS_BAR, InstallmentPaymentOrderDetailActivity.this, json, HttpURL.HTTP_INSTALLMENT);
		getQiniuLiveMainTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				if (getQiniuLiveMainTask.code == 1000) {
					String resultString = getQiniuLiveMainTask.result;

					Gson gson = new Gson();
					WxinPayVo wxinPayVo = gson.fromJson(resultString, WxinPayVo.class);
					// 保存微信支付参数配置
					Constant.MCH_ID = wxinPayVo.getMch_id();
					Constant.APP_ID = wxinPayVo.getAppid();
					Constant.API_KEY = wxinPayVo.getKey();
					// 微信支付预订单号
					if (wxinPayVo.getPrepay_id() != null && !wxinPayVo.getPrepay_id().equals("")) {
						// 微信支付预订单号
						Message msg = new Message();
						// The prepay id is posted to operateServiceHandler with what 2, so
						// genPayReq runs later from the handler's message queue instead of inside
						// this callback.
						msg.obj = wxinPayVo.getPrepay_id();
						msg.what = 2;
						operateServiceHandler.sendMessage(msg);
					} else {
						ToastUtils.showToast(InstallmentPaymentOrderDetailActivity.this, getResources().getString(R.string.get_weixin_fail));
					}
				} else if (getQiniuLiveMainTask.code == 1001) {
					ToastUtils.showToast(InstallmentPaymentOrderDetailActivity.this, getResources().getString(R.string.pay_failure2));
				}
			}

			@Override
			public void onFailed() {

			}
		});
	}
	
	/**
	 * Collects the sign input and resulting signature for each WeChat attempt; it keeps growing
	 * across attempts while the activity lives.
	 */
	private StringBuffer wxSb = new StringBuffer();
	/**
	 * Handles two message kinds: SDK_PAY_FLAG carrying the raw Alipay result string, and 2
	 * carrying a WeChat prepay id from payWxin.
	 */
	private Handler operateServiceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				
				// The raw result string is parsed by PayResult and only its resultStatus text is
				// compared.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
					Toast.makeText(InstallmentPaymentOrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Flags InstallmentPaymentNowActivity to refresh and reloads this order, so
					// the paid installment turns gray and the next row becomes payable.
					InstallmentPaymentNowActivity.hasInstallmentInfoChange = true;
					getordermessagetask();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// “8000”代表支付结果确认中
					Toast.makeText(InstallmentPaymentOrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {// 支付失败
					Toast.makeText(InstallmentPaymentOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 2:// 微信支付预订单号
				// msg.obj is typed Object, so String.valueOf turns the prepay id back into text.
				String prepay_id = String.valueOf(msg.obj);
				genPayReq(prepay_id);
				break;

			default:
				break;
			}
		}
	};

	// 第三方微信支付
	protected IWXAPI msgApi;
	
	// 根据预付单号生成微信支付请求
	private void genPayReq(String prepay_id) {
		PayReq request = new PayReq();
		request.appId = Constant.APP_ID;
		request.partnerId = Constant.MCH_ID;
		request.prepayId = prepay_id;
		// "Sign=WXPay" is the fixed package value that the WeChat app-pay request expects.
		request.packageValue = "Sign=WXPay";
		
		// A fresh nonce and timestamp are made for every request and are part of the signed fields
		// below.
		request.nonceStr = WXPayUtil.genNonceStr();
		request.timeStamp = String.valueOf(WXPayUtil.genTimeStamp());
		
		// Pairs are added in ascending key order (appid, noncestr, package, partnerid, prepayid,
		// timestamp) because genAppSign joins them in list order and WeChat Pay signs keys sorted
		// by name.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", request.appId));
		signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
		signParams.add(new BasicNameValuePair("package", request.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
		
		request.sign = genAppSign(signParams);
		
		wxSb.append("sign\n" + request.sign + "\n\n");
		
		sendPayReq(request);
	}

	// 微信支付
	private void sendPayReq(PayReq request) {
		// With no app id from the server, a failure dialog is shown instead of sending the
		// request.
		if (Constant.APP_ID == null) {
			WXPayUtil.showPayFailedDialog(InstallmentPaymentOrderDetailActivity.this);
		} else {
			// The app id is registered just before sendReq, since msgApi was created without one.
			msgApi.registerApp(Constant.APP_ID);
			msgApi.sendReq(request);
		}
	}
	
	// 生成签名
	private String genAppSign(List<NameValuePair> params) {
		// Joins name=value pairs with '&' and appends key=API_KEY, e.g. appid=A, noncestr=N and
		// key K give "appid=A&noncestr=N&key=K"; the digest text from MD5Util is then uppercased.
		StringBuilder sb = new StringBuilder();

		for (int i = 0 ; i < params.size() ; i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(Constant.API_KEY);

		wxSb.append("sign str\n" + sb.toString() + "\n\n");

		return MD5Util.getMessageDigest(sb.toString().getBytes()).toUpperCase();
	}
	
	/**
	 * 分期还款明细子列表适配器
	 */
	public class InstallmentChildListAdapter extends BaseAdapter {
		private String[] list;//分期还款日期列表
		private Activity contextActivity;
		private Context context;
		private String installmentPaymentMoney;// 分期还款每期金额
		private LayoutInflater mInflater = null;
		// "payqishu (int) 已还期数，已还期数为0表示都没有还款"
		private String paidInstallmentTime;
		private String oid;// 订单号
		private String installmentfee;// 手续费
		
		/**
		 * One row per due date in list; the fee and per-installment amount are the same for every
		 * row, and paidInstallmentTime decides which rows are paid, payable or pending.
		 */
		public InstallmentChildListAdapter(Activity contextActivity, String[] list, String installmentfee, String installmentPaymentMoney, String paidInstallmentTime, String oid) {
			this.list = list;
			this.installmentfee = installmentfee;
			this.contextActivity = contextActivity;
			context = contextActivity.getApplicationContext();
			this.installmentPaymentMoney = installmentPaymentMoney;
			// The inflater comes from Database.currentActivity, while resources and toasts use the
			// application context taken from contextActivity.
			this.mInflater = (LayoutInflater) Database.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.paidInstallmentTime = paidInstallmentTime;
			this.oid = oid;
		}
		
		@Override
		public int getCount() {
			// A null date array gives zero rows.
			return list != null ? list.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams") 
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated once per recycled row and cached in a ViewHolder tag; later calls
			// only rebind data.
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.installment_order_detail_type_child_item, null);
				
				// 分期类型标题
				holder.installmentTypeTitleTextView = (TextView)convertView.findViewById(R.id.installmentTypeTitleTextView);
				// 线
				holder.lineView = convertView.findViewById(R.id.lineView);
				// 分期类型
				holder.installmentTypeTextView = (TextView)convertView.findViewById(R.id.installmentTypeTextView);
				// 还款日期
				holder.installmentPaymentDateTextView = (TextView)convertView.findViewById(R.id.installmentPaymentDateTextView);
				// 还款金额
				holder.installmentPaymentMoneyTextView = (TextView)convertView.findViewById(R.id.installmentPaymentMoneyTextView);
				// 手续费
				holder.installmentServiceFeeTextView= (TextView)convertView.findViewById(R.id.installmentServiceFeeTextView);
				// 立即还款
				holder.installmentPayNowTextView = (TextView)convertView.findViewById(R.id.installmentPayNowTextView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 设置数据
			// 还款日期
			holder.installmentPaymentDateTextView.setText("还款日： "+list[position]);
			// 手续费
			holder.installmentServiceFeeTextView.setText("(手续费"+ installmentfee +"元)");
			// ***元
			holder.installmentPaymentMoneyTextView.setText(getResources().getString(R.string.payment) + installmentPaymentMoney + "元");
			// 分期
			final int currentTime = position + 1;// 当前期
			int maxTime = list.length;// 总期数
			holder.installmentTypeTextView.setText(currentTime + "/" + maxTime + "期");
			
			// "payqishu (int) 已还期数，已还期数为0表示都没有还款"
			holder.installmentPayNowTextView.setOnClickListener(null);
			// Rows are classed by comparing the zero-based position with the paid count: with
			// payqishu "2" and five rows, positions 0 and 1 show paid, position 2 (installment
			// 3/5) is payable, and positions 3 and 4 show not_payment.
			if (paidInstallmentTime != null && !paidInstallmentTime.equals("")) {
				Integer paidInstallmentTimeInt = Integer.valueOf(paidInstallmentTime);
				if (position < paidInstallmentTimeInt) {
					holder.installmentPayNowTextView.setBackgroundResource(R.drawable.rectangle_radius_installment_gray);
					holder.installmentPayNowTextView.setText(context.getResources().getString(R.string.paid_installment));
					holder.installmentPayNowTextView.setTextColor(context.getResources().getColor(R.color.installment_text_gray));
				} else if (paidInstallmentTimeInt == position) {
					/*
					 *  未还款(可以点击还款)
					 */
					
					// 判断是否本门店订单, 微信, 支付宝只支持本门店订单的支付功能
					if(Constant.LOCAL_MID.equals(Constant.MID)) {
						holder.installmentPayNowTextView.setBackgroundResource(R.drawable.rectangle_radius_installment_blue);
						holder.installmentPayNowTextView.setText(context.getResources().getString(R.string.payment));
						holder.installmentPayNowTextView.setTextColor(context.getResources().getColor(R.color.white));
						holder.installmentPayNowTextView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// With order code "A100" and the third installment the id is
								// "A100-3", used as the Alipay order id and as the WeChat oid.
								String id = oid + "-" + currentTime;
								
								if (oid == null || oid.equals("")) {
									ToastUtils.showToast(context, context.getResources().getString(R.string.get_pay_info_fail));
								} else {
									// The amount passed is the per-installment money, the same for
									// every row; the fee is shown on the row but not added to it.
									getPayWay(id, installmentPaymentMoney);
								}
							}
						});
					} else {
						holder.installmentPayNowTextView.setBackgroundResource(R.drawable.rectangle_radius_installment_gray);
						holder.installmentPayNowTextView.setText(context.getResources().getString(R.string.payment));
						holder.installmentPayNowTextView.setTextColor(context.getResources().getColor(R.color.installment_text_gray));
					}
				} else {
					holder.installmentPayNowTextView.setBackgroundResource(R.drawable.rectangle_radius_installment_gray);
					holder.installmentPayNowTextView.setText(context.getResources().getString(R.string.not_payment));
					holder.installmentPayNowTextView.setTextColor(context.getResources().getColor(R.color.installment_text_gray));
				}
			}
			
			return convertView;
		}
		
		public class ViewHolder {
			// 分期还款类型标题
			public TextView installmentTypeTitleTextView;
			public TextView installmentTypeTextView;
			public TextView installmentPaymentDateTextView;
			public TextView installmentPaymentMoneyTextView;
			public TextView installmentServiceFeeTextView;
			public TextView installmentPayNowTextView;
			public View lineView;
		}
	}
}
