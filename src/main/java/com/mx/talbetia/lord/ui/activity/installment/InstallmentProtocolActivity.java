/*
 * Shows the installment agreement fetched from the server and lets the user accept it before going
 * on to the personal-info form. initView wires the views, draws the checkbox from checked and
 * starts getInstallmentProtocol. That method posts an XIEYI request and, on code 1000 with a
 * non-empty result, passes the HTML to webViewLoad. The checkbox toggles whether the apply button
 * is enabled, and tapping the button opens InstallmentEditPersonalInfoActivity and closes this
 * screen.
 */
package com.mx.talbetia.lord.ui.activity.installment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.ui.activity.BaseActivity;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetQiniuLiveHashMapTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store15622.R;

import java.util.HashMap;

/**
 * 分期申请首页
 */
public class InstallmentProtocolActivity extends BaseActivity implements View.OnClickListener{
	private WebView wbContent;
	private TextView return_btn_title;
	private TextView applyInstallmentTextView;
	private LinearLayout checkLinearLayout;
	private ImageView checkImageView;
	/**
	 * Starts true, so the apply button is usable as soon as it appears, without a first tap on the
	 * checkbox.
	 */
	private boolean checked = true;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installment_protocol);
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		wbContent = (WebView) findViewById(R.id.webView_content);
		return_btn_title = (TextView) findViewById(R.id.return_btn_title);
		applyInstallmentTextView = (TextView)findViewById(R.id.applyInstallmentTextView);
		applyInstallmentTextView.setOnClickListener(this);
		return_btn_title.setOnClickListener(this);
		checkLinearLayout = (LinearLayout)findViewById(R.id.checkLinearLayout);
		checkLinearLayout.setOnClickListener(this);
		checkImageView = (ImageView)findViewById(R.id.checkImageView);
		// Draws the checkbox image so that it matches the starting value of checked.
		if(checked){
			checkImageView.setImageResource(R.drawable.installment_protocol_checked);
		}else{
			checkImageView.setImageResource(R.drawable.installment_protocol_uncheck);
		}
    	getInstallmentProtocol();
	}

	/**
	 * 加载到WebView里
	 * @param htmlText
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void webViewLoad(String htmlText) {
		// The apply button is made visible here, once the agreement HTML has arrived.
		applyInstallmentTextView.setVisibility(View.VISIBLE);
		wbContent.getSettings().setJavaScriptEnabled(true);
		wbContent.getSettings().setSupportZoom(false);// 不支持缩放
		wbContent.getSettings().setBuiltInZoomControls(false);//不显示缩放工具
		// Together with single-column layout and overview mode, this fits the agreement text to
		// the screen width instead of a wide desktop viewport.
		wbContent.getSettings().setUseWideViewPort(false);
		wbContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wbContent.getSettings().setLoadWithOverviewMode(true);
		// Loads the HTML string directly, not a URL; the client set just below handles any links
		// the user follows afterwards.
		wbContent.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
		wbContent.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps link navigation inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Re-measuring with UNSPECIFIED specs after each page lets the WebView take the
				// full height of its content.
				int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
				int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
				view.measure(w, h);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loads an empty page before destroying the WebView, so no page is left showing when the
		// screen closes.
		if (wbContent != null) {
			wbContent.loadUrl("");
			wbContent.destroy();
		}
	}
	
	/**
	 * 获取分期购物协议
	 */
	@SuppressWarnings("serial")
	private void getInstallmentProtocol() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mid",Constant.MID);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "XIEYI");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		final GetQiniuLiveHashMapTask protocolTask = new GetQiniuLiveHashMapTask(Database.SHOW_PROGRESS_BAR,
				InstallmentProtocolActivity.this, json,HttpURL.HTTP_INSTALLMENT);
		protocolTask.execute(new TaskCallback() {
			@Override
			public void onSucceed() {
				// Codes other than 1000 show nothing; only a non-empty result reaches the WebView.
				if(protocolTask.code == 1000){
					// The result is read from result_map and cast to String, so that entry must
					// hold text.
					String result = (String) protocolTask.result_map.get("result");
					if(result !=null && ! result.equals("")) {
						webViewLoad(result);
					}else{
						Toast.makeText(InstallmentProtocolActivity.this, getResources().getString(R.string.failed_get_data), Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailed() {
				Toast.makeText(InstallmentProtocolActivity.this, getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
			}
		});
	}	

	// 单击系统物理返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back simply closes the screen; returning false reports every key, back included, as not
		// consumed.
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
		case R.id.checkLinearLayout:
			// Unchecking greys the button and disables it so it ignores clicks; checking again
			// restores the blue background and enables it.
			if(checked){
				checked = false;
				checkImageView.setImageResource(R.drawable.installment_protocol_uncheck);
				applyInstallmentTextView.setBackgroundResource(R.drawable.rectangle_radius_installment_gray);
				applyInstallmentTextView.setEnabled(false);
			}else{
				checked = true;
				checkImageView.setImageResource(R.drawable.installment_protocol_checked);
				applyInstallmentTextView.setBackgroundResource(R.drawable.rectangle_radius_installment_blue);
				applyInstallmentTextView.setEnabled(true);
			}
			break;
		case R.id.applyInstallmentTextView:
			Intent intent_edit_information = new Intent(InstallmentProtocolActivity.this, InstallmentEditPersonalInfoActivity.class);
            startActivity(intent_edit_information);
            // Finishing after the start means going back from the form skips this agreement
            // screen.
            finish();
            break;
		default:
			break;
		}
	}
}
