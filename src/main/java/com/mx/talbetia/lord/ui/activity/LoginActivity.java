/*
 * Login screen: it checks the typed phone number and password locally, then posts a JSON login
 * request whose request name depends on Constant.MID and Database.MID_UNIONLIST. The screen closes
 * once Database.USER_MAP holds a non-empty token. After a login it may save the account in
 * preferences, fetch the points value into Database.QMJF and hand the cid to JPush as an alias.
 * mHandler and the two TagAliasCallback fields form a retry loop for that JPush call. A separate
 * request at startup decides whether the forgot-password link is shown.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mx.talbetia.lord.common.util.ActivityUtils;
import com.mx.talbetia.lord.common.util.EncodeUtils;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.constant.MobileParameterData;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.GetUserQMJFTask;
import com.mx.talbetia.lord.network.task.LoginTask;
import com.mx.talbetia.lord.network.task.PublicGetTask;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.jpush.ExampleUtil;
import com.mx.talbetia.sdk.jpush.SetTagAlias;
import com.mx.store15622.R;

import java.util.HashMap;
import java.util.Set;

/** * @Description 登录界面*/
public class LoginActivity extends BaseActivity  implements View.OnClickListener {
	private EditText account_edit;//登录帐号
	
	private EditText password_edit;//密码
	private RelativeLayout left_return_btn;
	private Button login_btn;//登录按钮
	private Button register_btn;//注册按钮
	private TextView forget_password;//忘记密码
	private ImageView check_login;//"记住密码"按钮
	/**
	 * Starts true, so initview writes true to check_box_login on each creation; only taps on
	 * check_login flip it. In login it decides whether the password hash and mid are saved.
	 */
	private boolean isCheck=true;//该按钮的状态
	private TextView the_title;//标题
	/**
	 * Reset to false on every login tap and set by the first failed check, so only one message
	 * shows per tap and login runs only when it stays false.
	 */
	private boolean toast;//判断是否提示
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
                case 1001:
                    // 设置别名
                    JPushInterface.setAliasAndTags(getApplicationContext(),(String) msg.obj, null, mAliasCallback);
                    break;
                case 1002:
                    // 设置标签
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj,  mTagsCallback);
                    break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_layout);
		initview();//初始化控件
		// Runs after initview because its callbacks change the visibility of forget_password,
		// which must already be bound.
		getSMSVerificationCode();//获取短信接口状态
	}
	/**
	 * Closes the screen whenever Database.USER_MAP holds a non-empty token at the time the screen
	 * becomes visible.
	 */
	protected void onStart() {
		super.onStart();
		if (Database.USER_MAP!=null&&Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0) {
			finish();
		}
		
	}
	/**@see 初始化控件*/
	private void initview(){
		left_return_btn=(RelativeLayout) findViewById(R.id.left_return_btn);
		the_title=(TextView) findViewById(R.id.the_title);
		the_title.setText(this.getResources().getString(R.string.the_login));
		account_edit=(EditText) findViewById(R.id.account);//登录帐号
		password_edit=(EditText) findViewById(R.id.password);//密码
		check_login=(ImageView) findViewById(R.id.check_login);
		login_btn=(Button) findViewById(R.id.login);
		register_btn=(Button) findViewById(R.id.register);
		forget_password=(TextView) findViewById(R.id.forget_password);
		// isCheck is true at this point, so the checked image and a true preference are set on
		// each creation, replacing any false value saved earlier.
		if (isCheck) {//设置"记住密码"的状态
			check_login.setImageResource(R.drawable.login_checked);
			PreferenceHelper.getMyPreference().getEditor().putBoolean("check_box_login", true).commit();//保存记住密码的状态
		}else {
			check_login.setImageResource(R.drawable.login_uncheck);
			PreferenceHelper.getMyPreference().getEditor().putBoolean("check_box_login", false).commit();//保存记住密码的状态
		}
		// 设置控件的监听事件
		left_return_btn.setOnClickListener(this);
		check_login.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		forget_password.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_return_btn:// 返回的按钮
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn,0.85f);
			LoginActivity.this.finish();
			break;
		case R.id.check_login:// 记住密码的状态
			// Toggles the flag, the image and the stored preference together so the three stay in
			// step.
			if (isCheck) {
				isCheck=false;
				check_login.setImageResource(R.drawable.login_uncheck);
				PreferenceHelper.getMyPreference().getEditor().putBoolean("check_box_login", false).commit();//保存记住密码的状态
			}else {
				isCheck=true;
				check_login.setImageResource(R.drawable.login_checked);
				PreferenceHelper.getMyPreference().getEditor().putBoolean("check_box_login", true).commit();//保存记住密码的状态
			}
			break;
        case R.id.login: // 登录按钮
            ServiceDialog.ButtonClickZoomInAnimation(login_btn, 0.85f);
            toast = false;
            // Checks run in order and stop at the first failure: an empty phone, then fewer than
            // 11 characters (a 7-character entry gets the second message), then hasKongge; the
            // password checks run only if the phone passed.
            final String phone = account_edit.getText().toString();
            final String pwd = password_edit.getText().toString();
            if (phone.length() == 0) {
                Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.account_cannot_empty), Toast.LENGTH_SHORT).show();
                toast = true;
            } else if (phone.length() < 11) {
                Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.toast_reminder_colourful12), Toast.LENGTH_SHORT).show();
                toast = true;
            } else if (ActivityUtils.hasKongge(phone)) {
                Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.toast_reminder_colourful13), Toast.LENGTH_SHORT).show();
                toast = true;
            }
            if (!toast) {
                if (pwd.length() == 0) {
                    Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.toast_reminder_colourful14),
                            Toast.LENGTH_SHORT).show();
                    toast = true;
                } else if (pwd.length() < 6 || pwd.length() > 20) {
                    Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.toast_reminder_colourful15),
                            Toast.LENGTH_SHORT).show();
                    toast = true;
                } else if (ActivityUtils.hasKongge(pwd)) {
                    Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.toast_reminder_colourful16),
                            Toast.LENGTH_SHORT).show();
                    toast = true;
                }
                if (!toast) {
                    login(phone, pwd); // 登录
                }
            }
            break;
        case R.id.register: // 注册按钮
            ServiceDialog.ButtonClickZoomInAnimation(register_btn,  0.85f);
            Intent intent = new Intent(this, RegisterActivity.class);
            this.startActivity(intent);
            break;
        case R.id.forget_password: // 忘记密码
            ServiceDialog.ButtonClickZoomInAnimation(forget_password,  0.85f);
            // This local Intent shares the field's name, so within this case forget_password means
            // the Intent; the animation call above still receives the field.
            Intent forget_password = new Intent(this,FindPassWordActivity.class);
            this.startActivity(forget_password);
            break;
		default:
			break;
		}
	}
	/** @see 登录*/
	private void login(final String phone,final String pwd){
		// The password is sent only as its MD5 hash; the same hash is what gets saved on success,
		// so the stored and sent values match.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("pwd", EncodeUtils.MD5(pwd));
		map.put("phoneInfo", MobileParameterData.getMobileDataInfo(this)
				.toString());
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // Both branches send Constant.MID as mid; only the request name differs: NEWLOGIN when
        // MID_UNIONLIST is set, else QMSGLOGIN when MID equals SuGooMid, else ULOGIN.
        if (Database.MID_UNIONLIST!=null) {
            map.put("mid", Constant.MID);
            hashMap.put("request", "NEWLOGIN");
        }else {
            map.put("mid", Constant.MID);
            if (Constant.MID.equals(Constant.SuGooMid)) {
                hashMap.put("request", "QMSGLOGIN");
            }else {
                hashMap.put("request", "ULOGIN");
            }
		}
        hashMap.put("param", map);
        String json = JsonHelper.toJson(hashMap);
        final LoginTask loginTask = new LoginTask(this.getResources().getString(R.string.in_the_login), LoginActivity.this, null, json);
        loginTask.execute(new TaskCallback() {
            @Override
            public void onSucceed() {
                // Success needs both code 1000 and a non-empty token in Database.USER_MAP; the
                // token is read from there, not from the task, and every other outcome shows the
                // same failure message.
                if (loginTask.code == 1000) {//成功登录
                    if (Database.USER_MAP != null&& Database.USER_MAP.get("token")!=null&&Database.USER_MAP.get("token").length()!=0) {
                        // Only when isCheck is set are the password hash and mid saved; the phone
                        // is written below in any case, so it is kept even when the box is
                        // unchecked.
                        if (isCheck) {//保存用户密码
                            PreferenceHelper.getMyPreference().getEditor().putString("phone_account", phone).commit();//保存用户名
                            PreferenceHelper.getMyPreference().getEditor().putString("pwd_account", EncodeUtils.MD5(pwd)).commit();//保存用户密码的MD5,即登录所发的值
                            PreferenceHelper.getMyPreference().getEditor().putString("mid", Constant.MID).commit();
                        }
                        // Without a non-empty cid, both the points request and the alias
                        // registration are skipped.
                        if (Database.USER_MAP!=null&&Database.USER_MAP.get("cid") != null && Database.USER_MAP.get("cid").length() != 0) {
                            getUserqmjf(Database.USER_MAP.get("cid"));
                            String appKey = ExampleUtil.getAppKey(getApplicationContext());
                            // 生成设置参数
                            if (Database.IS_JPUSH.equals("1") && appKey != null) {
                                SetTagAlias.setAlias(Database.USER_MAP.get("cid"), mHandler);
                            }
                        }
                        PreferenceHelper.getMyPreference().getEditor().putString("phone_account", phone).commit();//保存用户名
                        // finish is called without waiting for the points request started above.
                        LoginActivity.this.finish();
                    }else {
                        Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
            }
        });
	}

	/**
	 * @see 获取短信验证码接口
	 */
	public void getSMSVerificationCode() {
		// Sends SENDCODE with Constant.MID as uid to HttpURL.HTTP_MALL; a 1000 reply shows the
		// forgot-password link, and any other code or a failure hides it.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("uid", Constant.MID);
		HashMap<String, Object> hashMap=new HashMap<String, Object>();
		hashMap.put("request", "SENDCODE");
        hashMap.put("param", map);
        String json = JsonHelper.toJson(hashMap);
        final PublicGetTask smsCodeTask = new PublicGetTask("", LoginActivity.this,null, json,HttpURL.HTTP_MALL);
        smsCodeTask.execute(new TaskCallback() {
            @Override
            public void onSucceed() {
                if (smsCodeTask.code == 1000) {
                    forget_password.setVisibility(View.VISIBLE);
                } else {
                    forget_password.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed() {
                forget_password.setVisibility(View.GONE);
            }
        });
	}
	/**获取用户积分数*/
	private void getUserqmjf(String cid){
		// Requests the points for the given cid with QMJF; on code 1000, Database.QMJF is replaced
		// only when user_qmjf and its qmjifen value are both non-empty, so an empty reply keeps
		// the old value.
		HashMap<String,String> map=new HashMap<String, String>();
		map.put("mid", Constant.MID);
		map.put("cid", cid);
        HashMap<String,Object> hashMap=new HashMap<String, Object>();
        hashMap.put("request", "QMJF");
        hashMap.put("param", map);
        String json = JsonHelper.toJson(hashMap);
        final GetUserQMJFTask userQMJFTask=new GetUserQMJFTask("",LoginActivity.this,(ViewGroup)findViewById(R.id.check_order_lay), json);
        userQMJFTask.execute(new TaskCallback() {
            @Override
            public void onSucceed() {
                if (userQMJFTask.code==1000) {
                    if (userQMJFTask.user_qmjf!=null&&userQMJFTask.user_qmjf.toString().length()!=0&&
                            userQMJFTask.user_qmjf.get("qmjifen")!=null&&userQMJFTask.user_qmjf.get("qmjifen").toString().length()!=0) {
                        Database.QMJF=userQMJFTask.user_qmjf.get("qmjifen").toString();
                    }
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Code 0 does nothing. On 6002 with a network connection, the alias goes back to mHandler as
     * message 1001 after 60000 ms (1000 * 60). Other codes end the attempt.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @SuppressWarnings("unused")
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
            case 0:
                break;
            case 6002:
                if (ExampleUtil.isConnected(getApplicationContext())) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1001,alias), 1000 * 60);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Works like mAliasCallback but for tags, retrying through message 1002 with the returned tag
     * set.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
        @SuppressWarnings("unused")
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
            case 0:
                break;
            case 6002:
                if (ExampleUtil.isConnected(getApplicationContext())) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1002,tags), 1000 * 60);
                }
                break;
            default:
                break;
            }
        }

    };
}
