/*
 * Lets a user reset a password by phone number: one button requests an SMS code and starts a
 * 60-second countdown, and the other checks the phone, both password fields and the code before
 * sending a FORGETPWD request. Both requests are built as a map with "request" and "param" keys,
 * turned into JSON by JsonHelper and sent through GetQiniuLiveMainTask to HttpURL.HTTP_MALL. Each
 * callback reads the task's code field to choose a toast. The countdown state (time, sms_btn_bool,
 * stopThread) is shared between the click handler, the Handler and onDestroy.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetQiniuLiveMainTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store15622.R;

import java.util.HashMap;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout left_return_btn,sms_verification_lay;
	private TextView the_title;
	private EditText old_password_edit,new_password_edit,account,sms_verification;
	private Button sure,sms_verification_btn;
	/**
	 * toast and sms_toast are reset to false at the start of each click and set true by the first
	 * failed check, which skips every later check and the request.
	 */
	private boolean toast,sms_toast=false;
	private boolean stopThread = false;
	/**
	 * While false, taps on the SMS button do nothing; the Handler clears it on each tick and sets
	 * it back when the countdown ends, so a second code cannot be requested mid-countdown.
	 */
	private boolean sms_btn_bool=true;
	/**倒计时时间*/
	private long time=60;
	/**
	 * Runs the countdown on the main thread: message 1 is one tick, message 2 resets the button.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Each tick decrements before displaying, so starting from 60 the button shows
					// 59, 58 and so on down to 0, one per second; the tick that finds time at 0
					// posts message 2 instead of rescheduling.
					if(time>0){
						sms_btn_bool=false;
						time--;
						sms_verification_btn.setText(String.format(getResources().getString(R.string.re_acquisition2),time));
						// stopThread is set by onDestroy so that no further ticks are scheduled
						// once the activity is gone; a tick already queued still runs once.
						if (!stopThread) {
							handler.sendEmptyMessageDelayed(1, 1000);
						}
					}else{
						handler.sendEmptyMessage(2);
					}
					break;
				case 2:
					sms_verification_btn.setText(getResources().getString(R.string.re_acquisition3));
					sms_btn_bool=true;
					// Restores the full 60 seconds so the next successful request counts down from
					// the start again.
					time=60;
					break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		initview();		
	}
	/**
	 * Looks up every view and makes the account field, the first password field and the SMS row
	 * visible before wiring click listeners to this activity.
	 */
	private void initview(){
		left_return_btn=(RelativeLayout)findViewById(R.id.left_return_btn);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title=(TextView)findViewById(R.id.the_title);
		the_title.setVisibility(View.VISIBLE);
		old_password_edit=(EditText)findViewById(R.id.old_password);
		new_password_edit=(EditText)findViewById(R.id.new_password);
		sure=(Button)findViewById(R.id.sure);
		account=(EditText)findViewById(R.id.account);
		sms_verification_lay=(RelativeLayout)findViewById(R.id.sms_verification_lay);
		sms_verification=(EditText)findViewById(R.id.sms_verification);
		sms_verification_btn=(Button)findViewById(R.id.sms_verification_btn);			
		the_title.setText(getResources().getString(R.string.set_password));
		old_password_edit.setVisibility(View.VISIBLE);
		account.setVisibility(View.VISIBLE);
		sms_verification_lay.setVisibility(View.VISIBLE);
		left_return_btn.setOnClickListener(this);
		sure.setOnClickListener(this);
		sms_verification_btn.setOnClickListener(this);;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_return_btn:
				ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
				this.finish();
				break;
			case R.id.sms_verification_btn:
				// The phone checks run in order (empty, fewer than 11 characters, then hasKongge)
				// and only the first failure is toasted; there is no upper length limit.
				if(sms_btn_bool) {
					ServiceDialog.ButtonClickZoomInAnimation(sms_verification_btn, 0.85f);
					sms_toast=false;
					String phone=account.getText().toString();
					if(phone.length()==0){
						Toast.makeText(this, getResources().getString(R.string.account_cannot_empty), Toast.LENGTH_SHORT).show();
						sms_toast=true;
					}else if(phone.length()<11){
						Toast.makeText(this, getResources().getString(R.string.toast_reminder_colourful12), Toast.LENGTH_SHORT).show();
						sms_toast=true;
					}else if(ActivityUtils.hasKongge(phone)){
						Toast.makeText(this, getResources().getString(R.string.toast_reminder_colourful13), Toast.LENGTH_SHORT).show();
						sms_toast=true;
					}
					if(!sms_toast){		
						//验证码类型 type=4
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("uid",Constant.MID);
						map.put("phone", phone);
						map.put("type","4");
						HashMap<String, Object> hashMap = new HashMap<String, Object>();
						hashMap.put("request", "MSGCODE");
						hashMap.put("param", map);
						String json = JsonHelper.toJson(hashMap);
						final GetQiniuLiveMainTask smsCodeTask = new GetQiniuLiveMainTask(Database.SHOW_PROGRESS_BAR,FindPassWordActivity.this, json, HttpURL.HTTP_MALL);
						smsCodeTask.execute(new TaskCallback() {
							@Override
							public void onSucceed() {
								// Only code 1000 starts the countdown by posting message 1; code
								// 1055, any other code or a failed task shows a toast and leaves
								// the button usable at once.
								if(smsCodeTask.code==1000)
									handler.sendEmptyMessage(1);
								else if (smsCodeTask.code == 1055)
									Toast.makeText(FindPassWordActivity.this, getResources().getString(R.string.verification_code_isno2), Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(FindPassWordActivity.this, getResources().getString(R.string.verification_code_failed), Toast.LENGTH_SHORT).show();
							}
							@Override
							public void onFailed() {
								Toast.makeText(FindPassWordActivity.this, getResources().getString(R.string.verification_code_failed), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				break;
			// Validates the phone, old_password_edit, new_password_edit and the SMS code in that
			// order, each block running only if all earlier ones passed.
			case R.id.sure:
				ServiceDialog.ButtonClickZoomInAnimation(sure, 0.9f);
				toast=false;
				String old_password =old_password_edit.getText().toString();
				String new_password =new_password_edit.getText().toString();
				String phone0=account.getText().toString();
				String sms1=sms_verification.getText().toString();						
				if (phone0.length() == 0) {
					Toast.makeText(this, getResources().getString(R.string.account_cannot_empty), Toast.LENGTH_SHORT).show();
					toast = true;
				}else if(phone0.length() < 11){
					Toast.makeText(this, getResources().getString(R.string.toast_reminder_colourful12), Toast.LENGTH_SHORT).show();
					toast = true;
				}else if(ActivityUtils.hasKongge(phone0)){
					Toast.makeText(this, getResources().getString(R.string.toast_reminder_colourful13), Toast.LENGTH_SHORT).show();
					toast = true;
				}
				if (!toast){
					if(old_password.length()==0){
						toast = true;
						Toast.makeText(this, getResources().getString(R.string.new_password_empty), Toast.LENGTH_SHORT).show();
					}else if(ActivityUtils.hasKongge(old_password)){
						Toast.makeText(this, getResources().getString(R.string.toast_reminder_colourful16), Toast.LENGTH_SHORT).show();
						toast = true;
					}else if(old_password.length() < 6 || old_password.length() > 20){
						Toast.makeText(this, getResources().getString(R.string.toast_reminder_colourful15), Toast.LENGTH_SHORT).show();
						toast = true;
					}
				}
				if(!toast){
					if(new_password.length()==0){
						toast = true;
						Toast.makeText(this, getResources().getString(R.string.toast_reminder_colourful17), Toast.LENGTH_SHORT).show();
					}else if(ActivityUtils.hasKongge(new_password)){
						Toast.makeText(this, getResources().getString(R.string.toast_reminder_colourful16), Toast.LENGTH_SHORT).show();
						toast = true;
					}else if(new_password.length() < 6 || new_password.length() > 20){
						Toast.makeText(this, getResources().getString(R.string.toast_reminder_colourful15), Toast.LENGTH_SHORT).show();
						toast = true;
					}else if(!new_password.equals(old_password)){
						Toast.makeText(this, getResources().getString(R.string.password_isnot_consistent), Toast.LENGTH_SHORT).show();
						toast = true;
					}
				}
				if(!toast){
					// Only emptiness of the SMS code is checked here; its length and content are
					// left to the server's response.
					if(sms1.length()==0){
						Toast.makeText(this, getResources().getString(R.string.verification_code_isno), Toast.LENGTH_SHORT).show();
						toast = true;
					}
				}
				// Both passwords are sent as MD5 hashes while phone and SMS code go as typed; this
				// request identifies the user with the key "mid" where the SMS request uses "uid".
				if(!toast){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("mid",Constant.MID);
					map.put("opwd", EncodeUtils.MD5(old_password));
					map.put("npwd", EncodeUtils.MD5(new_password));
					map.put("phone", phone0);
					map.put("code", sms1);
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("request","FORGETPWD");
					hashMap.put("param", map);
					String json = JsonHelper.toJson(hashMap);
					final GetQiniuLiveMainTask forgetPassWordTask = new GetQiniuLiveMainTask(Database.SHOW_PROGRESS_BAR,FindPassWordActivity.this,json,HttpURL.HTTP_MALL);
					forgetPassWordTask.execute(new TaskCallback() {
						@Override
						public void onSucceed() {
							// The activity closes only on code 1000; code 1054 gets its own toast,
							// and every other code or a failed task gets the generic failure
							// toast.
							if(forgetPassWordTask.code==1000){
								Toast.makeText(FindPassWordActivity.this, getResources().getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
								FindPassWordActivity.this.finish();
							}else if (forgetPassWordTask.code == 1054)
								Toast.makeText(FindPassWordActivity.this, getResources().getString(R.string.verification_code_iswrong), Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(FindPassWordActivity.this, getResources().getString(R.string.modify_failure), Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onFailed() {
							Toast.makeText(FindPassWordActivity.this, getResources().getString(R.string.modify_failure), Toast.LENGTH_SHORT).show();
						}
					});
				}
				break;
		}
	}
	@Override
	protected void onDestroy() {
		// Setting stopThread after the superclass call keeps the countdown Handler from scheduling
		// further ticks once the activity is destroyed.
		super.onDestroy();
		stopThread=true;
	}
}
