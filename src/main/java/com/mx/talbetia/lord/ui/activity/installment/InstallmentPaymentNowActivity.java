/*
 * Shows the instalments a user currently owes, lets them tick any of them, keeps a running total,
 * and pays the ticked ones through the Alipay SDK or the WeChat SDK. On create it asks the server
 * for the allowed pay methods (PAYTYPE), and from onStart it asks for the instalment list
 * (GOREPAY); both requests go through GetQiniuLiveMainTask and answer on callbacks. The list
 * adapter keeps installmentPaySelected parallel to installmentPayList by index, and each tick
 * rebuilds totalMoney and selected_order_code_sb. The WeChat path runs in a fixed order: onClick
 * creates msgApi, payWxin fetches a prepay id and keys into Constant, then the handler calls
 * genPayReq, which signs and sends the request.
 */
package com.mx.talbetia.lord.ui.activity.installment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.JsonUtils;
import com.mx.talbetia.lord.common.util.MD5Util;
import com.mx.talbetia.lord.common.util.SetPictureUtil;
import com.mx.talbetia.lord.common.util.ToastUtils;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 分期付款-选择分期项目
 */
public class InstallmentPaymentNowActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * The what value the handler treats as a pay result string; onClick gives the Pay object
	 * operateServiceHandler. The handler's other case, 2, carries a WeChat prepay id posted by
	 * payWxin.
	 */
	private static final int SDK_PAY_FLAG = 3;
	/**
	 * Public and static so other code can set it to force a reload. onCreate sets it true so the
	 * first onStart loads, and only a successful parse in getInstallmentInfo sets it back to
	 * false, so a failed load is tried again on the next onStart.
	 */
	public static boolean hasInstallmentInfoChange = true;
	
	private TextView return_btn_title;
	private MyExpandListView installment_pay_list;
	private TextView installment_money_tv;
	private TextView confirmPaymentTextView;
	protected ArrayList<InstallmentPayVo> installmentPayList;
	protected InstallmentPayListAdapter installmentPayListAdapter;
	// 用来保存与微信沟通中的信息
	private StringBuffer wxSb = new StringBuffer();
	/**
	 * Sum of eachmoney over the ticked rows, rounded to cents after each change and reset to 0
	 * whenever the list is reloaded.
	 */
	protected float totalMoney =0;
	/**
	 * Every amount shown or sent gets exactly two decimals, e.g. 9.1 becomes "9.10" and 0 becomes
	 * "0.00".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");
	
	/**
	 * Created while the activity is built on the main thread, so its toasts and the list reload
	 * can touch views safely from queued messages.
	 */
	private Handler operateServiceHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {// 判断resultStatus 为“9000”则代表支付成功
					Toast.makeText(InstallmentPaymentNowActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// A confirmed payment reloads the list, which also clears the ticks, the total
					// and the order string.
					getInstallmentInfo();
				} else {// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {// "支付结果确认中"// 检查结果为"8000"
						Toast.makeText(InstallmentPaymentNowActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
					} else {// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(InstallmentPaymentNowActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
				
			case 2:
				// msg.obj is the prepay id string from payWxin; genPayReq ends in sendPayReq,
				// which needs msgApi already created by onClick.
				String prepay_id = String.valueOf(msg.obj);
				genPayReq(prepay_id);
				break;
			}
		}
	};
	
	/**
	 * One flag per row of installmentPayList at the same index; getView and the tick handler call
	 * get(position), so it must hold at least as many entries as the list.
	 */
	protected ArrayList<Boolean> installmentPaySelected = new ArrayList<Boolean>();
	
	/**
	 * 0 means no method chosen and makes the confirm button do nothing; 1 pays through Pay
	 * (Alipay), 2 through WeChat. Set by showPayDialog and by the two method rows.
	 */
	protected int currentPayType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installment_payment_now);
		// Forces onStart to load the list on a fresh activity even if an earlier instance cleared
		// the static flag.
		hasInstallmentInfoChange = true;
		initView();
		// Pay methods are fetched only here, once per creation, unlike the list, which onStart can
		// fetch again.
		getPayWay();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs on return from the detail screen; the list is refetched only when the
		// flag asks for it, so otherwise the ticks survive the round trip.
		if(hasInstallmentInfoChange)
		{
			getInstallmentInfo();
		}
	}
	
	@SuppressLint("InflateParams")
	private void initView() 
	{
		return_btn_title = (TextView) findViewById(R.id.return_btn_title);
		installment_pay_list = (MyExpandListView) findViewById(R.id.installment_pay_list);
		installment_money_tv = (TextView) findViewById(R.id.installment_money_tv);
		confirmPaymentTextView = (TextView) findViewById(R.id.confirmPaymentTextView);
		confirmPaymentTextView.setOnClickListener(this);
		return_btn_title.setOnClickListener(this);
		
		// Shows a zero total before any data arrives: the label, the currency symbol and "0.00".
		installment_money_tv.setText(getResources().getString(R.string.payment_total_amount)+getResources().getString(R.string.currency_symbol)+decimalFormat.format(totalMoney));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void getInstallmentInfo()
	{
		// The body becomes {"request":"GOREPAY","param":{"mid":...,"token":...}} through
		// JsonHelper, with the token taken from the logged-in user map.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mid", Constant.MID);
		map.put("token", Database.USER_MAP.get("token"));

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "GOREPAY");
		hashMap.put("param", map);
		
		String json = JsonHelper.toJson(hashMap);
		
		final GetQiniuLiveMainTask getInstallmentInfoTask = new GetQiniuLiveMainTask(Database.SHOW_PROGRESS_BAR,this, json,HttpURL.HTTP_INSTALLMENT);
		getInstallmentInfoTask.execute(new TaskCallback() 
		{

			@Override
			public void onSucceed() 
			{
				// Any code other than 1000 counts as a failure and only shows a toast.
				if(getInstallmentInfoTask.code==1000)
				{
					String result = getInstallmentInfoTask.result;
					
					// An empty body leaves the old list, selection and flag untouched, so the next
					// onStart tries again.
					if(result==null || result.equals("")) 
					{
						return;
					}
					
					try 
					{
						JSONObject jsonObject = new JSONObject(result);
						// getString throws JSONException when "info" is missing, which lands in
						// the catch below.
						String installmentInfo = jsonObject.getString("info");
					    installmentPayList = JsonUtils.getGson().fromJson(installmentInfo,
					    		new TypeToken<ArrayList<InstallmentPayVo>>() {}.getType());
					    		
					    // A fresh list drops every old tick. The selection list is rebuilt with
					    // one false per row, and the total and order string are cleared so a stale
					    // selection cannot be paid.
					    if(installmentPayList!=null)
					    {
					    	installmentPaySelected = null;
					    	installmentPaySelected = new ArrayList<Boolean>();
					    	totalMoney = 0;
					    	selected_order_code_sb = null;
					    	installment_money_tv.setText(getResources().getString(R.string.payment_total_amount)+getResources().getString(R.string.currency_symbol)+decimalFormat.format(totalMoney));
					    	
					    	int size = installmentPayList.size();
					    	
					    	for(int i=0;i<size;i++)
					    	{
					    		installmentPaySelected.add(false);
					    	}
					    }
					    		
					    
					    // The adapter is rebuilt even when parsing gave null; getCount then
					    // returns 0 and the list shows empty.
					    installmentPayListAdapter = new InstallmentPayListAdapter();
						installment_pay_list.setAdapter(installmentPayListAdapter);
						hasInstallmentInfoChange=false;
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
						Toast.makeText(InstallmentPaymentNowActivity.this, getResources().getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(InstallmentPaymentNowActivity.this, getResources().getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailed() 
			{
				Toast.makeText(InstallmentPaymentNowActivity.this, getResources().getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back finishes the activity directly; every other key returns false without being passed
		// to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.return_btn_title:
				ServiceDialog.ButtonClickZoomInAnimation(return_btn_title, 0.9f);
				finish();
				break;
			case R.id.confirmPaymentTextView:
				ServiceDialog.ButtonClickZoomInAnimation(confirmPaymentTextView, 0.9f);
				
				// 只有选中了分期项目才发起支付
				if(selected_order_code_sb!=null && !selected_order_code_sb.equals("") && selected_order_code_sb.length()>0)
				{
					if(currentPayType==1)
					{
						// The ticked-order string, such as "88-2_90-1_", is passed as the order
						// identifier together with the two-decimal total and the notify URL, and
						// the Pay object is given operateServiceHandler.
						Pay pay = new Pay(
								this,
								operateServiceHandler,
								String.valueOf(selected_order_code_sb),
								getResources().getString(R.string.installment_order),
								getResources().getString(R.string.app_name),
								decimalFormat.format(totalMoney),
								"",
								HttpURL.HTTP_ALIPAY_NOTIFY_URL);
						pay.toAliPay();
					}
					else if(currentPayType==2)
					{
						// msgApi has to be created here, before payWxin, because sendPayReq uses
						// it after the server round trip.
						msgApi = WXAPIFactory.createWXAPI(InstallmentPaymentNowActivity.this, null);
						boolean bool = WXPayUtil.isWXAppInstalledAndSupported(InstallmentPaymentNowActivity.this, msgApi);
						if(bool) 
						{
							payWxin(String.valueOf(selected_order_code_sb));
						}
						else 
						{
							ToastUtils.showToast(InstallmentPaymentNowActivity.this, "未检测到微信，请安装微信后重试");
						}
						
					}
				}
				break;
				
			default:
				break;
		}
	}
	
	protected void getPayWay()
	{
		// Asks for the merchant's pay methods; the answer is read from the "paytype" field as a
		// comma-separated list.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mid", Constant.MID);

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "PAYTYPE");
		hashMap.put("param", map);
		
		String json = JsonHelper.toJson(hashMap);
		
		final GetQiniuLiveMainTask getQiniuLiveMainTask = new GetQiniuLiveMainTask(Database.SHOW_PROGRESS_BAR,
				InstallmentPaymentNowActivity.this, json, HttpURL.HTTP_LOGIN6);
		getQiniuLiveMainTask.execute(new TaskCallback() 
		{
			@Override
			public void onSucceed() 
			{
				if(getQiniuLiveMainTask.code==1000)
				{
					String resultString = getQiniuLiveMainTask.result;
					
					try 
					{
						JSONObject jsonObject = new JSONObject(resultString);
						String payWayStr = jsonObject.optString("paytype");
						if(payWayStr!=null)
						{
							// For example "3,4" gives ["3","4"], which shows both method rows and
							// preselects the first.
							String[] payWayList = payWayStr.split(",");
							InstallmentPaymentNowActivity.this.showPayDialog(payWayList,"","");
						}
						else
						{
							//"支付信息获取失败!"
							ToastUtils.showToast(InstallmentPaymentNowActivity.this, 
										getResources().getString(R.string.get_pay_info_fail));
						}
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
						//"支付信息获取失败!"
						ToastUtils.showToast(InstallmentPaymentNowActivity.this, 
										getResources().getString(R.string.get_pay_info_fail));
					}
					
				}
				else
				{
					//"支付信息获取失败!"
					ToastUtils.showToast(InstallmentPaymentNowActivity.this, 
										getResources().getString(R.string.get_pay_info_fail));
				}
			}
			// A failed request shows nothing, and showPayDialog never runs, so no method row gets
			// a click listener and currentPayType stays 0.
			@Override
			public void onFailed() 
			{
				
			}
		});
	}
	
	//判断支付类型 
	public void showPayDialog(String[] payWayList,String oid,String paymoney)
	{
		//金币支付
	   LinearLayout goldPayLinearLayout=(LinearLayout) findViewById(R.id.goldPayLinearLayout);
	   
	   // The gold and offline rows are always hidden here; only the Alipay and WeChat rows can be
	   // made visible.
	   View goldLine=findViewById(R.id.goldLine);
	   goldPayLinearLayout.setVisibility(View.GONE);
	   goldLine.setVisibility(View.GONE);
	   
	   //支付宝支付
	   LinearLayout aliPayLinearLayout=(LinearLayout)findViewById(R.id.aliPayLinearLayout);
	   final ImageView aliPayCheckImageView=(ImageView)findViewById(R.id.aliPayCheckImageView);
	   View aliLine=findViewById(R.id.aliLine);
	   
	   
	   //微信支付
	   LinearLayout weixinPayLinearLayout=(LinearLayout)findViewById(R.id.weixinPayLinearLayout);
	   final ImageView weixinPayCheckImageView=(ImageView) findViewById(R.id.weixinPayCheckImageView);
	   View weixinLine=findViewById(R.id.weixinLine);
	   
	   
		//线下支付
	   LinearLayout offlinePayLinearLayout=(LinearLayout)findViewById(R.id.offlinePayLinearLayout);
	   offlinePayLinearLayout.setVisibility(View.GONE);
	   
	   
	   //判断支付类型
	   if(payWayList != null && payWayList.length > 0)
	   {
		   // Entry "3" shows the Alipay row and preselects it as type 1. Entry "4" only shows the
		   // WeChat row without selecting it, so with "4" alone the user must tap that row before
		   // paying. Other entries are ignored.
		   for(int i = 0 ; i < payWayList.length ; i ++)
		   {
			  if(payWayList[i].equals("3"))
			   {
				  aliPayLinearLayout.setVisibility(View.VISIBLE);
				  aliLine.setVisibility(View.VISIBLE);
				  aliPayCheckImageView.setImageResource(R.drawable.installment_protocol_checked);
				  weixinPayCheckImageView.setImageResource(R.drawable.installment_protocol_uncheck);
				  currentPayType = 1;
			   }
			   else if(payWayList[i].equals("4"))
			   {
				   	weixinPayLinearLayout.setVisibility(View.VISIBLE);
				   	weixinLine.setVisibility(View.VISIBLE);
			   }
		   }
	   }
	   
	// Each row's tap swaps both check images and the pay type together, so after any tap only the
	// chosen row looks checked.
	aliPayLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				aliPayCheckImageView.setImageResource(R.drawable.installment_protocol_checked);
				weixinPayCheckImageView.setImageResource(R.drawable.installment_protocol_uncheck);
				currentPayType = 1;
			}
		});
	weixinPayLinearLayout.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			weixinPayCheckImageView.setImageResource(R.drawable.installment_protocol_checked);
			aliPayCheckImageView.setImageResource(R.drawable.installment_protocol_uncheck);
			currentPayType = 2;
		}
	});
	 
	   
	}
	
	
	/**
	 * 微信支付
	 */
	public void payWxin(String oid){
		// The body is {"request":"FQWXPAY","param":{"oid":...,"mid":...}}, where oid is the whole
		// ticked-order string.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("oid", oid);
		map.put("mid", Constant.MID);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "FQWXPAY");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		final GetQiniuLiveMainTask getQiniuLiveMainTask = new GetQiniuLiveMainTask(Database.SHOW_PROGRESS_BAR,
				this, json, HttpURL.HTTP_INSTALLMENT);
		getQiniuLiveMainTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				if(getQiniuLiveMainTask.code==1000){
					String resultString=getQiniuLiveMainTask.result;
					Gson gson=new Gson();
					WxinPayVo wxinPayVo= gson.fromJson(resultString, WxinPayVo.class);
					// The server's merchant id, app id and key go into the static Constant fields
					// that genPayReq, sendPayReq and genAppSign read later, so they are set before
					// the handler message is posted.
					Constant.MCH_ID=wxinPayVo.getMch_id();
					Constant.APP_ID=wxinPayVo.getAppid();
					Constant.API_KEY=wxinPayVo.getKey();
					if(wxinPayVo.getPrepay_id()!=null && !wxinPayVo.getPrepay_id().equals("")){
							// Posting to the handler runs genPayReq later from the main thread's
							// message queue, not inside this callback.
							Message msg=new Message();
							msg.obj=wxinPayVo.getPrepay_id();
							msg.what=2;
							operateServiceHandler.sendMessage(msg);
							
					}
					else{
						ToastUtils.showToast(InstallmentPaymentNowActivity.this, getResources().getString(R.string.get_weixin_fail));
					}
					
					
				}else if(getQiniuLiveMainTask.code==1001){
					ToastUtils.showToast(InstallmentPaymentNowActivity.this, getResources().getString(R.string.pay_failure2));
				}

				
			}


			@Override
			public void onFailed() {
				
			}
		});
	
	}
	/**
	 * Fills a PayReq from the Constant values and the prepay id, adds a fresh nonce and timestamp,
	 * then signs the six fields.
	 */
	private void genPayReq(String prepay_id) {
		PayReq req = new PayReq();
		req.appId = Constant.APP_ID;
		req.partnerId = Constant.MCH_ID;
		req.prepayId = prepay_id;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = WXPayUtil.genNonceStr();
		req.timeStamp = String.valueOf(WXPayUtil.genTimeStamp());

		// genAppSign joins the pairs in list order without sorting, so they are added here already
		// in ascending name order.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);
		wxSb.append("sign\n" + req.sign + "\n\n");
		sendPayReq(req);

	}
	protected IWXAPI msgApi;	
	private void sendPayReq(PayReq req) {
// When payWxin has not stored an app id, a failure dialog is shown instead of registering and
// sending.
if (Constant.APP_ID == null) {
	WXPayUtil.showPayFailedDialog(this);

		}else{
		// The app is registered with the app id before the request is sent.
		msgApi.registerApp(Constant.APP_ID);
		msgApi.sendReq(req);
	}

	}
	
	/**
	 * Writes each pair as name=value followed by '&', appends key=API_KEY, then uppercases the
	 * MD5Util digest. For appid A and timestamp T the string starts "appid=A&" and ends
	 * "timestamp=T&key=K".
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(Constant.API_KEY);

		// The plain string, key included, is appended to wxSb before hashing; in this code wxSb
		// only grows across attempts.
		wxSb.append("sign str\n" + sb.toString() + "\n\n");
		return MD5Util.getMessageDigest(sb.toString().getBytes()).toUpperCase();
	}
	
	/**
	 * Ticked rows as "oid-nowqishu_" pieces in list order, e.g. "88-2_90-1_". It is null until the
	 * first tick and again after every reload.
	 */
	private StringBuffer selected_order_code_sb = null;
	
	/**
	 * Binds each instalment row and owns the tick logic. Listeners are set again on every getView
	 * so that they capture the row's current position.
	 */
	private class InstallmentPayListAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			// A null list gives an empty view, which also keeps getView from reading
			// installmentPayList.
			return installmentPayList==null?0:installmentPayList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(InstallmentPaymentNowActivity.this);
			ViewHolder holder;
			// Rows are inflated once and reused; the holder keeps the child views on the row's
			// tag.
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.installment_pay_list_item, null);
				holder = new ViewHolder();
				holder.installment_pay_list_item_rl = (RelativeLayout) convertView
						.findViewById(R.id.installment_pay_list_item_rl);
				holder.installment_pay_check_im = (ImageView) convertView
						.findViewById(R.id.installment_pay_check_im);
				holder.installment_pay_logo_im = (ImageView) convertView.findViewById(R.id.installment_pay_logo_im);
				holder.installment_pay_name_tv = (TextView) convertView.findViewById(R.id.installment_pay_name_tv);
				holder.installment_pay_time_tv = (TextView) convertView.findViewById(R.id.installment_pay_time_tv);
				holder.installment_pay_money_tv = (TextView) convertView.findViewById(R.id.installment_pay_money_tv);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final InstallmentPayVo installmentPayVo = installmentPayList.get(position);
			
			String logo = installmentPayVo.getGoods_img();
			SetPictureUtil.setPicture(logo, holder.installment_pay_logo_im,ImageView.ScaleType.FIT_XY);
			
			String name = installmentPayVo.getGname();
			if(name==null || name.equals("")) 
			{
				holder.installment_pay_name_tv.setText("");
			}
			else
			{
				holder.installment_pay_name_tv.setText(name);
			}
			
			String time = installmentPayVo.getNowqishu();
			// The period number is placed inside a fixed label.
			holder.installment_pay_time_tv.setText("第"+time+"期");
			
			String money = installmentPayVo.getEachmoney();
			if(money==null || money.equals("")) 
			{
				holder.installment_pay_money_tv.setText("");
			}
			else
			{
				// The currency symbol is prefixed to the raw eachmoney text, which is shown
				// unformatted.
				holder.installment_pay_money_tv.setText(getResources().getString(R.string.currency_symbol)+money);
			}
			
			holder.installment_pay_check_im.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unticking replaces this index's flag with false and subtracts the row's
					// eachmoney. A missing or unparsable amount counts as 0, leaving the total
					// unchanged.
					if(installmentPaySelected.get(position)) 
					{
						// Removing and then adding at the same index acts as a replace, so the
						// list size stays equal to the row count.
						installmentPaySelected.remove(position);
						installmentPaySelected.add(position, false);//取消勾选
						float money = 0;
						
						String moneyString = installmentPayList.get(position).getEachmoney();
						if(moneyString==null || moneyString.equals(""))
						{
							 money=0;
						}
						else
						{
							try 
							{
								money = Float.valueOf(moneyString);
							} 
							catch (Exception e) 
							{
								money = 0f;
							}
						}
						// The total is rounded to cents at each step: 12.50 minus 3.33 gives 9.17,
						// times 100 rounds to 917, and 917 / 100f is 9.17.
						totalMoney = Math.round((totalMoney - money) * 100d) / 100f;
					} 
					else 
					{
						installmentPaySelected.remove(position);
						installmentPaySelected.add(position, true);//勾选
						float money = 0;
						String moneyString = installmentPayList.get(position).getEachmoney();
						
						if(moneyString==null || moneyString.equals(""))
						{
							 money=0;
						}
						else
						{
							try 
							{
								money = Float.valueOf(moneyString);
							} 
							catch (Exception e) 
							{
								money = 0f;
							}
						}
						
						// The same rounding applies when adding: 9.17 plus 3.33 gives 12.50.
						totalMoney = Math.round((totalMoney + money) * 100d) / 100f;
					}
					
					// 写入本期付款总金额
					installment_money_tv.setText(getResources().getString(R.string.payment_total_amount)+
							getResources().getString(R.string.currency_symbol)+decimalFormat.format(totalMoney));
					
					// Redraws the list so each check image follows its new flag.
					installmentPayListAdapter.notifyDataSetChanged();
					
					// The order string is rebuilt from every flag, so it stays in list order
					// whatever the tap order was.
					selected_order_code_sb = null;
					selected_order_code_sb = new StringBuffer();
					
					int size=installmentPayList.size();
					for(int i=0;i<size;i++)
					{
						if(installmentPaySelected.get(i))
						{
							selected_order_code_sb.append(installmentPayList.get(i).getOid()+"-"+
																		 installmentPayList.get(i).getNowqishu()+"_");
						}
					}
				}
			});
			
			// The image is set from the flag on every bind, because a recycled row still shows its
			// old image.
			if (installmentPaySelected.get(position)) 
			{
				holder.installment_pay_check_im.setImageResource(R.drawable.installment_protocol_checked);
			} 
			else 
			{
				holder.installment_pay_check_im.setImageResource(R.drawable.installment_protocol_uncheck);
			}
			
			
			// Tapping the row body, not the check image, opens the detail screen with this row's
			// object as an extra.
			holder.installment_pay_list_item_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InstallmentPaymentNowActivity.this, InstallmentPaymentOrderDetailActivity.class);
					intent.putExtra("installmentPayVo", installmentPayVo);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds one row's child views so getView avoids repeated lookups.
	 */
	private class ViewHolder
	{
		public RelativeLayout installment_pay_list_item_rl;
		public ImageView installment_pay_check_im;
		public ImageView installment_pay_logo_im;
		public TextView installment_pay_name_tv;
		public TextView installment_pay_time_tv;
		public TextView installment_pay_money_tv;
	}
	
}
