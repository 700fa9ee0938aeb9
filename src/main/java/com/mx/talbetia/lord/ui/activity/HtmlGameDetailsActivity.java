/*
 * Shows a web page in a WebView, with an optional title bar and a share button. onCreate reads
 * title, strUrl and img from the launching intent, then shows either the top bar or a separate
 * return button depending on whether a title was given; onStart then loads strUrl. The back key
 * and the return buttons step back through the WebView history before closing, and share passes
 * the title, image and URL to ShareUtil. onPause clears the WebView's history, form data and
 * cache, and onDestroy detaches and destroys the view.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.share.ShareUtil;
import com.mx.store15622.R;

/**
 * 详情的图文详情
 *
 */
public class HtmlGameDetailsActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout left_return_btn;
	private RelativeLayout return_btn,right_share_btn,detail_layout;
	private TextView the_title;
	private WebView webview;
	private String strUrl;	//游戏的网页地址
	private String title;	//游戏的标题
	private String img;	//游戏的图片
	private View top;
	
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.html_graphic_details);

		// Empty extras are treated like missing ones and leave the field null.
		if(getIntent().getStringExtra("title")!=null&&!getIntent().getStringExtra("title").equals("")){
			title=getIntent().getStringExtra("title");
		}
		if(getIntent().getStringExtra("strUrl")!=null&&!getIntent().getStringExtra("strUrl").equals("")){
			strUrl=getIntent().getStringExtra("strUrl");
		}
		if(getIntent().getStringExtra("img")!=null&&!getIntent().getStringExtra("img").equals("")){
			img=getIntent().getStringExtra("img");
		}
		
		top = findViewById(R.id.goods_detail_top);
		detail_layout = (RelativeLayout) findViewById(R.id.detail_layout);
		left_return_btn = (RelativeLayout) findViewById(R.id.left_return_btn);
		return_btn = (RelativeLayout) findViewById(R.id.return_btn);
		right_share_btn = (RelativeLayout) findViewById(R.id.right_share_btn);
		the_title = (TextView) findViewById(R.id.the_title);
		
		left_return_btn.setVisibility(View.VISIBLE);
		right_share_btn.setVisibility(View.VISIBLE);
		the_title.setVisibility(View.VISIBLE);
		
		left_return_btn.setOnClickListener(this);
		right_share_btn.setOnClickListener(this);
		return_btn.setOnClickListener(this);
		// Without a title, the whole top bar is hidden and a separate return button is shown;
		// title is set to an empty string so the share call never receives null for it.
		if (title == null || title.equals("")) {
			top.setVisibility(View.GONE);
			return_btn.setVisibility(View.VISIBLE);
			title = "";
		} else {
			top.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE); 
			the_title.setText(title);
		}
		
		webview = (WebView) findViewById(R.id.webView);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void openUrl(String url){
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setSupportZoom(true);
		webview.loadUrl(url);
		// This client keeps followed links inside this WebView: returning true after loadUrl stops
		// the default handling of the link.
		webview.setWebViewClient(new WebViewClient(){
			/**
			 *覆盖shouldOverrideUrlLoading 这个方法,当点击产生超链接时,此方法会执行,在当前WebView中加载链接
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){ 
				view.loadUrl(url); 
				return true; 
			}; 
			
		
			/**
			 * 网页加载完成事件
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			/**
			 * 网页加载开始事件
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	
	
	@Override
	protected void onStart() {
		// Loading here rather than in onCreate reloads the page each time the activity becomes
		// visible; because onPause clears the history, each return starts with an empty back
		// stack.
		openUrl(strUrl);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if(webview!=null){
			// The WebView is removed from its parent before destroy, so it is out of the view tree
			// when it is freed.
			detail_layout.removeView(webview);
			webview.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (webview != null) { 
	        webview.clearHistory(); 
	        webview.clearFormData(); 
	        webview.clearCache(true); 
	    }
		super.onPause();
	}

	
	/**
     * 添加按键事件
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with history goes back one page and consumes the event. Every other key except the
		// two volume keys closes the activity, including back when there is no history; volume
		// keys fall through to the superclass so they still change the volume.
		boolean bool = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 返回键退回
			webview.goBack();
			
			bool = true;
		}else{
			// 音量键以外的按键关闭页面
			if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
				finish();
			}
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_return_btn:
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);// 点击时的缩放动画
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			break;
		case R.id.return_btn:
			ServiceDialog.ButtonClickZoomInAnimation(return_btn, 0.75f);// 点击时的缩放动画
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			break;
		case R.id.right_share_btn:	//分享
			ServiceDialog.ButtonClickZoomInAnimation(right_share_btn, 0.75f);// 点击时的缩放动画
			// The title is never null here, because onCreate replaces a missing title with an
			// empty string.
			ShareUtil.initOnekeyShare(this, title, img, strUrl, false, null);
			break;
		}
	}



}
