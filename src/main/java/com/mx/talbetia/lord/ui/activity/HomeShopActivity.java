/*
 * Runs the mall app's main screen: a five-tab ViewPager, a pull-up splash ad, a falling-gold prize
 * popup, a popup ad dialog and JPush alias setup. onCreate optionally auto-logs in, then builds
 * the tabs and fires several asynchronous requests. Their callbacks fill static fields on Database
 * that other screens read. The showPopWindow flag sequences the overlays: splash ad first, then
 * the prize popup, then the ad dialog, which waits until the popup is dismissed. An alias or tag
 * call that fails with code 6002 is retried through mHandler a minute later.
 */
package com.mx.talbetia.lord.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.ImageUtil;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.SetPictureUtil;
import com.mx.talbetia.lord.common.util.ToastUtils;
import com.mx.talbetia.lord.common.util.flake.FlakeView;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.constant.MobileParameterData;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.network.task.GetCheckWXShareTask;
import com.mx.talbetia.lord.network.task.GetMallLogTask;
import com.mx.talbetia.lord.network.task.GetMallMidListTask;
import com.mx.talbetia.lord.network.task.GetMallServiceListTask;
import com.mx.talbetia.lord.network.task.GetMallUnionMidListTask;
import com.mx.talbetia.lord.network.task.GetUserQMJFTask;
import com.mx.talbetia.lord.network.task.LoginTask;
import com.mx.talbetia.lord.network.task.orderTask.PayWayTask;
import com.mx.talbetia.lord.ui.activity.installment.InstallmentProductListActivity;
import com.mx.talbetia.lord.ui.activity.integrations.IntegrationProductListActivity;
import com.mx.talbetia.lord.ui.activity.qiniu.task.GetQiniuLiveMainTask;
import com.mx.talbetia.lord.ui.view.NoScrollViewPager;
import com.mx.talbetia.lord.ui.view.PullDoorView;
import com.mx.talbetia.lord.ui.view.XCRoundRectImageView;
import com.mx.talbetia.sdk.jpush.ExampleUtil;
import com.mx.talbetia.sdk.jpush.SetTagAlias;
import com.mx.store15622.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as the click target for the home child fragment and the shopping cart
 * fragment, which call back into onHomeShopClick and onMallShopCarClick to switch tabs.
 */
@SuppressLint("ResourceAsColor")
public class HomeShopActivity extends FragmentActivity implements View.OnClickListener,
		FragmentHomeShopChild.HomeShopClickListener, FragmentMallShopCar.MallShopCarClickListener {
	/**
	 * Filled from the WX request's response in checkWXShare; its wechatshareid, wechatsharesecret
	 * and jpush entries are copied into Database.
	 */
	public LinkedHashTreeMap<String, String> wx_data = null;
	private NoScrollViewPager viewPager; // the tab pager
	/**
	 * Holds exactly five pages in tab order: home, category, the middle column (panic buying or
	 * brand), cart and my center.
	 */
	private List<android.support.v4.app.Fragment> fragmentList;
	private TextView home_page_title, category_title, home_middle_column,
	shopping_cart_title, myCenter_title;
	/**
	 * from is the launch intent's "from" extra, and only the value "welcome" enables the splash
	 * ad; function is the comma-separated "Openfunction" setting that switches features on.
	 */
	private String from = "";
	private String function = "";
	private FragmentUnionHomeShopParent mHome;
	private FragmentCategory mCategory;
	private FragmentBrand mBrand;
	private FragmentMallShopCar mMallShopCar;
	private FragmentMyCenter mMyCenter;
	private FragmentPanicBuying mPanicBuying;
	/**
	 * Created only by showPopWindows; onPause dismisses it together with flakeView.
	 */
	private PopupWindow pop;
	/**
	 * Set true in onResume and false in onPause, so other code can test whether this screen is in
	 * front.
	 */
	public static boolean isForeground = false;

	/**
	 * Pull-door splash ad view; the touch fields below track one vertical drag on it, in pixels.
	 */
	private PullDoorView pdView;
	private int mLastDownY = 0;
	private int mCurryY;
	private int mDelY;
	private TextView btn_hint, tvHint;

	/**
	 * Full display height in pixels, filled in initAdverUpgrade; a quarter of it is the drag
	 * distance that dismisses the splash ad.
	 */
	private int mScreenHeigh = 0;
	/**
	 * True while the splash ad or the prize popup is on screen; showPopAds only shows its dialog
	 * at once when this is false.
	 */
	protected boolean showPopWindow = false;
	/**
	 * Built by showPopAds; if it was created while the prize popup was up, that popup's dismiss
	 * listener shows it.
	 */
	private AlertDialog popAdsAlertDialog;// popup ad dialog
	/**
	 * column, lid and news_type come from the POPAD result and decide where a tap on the ad image
	 * leads.
	 */
	private String column;
	private String lid;
	private String news_type;
	
	/**
	 * Broadcast action this screen listens for; the three keys name the extras such a broadcast
	 * can carry.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	/**
	 * Falling-gold animation created in showPopWindows; null until the prize popup has been shown.
	 */
	private FlakeView flakeView;
	
	/**
	 * Runs JPush calls on the main thread: what 1001 carries an alias string and 1002 a tag set,
	 * and the callbacks below repost the same message after a delay when a call fails with code
	 * 6002.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;
			case 1002:
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order here matters: the auto-login check comes first, then the splash and popup
		// chain, the back-key timer reset, the broadcast receiver and the tabs, and last the
		// background requests.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_shop);
		// Null when the intent has no "from" extra.
		from = getIntent().getStringExtra("from");
		// Dropping these cached lists makes the fragments load fresh data for this session.
		Database.latestGoodsList = null;
		Database.storeList = null;
		Database.snapUpList = null;
		// Example: an Openfunction value of ",0000,30,52," turns on the panic-buying tab, the
		// integration column and the installment column.
		function = PreferenceHelper.getMyPreference().getSetting()
				.getString("Openfunction", "");
		boolean auto_login = PreferenceHelper.getMyPreference().getSetting()
				.getBoolean("check_box_login", false);
		// Auto-login runs only when the box was ticked and nobody is logged in this process, and
		// only for a saved account whose mall id equals Constant.MID.
		if (auto_login && Database.USER_MAP == null) {
			String phone = PreferenceHelper.getMyPreference().getSetting()
					.getString("phone_account", "");
			String pwd = PreferenceHelper.getMyPreference().getSetting()
					.getString("pwd_account", "");
			String mid = PreferenceHelper.getMyPreference().getSetting()
					.getString("mid", "");
			// autoLogin picks NEWLOGIN from Database.MID_UNIONLIST, but getMallUnionMidList is
			// only started further down, so the choice depends on what an earlier load left in
			// that field.
			if (mid != null && !mid.equals("") && mid.equals(Constant.MID)) {
				autoLogin(auto_login, phone, pwd);
			}
		}
		// Must run before the tabs are built because it reads from, which was just set, and it
		// starts the splash and popup sequence.
		initAdverUpgrade();
		// Resetting to 0 makes the first back press always show the toast, because the current
		// time minus 0 is far more than 2000 ms.
		ExitTime = 0;
		registerMessageReceiver();
		InitTextView();
		InitViewAddPager();
		// Each of these requests runs only while its Database cache is empty, so the data is
		// fetched once per process.
		if (Database.MALL_SERVICE_MAP == null) {
			// 1. request the mall customer service info
			getMallServiceList(null, null);
		}
		// Only the mall whose MID equals Constant.SuGooMid loads a location list, and only when
		// the list is missing or empty; the empty string asks for it with no address filter.
		if (Constant.MID.equals(Constant.SuGooMid)
				&& (Database.MID_SHOWLIST == null || Database.MID_SHOWLIST
				.size() == 0)) {
			// for the SuGoo mall, load its location list
			getMidList("");
		}
		// Loaded with Constant.LOCAL_MID; whether this list is null also decides which login
		// request autoLogin sends.
		if (Database.MID_UNIONLIST == null) {
			// load the union mall location list
			getMallUnionMidList();
		}
		// 2. fetch the mall logo
		getMallLog();
		// 3. ask whether WeChat pay/share is configured
		checkWXShare();
	}

	@Override
	protected void onResume() {
		// Set before super.onResume, so the flag is already true while the framework resumes the
		// fragments.
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		// Pausing needs both the animation and the popup; dismissing the popup also fires its
		// dismiss listener, which shows any waiting ad dialog.
		if(flakeView!=null&&pop!=null){
			flakeView.pause();
			pop.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The cart badge count is stored under a key equal to the saved phone account; a nonzero
		// count with a logged-in token gets the log3 cart icon, otherwise the plain one.
		String account = PreferenceHelper.getMyPreference().getSetting()
				.getString("phone_account", "");
		int num = PreferenceHelper.getMyPreference().getSetting()
				.getInt(account, 0);
		if (num != 0 && Database.USER_MAP != null
				&& Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0) {
			setDrawable(shopping_cart_title, R.drawable.shopping_cart_log3, Color.WHITE);
		} else {
			setDrawable(shopping_cart_title, R.drawable.shopping_cart_log, Color.WHITE);
		}
		// Asks the pager to refresh its pages each time the screen comes back into view.
		viewPager.getAdapter().notifyDataSetChanged();
	}

	/**
	 * 1. Requests the mall customer service info
	 */
	public void getMallServiceList(String content, ViewGroup group) {
		// Builds the MALLSERVICE request with the mall id and, when logged in, the token; content
		// and group are passed straight to the task, and onCreate passes null for both.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mid", Constant.MID);
		// A token counts as present only if the key exists and its value is non-empty, and the
		// same three-part check recurs throughout this class.
		if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0) {
			map.put("token", Database.USER_MAP.get("token"));
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "MALLSERVICE");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		final GetMallServiceListTask getMallServiceListTask = new GetMallServiceListTask(
				content, this, group, json);
		// Success needs no handling here; the task uses the response itself.
		getMallServiceListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
			}

			@Override
			public void onFailed() {
				Toast.makeText(HomeShopActivity.this, "", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Requests the SuGoo mall location list
	 */
	@SuppressWarnings("static-access")
	public void getMidList(String address) {
		// LOCATION request whose "string" parameter is the address filter.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("string", address);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "LOCATION");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		final GetMallMidListTask getMallMidListTask = new GetMallMidListTask("",
				this, json);
		getMallMidListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
			}

			@Override
			public void onFailed() {
				Toast.makeText(HomeShopActivity.this, R.string.failure, Toast.LENGTH_SHORT)
						.show();
			}

		});
	}

	/**
	 * Requests the union mall location list
	 */
	@SuppressWarnings("static-access")
	public void getMallUnionMidList() {
		// NEWLOCATION request keyed by Constant.LOCAL_MID rather than Constant.MID.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mid", Constant.LOCAL_MID);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "NEWLOCATION");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		final GetMallUnionMidListTask getMallMidListTask = new GetMallUnionMidListTask(
				"", this, json);
		getMallMidListTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
			}

			@Override
			public void onFailed() {
				Toast.makeText(HomeShopActivity.this, R.string.failure, Toast.LENGTH_SHORT)
						.show();
			}

		});
	}

	/**
	 * Sets up the splash ad and chooses the first step of the popup chain: a shown splash ad waits
	 * for the user's pull-up, and otherwise a logged-in user goes to the prize check in
	 * getPayWayData while a guest goes straight to getPopAdsInfo.
	 */
	private void initAdverUpgrade() {
		pdView = (PullDoorView) findViewById(R.id.myImage);
		tvHint = (TextView) findViewById(R.id.tv_hint);
		btn_hint = (TextView) findViewById(R.id.btn_hint);
		// blinking hint text
		Animation ani = new AlphaAnimation(0.2f, 1.0f);
		// The alpha goes from 0.2 to 1.0 over 1500 ms, then reverses, and repeats without end, so
		// the hint pulses.
		ani.setDuration(1500);
		ani.setRepeatMode(Animation.REVERSE);
		ani.setRepeatCount(Animation.INFINITE);
		tvHint.startAnimation(ani);

		/**
		 * Ad info and ad link
		 */
		String guangaojson = PreferenceHelper.getMyPreference().getSetting()
				.getString("guang_gao", "");
		// Only a launch from the splash screen shows the cached "guang_gao" ad; any other launch
		// hides the door and moves on to the popup chain.
		if (from.equals("welcome")) {// launched from the splash screen
			if (guangaojson != null && !guangaojson.equals("")
					&& guangaojson.length() != 0) {
				// The cached JSON is expected to hold a "result" list of maps with "picture" and
				// "link" entries.
				HashMap<String, Object> response_mapData = JsonHelper
						.fromJson(guangaojson,
								new TypeToken<HashMap<String, Object>>() {
								});
				ArrayList<LinkedHashTreeMap<String, String>> list = (ArrayList<LinkedHashTreeMap<String, String>>) response_mapData
						.get("result");
				// n runs from 1 to the list size, so index n - 1 covers the whole list; for
				// example with 3 ads and Math.random() giving 0.5, the value 2.5 is cut to n = 2
				// and ad index 1 is shown.
				int n = (int) ((Math.random() * list.size()) + 1);
				final String link;
				Bitmap bitmap = ImageUtil.getImg(list.get(n - 1).get("picture"),
						this);
				// With no cached bitmap the door is hidden and the ad dialog is requested straight
				// away; the prize check is not run on this path.
				if (bitmap == null) {
					pdView.setVisibility(View.GONE);
					showPopWindow = false;
					getPopAdsInfo();
				} else {
					pdView.setBgImage(bitmap);
					pdView.setVisibility(View.VISIBLE);
					showPopWindow = true;
				}
				// The link is read even when the picture is missing, so the hint button can still
				// be shown on a hidden door.
				link = list.get(n - 1).get("link");
				if (link != null && !link.equals("") && link.length() != 0) {
					btn_hint.setVisibility(View.VISIBLE);
					btn_hint.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (link != null && link.length() != 0) {
								Uri uri = Uri.parse(link);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								// Started from Database.currentActivity rather than from this
								// activity, so it uses whatever activity is recorded there at tap
								// time.
								Database.currentActivity.startActivity(it);
							}
						}
					});
				} else {
					btn_hint.setVisibility(View.GONE);
				}
			} else {
				// The same fallback as a launch from elsewhere, except that the prize check can
				// still run for a logged-in user.
				showPopWindow = false;
				pdView.setVisibility(View.GONE);
				btn_hint.setVisibility(View.GONE);
				// getPayWayData reads the token without checking it, so it may only be called when
				// this check passes.
				if (Database.USER_MAP != null
						&& Database.USER_MAP.get("token") != null
						&& Database.USER_MAP.get("token").length() != 0) {
					getPayWayData(pdView);
				} else {
					getPopAdsInfo();
				}
			}

		} else {
			pdView.setVisibility(View.GONE);
			btn_hint.setVisibility(View.GONE);
			if (Database.USER_MAP != null
					&& Database.USER_MAP.get("token") != null
					&& Database.USER_MAP.get("token").length() != 0) {
				getPayWayData(pdView);
			} else {
				getPopAdsInfo();
			}
		}
		// The screen height is needed for the quarter-height dismiss threshold used in the touch
		// listener.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mScreenHeigh = dm.heightPixels;
		// The bounce interpolator gives the snap-back scroll its bounce.
		Interpolator polator = new BounceInterpolator();
		final Scroller mScroller = new Scroller(HomeShopActivity.this, polator);
		// Only upward drags move the door, because the checks below ignore any positive delta.
		pdView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				// Returns true so this view receives the MOVE and UP events that follow.
				case MotionEvent.ACTION_DOWN:
					mLastDownY = (int) event.getY();
					return true;
				// The door scrolls up by the drag distance as the finger moves; for example a
				// finger moving from y 900 to 600 gives -300 and scrollTo(0, 300).
				case MotionEvent.ACTION_MOVE:
					mCurryY = (int) event.getY();
					mDelY = mCurryY - mLastDownY;
					// Downward drags leave the door where it is.
					if (mDelY < 0) {
						pdView.scrollTo(0, -mDelY);
					}
					break;
				// An upward release longer than a quarter screen dismisses the door; for a
				// 1920-pixel screen, a 600-pixel drag is over 480 and dismisses it, while 300
				// snaps it back.
				case MotionEvent.ACTION_UP:
					mCurryY = (int) event.getY();
					mDelY = mCurryY - mLastDownY;
					if (mDelY < 0) {
						// After dismissal the popup chain carries on the same way as when no
						// splash ad was shown.
						if (Math.abs(mDelY) > mScreenHeigh / 4) {
							mScroller.startScroll(0, pdView.getScrollY(), 0,
									mScreenHeigh, 450);
							pdView.setVisibility(View.GONE);
							if (Database.USER_MAP != null
									&& Database.USER_MAP.get("token") != null
									&& Database.USER_MAP.get("token").length() != 0) {
								getPayWayData(pdView);
							} else {
								showPopWindow = false;
								getPopAdsInfo();
							}
						} else {
							// Starts a 2000 ms scroll from the current offset back to 0, moves the
							// door to the scroller's current position and redraws it.
							mScroller.startScroll(0, pdView.getScrollY(), 0,
									-pdView.getScrollY(), 2000);
							pdView.scrollTo(mScroller.getCurrX(),
									mScroller.getCurrY());
							pdView.postInvalidate();
						}

					}
					break;
				}
				// Hands the event on to the door view so its own touch handling still runs.
				return pdView.onTouchEvent(event);
			}

		});
	}

	/**
	 * Sends one of three login requests with the saved phone and password; on success it loads the
	 * user's points and, when JPush is on, registers the customer id as the push alias.
	 */
	@SuppressWarnings("static-access")
	public void autoLogin(boolean auto_login, String phone, String pwd) {
		// If either saved value is empty, no request is sent and nothing happens.
		if (pwd.length() != 0 && phone.length() != 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("pwd", pwd);// saved as the MD5 that login sends
			map.put("mid", Constant.MID);
			// Device details gathered by MobileParameterData go with the login request.
			map.put("phoneInfo",
					MobileParameterData.getMobileDataInfo(this).toString());
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// Order of choice: NEWLOGIN when the union location list is loaded, QMSGLOGIN for the
			// Constant.SuGooMid mall, and ULOGIN otherwise.
			if (Database.MID_UNIONLIST != null) {
				hashMap.put("request", "NEWLOGIN");
			} else {
				if (Constant.MID.equals(Constant.SuGooMid)) {
					hashMap.put("request", "QMSGLOGIN");
				} else {
					hashMap.put("request", "ULOGIN");
				}
			}
			hashMap.put("param", map);
			String json = JsonHelper.toJson(hashMap);
			final LoginTask loginTask = new LoginTask("", this, null, json);
			// LoginTask is expected to fill Database.USER_MAP, which the success callback then
			// reads.
			loginTask.execute(new TaskCallback() {

				@Override
				public void onSucceed() {
					// Both follow-up steps need a non-empty customer id.
					if (Database.USER_MAP != null
							&& Database.USER_MAP.get("cid") != null
							&& Database.USER_MAP.get("cid").length() != 0) {
						getUserqmjf(Database.USER_MAP.get("cid"));
						// the alias is only set when JPush is enabled and an AppKey is present
						String appKey = ExampleUtil
								.getAppKey(getApplicationContext());
						// Database.IS_JPUSH is set by the WX request's callback, so the alias is
						// only registered if that response arrived before this login finished.
						if (Database.IS_JPUSH.equals("1") && appKey != null) {
							SetTagAlias.setAlias(Database.USER_MAP.get("cid"),
									mHandler);
						}
					}
				}

				@Override
				public void onFailed() {
				}
			});
		}
	}

	/**
	 * Asks the HINT endpoint whether the logged-in user has a prize; whatever the outcome, it then
	 * requests the popup ad, so the chain always goes on.
	 */
	public void getPayWayData(final View view) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mid", Constant.MID);
		// Precondition: USER_MAP is non-null, as every caller checks first.
		map.put("token", Database.USER_MAP.get("token"));
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "HINT");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		// This request goes to HttpURL.HTTP_ONEYUAN, not to the URL the task would use by default.
		final PayWayTask payWayTask = new PayWayTask("", this, null, json,
				HttpURL.HTTP_ONEYUAN);
		payWayTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// showPopWindow is set after the popup is shown and before getPopAdsInfo runs, so
				// the ad dialog built later is held back until the popup closes.
				if (payWayTask.code == 1000) {// a free lottery prize is available
					showPopWindows(view, true);
					showPopWindow = true;
				} else {
					showPopWindow = false;
				}
				// Called on both branches so the ad dialog is always requested after the prize
				// check.
				getPopAdsInfo();
			}

			@Override
			public void onFailed() {
				showPopWindow = false;
				getPopAdsInfo();
			}
		});
	}

	/**
	 * Builds and shows the full-screen prize popup with the falling-gold animation; both buttons
	 * clear the animation and close the popup, and closing it releases any ad dialog that was held
	 * back.
	 */
	@SuppressLint("NewApi")
	private PopupWindow showPopWindows(final View v, boolean show) {
		
		// falling-gold animation view
		flakeView = new FlakeView(this);
		// The animation view is added into the inflated layout's container, so removeAllViews on
		// that container later takes it away.
		View view = getLayoutInflater().inflate(
				R.layout.view_drop_gold_animation, null);
		final LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
		container.addView(flakeView);
		
		// The activity's own window background turns black while the popup is shown.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));// black window background
		// Starts with 16 falling pieces, and the layer type is set to none for this view.
		flakeView.addFlakes(16);
		flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
		// Match-parent in both directions, so the popup covers the whole window behind its
		// half-transparent background.
		pop = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(
				R.color.half_color));
		pop.setBackgroundDrawable(dw);
		// With a background set, an outside-touchable, focusable popup can be closed by a touch
		// outside it or by the back key, and either way the dismiss listener runs.
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		// Anchored to the passed view only to obtain a window token; the popup itself is centred.
		pop.showAtLocation(v, Gravity.CENTER, 0, 0);
		// draw now
		view.findViewById(R.id.btn_ikow).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The container is emptied first so the animation view is removed before
						// the popup closes and the records screen opens.
						if (container != null)container.removeAllViews();
						pop.dismiss();
						// my winning records
						Intent intent3 = new Intent(HomeShopActivity.this,IndianaRecordsListActivity.class);
						startActivity(intent3);
					}
				});
		// cancel
		view.findViewById(R.id.positiveButton).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (container != null)container.removeAllViews();
						pop.dismiss();
					}
				});
		// Runs however the popup is closed: the flag is cleared and a dialog that showPopAds built
		// while the popup was up is shown now.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				showPopWindow = false;
				// Null if the ad request has not finished; in that case showPopAds shows the
				// dialog itself, because the flag is now false.
				if (popAdsAlertDialog != null) {
					popAdsAlertDialog.show();
				}
			}
		});
		return pop;
	}

	/**
	 * Initializes the tab TextViews
	 */
	private void InitTextView() {
		// Each tab is a TextView with a top drawable; clicks only change the page, and the page
		// listener updates the icons.
		viewPager = (NoScrollViewPager) findViewById(R.id.pager);
		home_page_title = (TextView) findViewById(R.id.home_page_title);
		category_title = (TextView) findViewById(R.id.category_title);
		home_middle_column = (TextView) findViewById(R.id.home_middle_column);
		shopping_cart_title = (TextView) findViewById(R.id.shopping_cart_title);
		myCenter_title = (TextView) findViewById(R.id.myCenter_title);
		// The ",0000," marker in the Openfunction setting decides the middle tab's label and icon,
		// and InitViewAddPager uses the same test to choose its fragment.
		if (function != null && !function.equals("")
				&& function.indexOf(",0000,") != -1) {
			home_middle_column.setText(getResources().getString(
					R.string.oneyuan));
			setDrawable(home_middle_column, R.drawable.home_middle_column_log,
					Color.WHITE);
		} else {
			home_middle_column.setText(getResources()
					.getString(R.string.brand));
			setDrawable(home_middle_column, R.drawable.brand_log, Color.WHITE);
		}
		// Home starts out selected to match page 0, which InitViewAddPager opens.
		setDrawable(home_page_title, R.drawable.home_page_log2, getResources().getColor(R.color.tab_text_selected));
		home_page_title.setFocusable(true);
		// The index passed to each listener is that tab's page position in fragmentList.
		home_page_title.setOnClickListener(new MyOnClickListener(0));
		category_title.setOnClickListener(new MyOnClickListener(1));
		home_middle_column.setOnClickListener(new MyOnClickListener(2));
		shopping_cart_title.setOnClickListener(new MyOnClickListener(3));
		myCenter_title.setOnClickListener(new MyOnClickListener(4));
	}

	/**
	 * Resets all five tabs to their plain icon and white text, then gives the one at position the
	 * selected icon and color; positions outside 0 to 4 leave every tab plain.
	 */
	private void TextViewChanged(int position) {
		home_page_title.setBackgroundDrawable(null);
		category_title.setBackgroundDrawable(null);
		home_middle_column.setBackgroundDrawable(null);
		shopping_cart_title.setBackgroundDrawable(null);
		myCenter_title.setBackgroundDrawable(null);
		setDrawable(home_page_title, R.drawable.home_page_log, Color.WHITE);
		setDrawable(category_title, R.drawable.category_log, Color.WHITE);
		if (function != null && !function.equals("")
				&& function.indexOf(",0000,") != -1) {
			setDrawable(home_middle_column, R.drawable.home_middle_column_log,
					Color.WHITE);
		} else {
			setDrawable(home_middle_column, R.drawable.brand_log, Color.WHITE);
		}
		// The cart icon follows the same per-account count and login test as in onStart.
		String account = PreferenceHelper.getMyPreference().getSetting()
				.getString("phone_account", "");
		int num = PreferenceHelper.getMyPreference().getSetting()
				.getInt(account, 0);
		if (num != 0 && Database.USER_MAP != null
				&& Database.USER_MAP.get("token") != null
				&& Database.USER_MAP.get("token").length() != 0) {
			setDrawable(shopping_cart_title, R.drawable.shopping_cart_log3, Color.WHITE);
		} else {
			setDrawable(shopping_cart_title, R.drawable.shopping_cart_log, Color.WHITE);
		}
		setDrawable(myCenter_title, R.drawable.mycenter_log, Color.WHITE);
		// For example position 2 with ",0000," in function gives home_middle_column_log2, and
		// without it brand_log2.
		switch (position) {
		case 0:
			setDrawable(home_page_title, R.drawable.home_page_log2, getResources().getColor(R.color.tab_text_selected));
			break;
		case 1:
			setDrawable(category_title, R.drawable.category_log2, getResources().getColor(R.color.tab_text_selected));
			break;
		case 2:
			if (function != null && !function.equals("")
					&& function.indexOf(",0000,") != -1) {
				setDrawable(home_middle_column,
						R.drawable.home_middle_column_log2, getResources().getColor(R.color.tab_text_selected));
			} else {
				setDrawable(home_middle_column, R.drawable.brand_log2,
						getResources().getColor(R.color.tab_text_selected));
			}
			break;
		case 3:
			setDrawable(shopping_cart_title, R.drawable.shopping_cart_log2,
					getResources().getColor(R.color.tab_text_selected));
			break;
		case 4:
			setDrawable(myCenter_title, R.drawable.mycenter_log2, getResources().getColor(R.color.tab_text_selected));
			break;
		}
	}

	// sets the top drawable and text color of a TextView
	private void setDrawable(TextView textview, int picture, int color) {
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
		// first set to its minimum size.
		Drawable drawable = getResources().getDrawable(picture);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// The drawable goes in the top slot and the other three slots are cleared.
		textview.setCompoundDrawables(null, drawable, null, null);
		textview.setTextColor(color);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver in onCreate.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Creates every fragment, though only one of mPanicBuying and mBrand goes into the pager; the
	 * cart fragment gets this activity as its listener.
	 */
	private void InitViewAddPager() {
		mHome = new FragmentUnionHomeShopParent();
		mCategory = new FragmentCategory();
		mBrand = new FragmentBrand();
		mMallShopCar = new FragmentMallShopCar();
		mMyCenter = new FragmentMyCenter();
		mPanicBuying = new FragmentPanicBuying();
		mMallShopCar.setMallShopCarClickListener(this);
		fragmentList = new ArrayList<android.support.v4.app.Fragment>();
		fragmentList.add(mHome);
		fragmentList.add(mCategory);
		// Uses the same ",0000," test as the tab label, so page 2 and its tab stay in step.
		if (function != null && !function.equals("")
				&& function.indexOf(",0000,") != -1) {
			fragmentList.add(mPanicBuying);
		} else {
			fragmentList.add(mBrand);
		}
		fragmentList.add(mMallShopCar);
		fragmentList.add(mMyCenter);
		// The adapter holds the very list built here.
		viewPager.setAdapter(new MyViewPagerAdapter(
				getSupportFragmentManager(), fragmentList));
		// A limit of 4 with five pages keeps every page alive while switching tabs.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setCurrentItem(0, true);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * The cart fragment asks for position 0 to send the user back to the home page.
	 */
	@Override
	public void onMallShopCarClick(int position) {
		switch (position) {
		case 0:
			viewPager.setCurrentItem(0);
			TextViewChanged(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Switches the pager to a fixed page index when a tab is clicked.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// The icons are not touched here; the page change listener updates them when the page
			// actually changes.
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * Keeps the tab icons in step with swipes and with programmatic page changes.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			// arg0 is the new page index from 0 to 4, passed straight on.
			TextViewChanged(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Serves the pages from the list given to it, in order; page titles are null.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		private List<android.support.v4.app.Fragment> fragmentList; // the pages

		public MyViewPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		/**
		 * The constructor used by this activity; it keeps the caller's list rather than a copy.
		 */
		public MyViewPagerAdapter(android.support.v4.app.FragmentManager fm,
				List<android.support.v4.app.Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public android.support.v4.app.Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	// for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;

	/**
	 * Handles the custom message broadcast registered below.
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action named by MESSAGE_RECEIVED_ACTION is handled; it collects the message
			// and any non-empty extras into text.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	/**
	 * Registered at high priority for MESSAGE_RECEIVED_ACTION in onCreate and unregistered in
	 * onDestroy.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// IntentFilter.SYSTEM_HIGH_PRIORITY puts this receiver ahead of lower-priority ones for
		// ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * Result of the alias call made through mHandler message 1001.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			// Code 6002 with a live connection reposts 1001 with the same alias after 60000 ms,
			// which keeps retrying until it succeeds or the device goes offline; other codes are
			// ignored.
			case 6002:
				// retry in a minute while the network is up
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(1001,
							alias), 1000 * 60);
				}
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Tag result for message 1002; same retry rule, carrying the tag set instead of the alias.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				break;
			case 6002:
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(1002,
							tags), 1000 * 60);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}

	}

	/**
	 * Time of the last back press that showed the exit toast, in milliseconds.
	 */
	private long ExitTime;

	// back key: press twice within two seconds to exit
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back key down press is handled here, and every other key goes to the superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Presses more than 2000 ms apart show the toast and restart the timer; for example a
			// press at 10000 ms and another at 11500 ms are 1500 ms apart and end the process.
			if (System.currentTimeMillis() - ExitTime > 2000) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.again_to_exit)
						+ "\u300a"
						+ getResources().getString(R.string.app_name)
						+ "\u300b", Toast.LENGTH_LONG).show();
				ExitTime = System.currentTimeMillis();
			} else {
				// Ends the whole process rather than just finishing this activity.
				System.exit(0);
			}
		} else {
			// flag keeps the superclass result so other keys behave as usual.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Request LOGO: fetches the mall logo
	 */
	private void getMallLog() {
		// LOGO request for this mall; on success code 1000 a non-empty "pic" value becomes
		// Database.MYLOG.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mid", Constant.MID);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "LOGO");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		// check_order_lay is passed as the task's view group, and the QMJF and WX requests do the
		// same.
		final GetMallLogTask mallLogTask = new GetMallLogTask("", this,
				(ViewGroup) findViewById(R.id.check_order_lay), json);
		mallLogTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Responses with any other code leave Database.MYLOG as it was.
				if (mallLogTask.code == 1000) {
					if (mallLogTask.mall_log != null
							&& mallLogTask.mall_log.toString().length() != 0) {
						if (mallLogTask.mall_log.get("pic") != null
								&& mallLogTask.mall_log.get("pic").length() != 0) {
							Database.MYLOG = mallLogTask.mall_log.get("pic");
						}
					}
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(HomeShopActivity.this,
						getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Request WX: asks whether WeChat pay/share is configured
	 */
	private void checkWXShare() {
		// WX request: the code decides Database.ISWX_PAY, and the returned map supplies the share
		// app id, the secret and the JPush switch.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mid", Constant.MID);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "WX");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		final GetCheckWXShareTask checkWXShareTask = new GetCheckWXShareTask("",
				this, (ViewGroup) findViewById(R.id.check_order_lay), json);
		checkWXShareTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// 1000: WeChat pay enabled; 1001: not enabled
				if (checkWXShareTask.code == 1000) {
					// "WX" means the pay option is on; code 1001 clears it, and other codes leave
					// the earlier value.
					Database.ISWX_PAY = "WX";
				} else if (checkWXShareTask.code == 1001) {
					Database.ISWX_PAY = "";
				}
				// The response map is copied to the public field before its entries are read.
				wx_data = checkWXShareTask.wx_data;
				// Each entry is copied only when present, non-empty and not "0", so a missing
				// value keeps what Database already holds.
				if (wx_data != null && !wx_data.equals("")
						&& !wx_data.equals("0")) {
					if (wx_data.get("wechatshareid") != null
							&& !wx_data.get("wechatshareid").equals("")
							&& !wx_data.get("wechatshareid").equals("0")) {
						Database.WX_APP_ID = wx_data.get("wechatshareid")
								.toString();// appid
					}
					if (wx_data.get("wechatsharesecret") != null
							&& !wx_data.get("wechatsharesecret").equals("")
							&& !wx_data.get("wechatsharesecret").equals("0")) {
						Database.WX_APP_SECRETS = wx_data
								.get("wechatsharesecret").toString();// secrets
					}
					// Only "1" turns JPush on; nothing here turns it off again.
					if (wx_data.get("jpush") != null
							&& !wx_data.get("jpush").equals("")
							&& wx_data.get("jpush").equals("1")) {
						Database.IS_JPUSH = "1";
					}
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(HomeShopActivity.this,
						getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * The home child fragment asks for position 0 to open the category page.
	 */
	@Override
	public void onHomeShopClick(int position) {
		switch (position) {
		case 0:
			// Called explicitly as well, because onPageSelected does not fire when page 1 is
			// already the current page.
			viewPager.setCurrentItem(1);
			TextViewChanged(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Request POPAD: fetches the popup ad info
	 */
	private void getPopAdsInfo() {
		// POPAD request; a code 1000 result with a non-empty string is handed to showPopAds, and
		// failures are ignored.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mid", Constant.MID);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "POPAD");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		// The popup ad request goes through GetQiniuLiveMainTask to HttpURL.HTTP_LOGIN.
		final GetQiniuLiveMainTask getPopAdsInfoTask = new GetQiniuLiveMainTask(
				"", this, json, HttpURL.HTTP_LOGIN);
		getPopAdsInfoTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {
				// Any other code shows no ad.
				if (getPopAdsInfoTask.code == 1000) {
					String result = getPopAdsInfoTask.result;
					if (result != null && !result.equals("")) {
						showPopAds(result);
					}
				}
			}

			@Override
			public void onFailed() {

			}
		});

	}

	/**
	 * Parses the ad JSON, builds a dialog with a rounded ad image and a close button, and routes a
	 * tap on the image by column; the dialog is shown now, or by the prize popup's dismiss
	 * listener if that popup is up.
	 */
	protected void showPopAds(String result) {
		// Defaults apply when parsing fails: empty column and "0" for lid and news_type, so a tap
		// then opens the about page.
		column = "";
		String img = "";
		lid = "0";
		news_type = "0";
		try {
			// optString yields an empty string for a missing key, so absent fields do not throw.
			JSONObject resultJson = new JSONObject(result);
			column = resultJson.optString("column");
			lid = resultJson.optString("lid");
			img = resultJson.optString("img");
			news_type = resultJson.optString("news_type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_pop_ads_view, null);
		popAdsAlertDialog = new AlertDialog.Builder(this,
				R.style.noBorderDialog).create();
		popAdsAlertDialog.create();// its own content first, so that the ad's view set below stays when it shows later
		// While the splash ad or prize popup is up the dialog stays hidden; the popup's dismiss
		// listener shows it later.
		if (!showPopWindow) {
			popAdsAlertDialog.show();
		}
		// The layout is set on the dialog window even when the dialog is not yet showing.
		popAdsAlertDialog.getWindow().setContentView(view);
		Window window = popAdsAlertDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics d = getResources().getDisplayMetrics();
		// The dialog is two thirds of the screen width; for a 1080-pixel screen that is 720
		// pixels.
		lp.width = d.widthPixels * 2 / 3;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);
		// Not cancelable, so back and outside touches leave it open, and it closes only through
		// the close icon or a tap on the image.
		popAdsAlertDialog.setCancelable(false);
		LinearLayout imageContainerLinearLayout = (LinearLayout) view
				.findViewById(R.id.imageContainerLinearLayout);
		ImageView cancelImageView = (ImageView) view
				.findViewById(R.id.cancelImageView);
		cancelImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popAdsAlertDialog.dismiss();
			}
		});
		// For a 1080-pixel screen the image is 720 by 960 pixels: two thirds and eight ninths of
		// the width.
		XCRoundRectImageView adsImageView = new XCRoundRectImageView(this);
		// The height comes from the width as well, so the image keeps one aspect ratio on any
		// screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				d.widthPixels * 2 / 3, d.widthPixels * 8 / 9);
		adsImageView.setLayoutParams(params);
		SetPictureUtil.setPicture(img, adsImageView, ImageView.ScaleType.FIT_XY);
		imageContainerLinearLayout.addView(adsImageView);
		adsImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popAdsAlertDialog.dismiss();
				// The dialog is closed first; an empty or "0" column opens the about page, and an
				// unlisted value opens nothing.
				if (column != null && !column.equals("")
						&& !column.equals("0")) {
					// Columns 1 to 3 need a feature code in function: 52 for installment, 30 for
					// integration and 49 for VIP, and a missing code shows a toast instead.
					if (column.equals("1")) {
						if (function != null && !function.equals("")
								&& function.contains("52")) {
							Intent intent = new Intent(HomeShopActivity.this,
									InstallmentProductListActivity.class);
							startActivity(intent);
						} else {
							ToastUtils
							.showToast(
									HomeShopActivity.this,
									getResources()
									.getString(
											R.string.not_avaible_installment));
						}
					} else if (column.equals("2")) {
						// contains looks for the digits anywhere in the setting; it does not need
						// the comma-delimited form used for ",0000,".
						if (function != null && !function.equals("")
								&& function.contains("30")) {
							Intent intent = new Intent(HomeShopActivity.this,
									IntegrationProductListActivity.class);
							startActivity(intent);
						} else {
							ToastUtils.showToast(
									HomeShopActivity.this,
									getResources().getString(
											R.string.not_avaible_integration));
						}
					} else if (column.equals("3")) {
						// VIP items also need a user map, and without one the login screen opens.
						if (function != null && !function.equals("")
								&& function.contains("49")) {
							if (Database.USER_MAP != null
									&& !Database.USER_MAP.equals("")) {
								Intent intent = new Intent(
										HomeShopActivity.this,
										VIPProductListActivity.class);
								startActivity(intent);
							} else {
								startActivity(new Intent(
										HomeShopActivity.this,
										LoginActivity.class));
							}
						} else {
							ToastUtils
							.showToast(
									HomeShopActivity.this,
									getResources()
									.getString(
											R.string.not_avaible_vip));
						}
					} else if (column.equals("4")) {
						// Column 4 opens the goods detail for lid as "gid", or the about page when
						// lid is empty or "0".
						if (lid != null && !lid.equals("")
								&& !lid.equals("0")) {
							Intent intent = new Intent(HomeShopActivity.this,
									GoodsDetailsActivity.class);
							intent.putExtra("gid", lid);
							startActivity(intent);
						} else {
							Intent intent9 = new Intent(HomeShopActivity.this,
									AboutOurActivity.class);
							startActivity(intent9);
						}
					} else if (column.equals("5")) {
						// Column 5 opens a news item only when both lid and news_type are set;
						// otherwise it opens the news list.
						if (lid != null && !lid.equals("")
								&& !lid.equals("0")) {
							if (news_type != null && !news_type.equals("")
									&& !news_type.equals("0")) {
								Intent intent = new Intent(HomeShopActivity.this,
										NewsDetailsActivity.class);
								// news_type 1 sends an empty add_type, 2 sends "2", and any other
								// value sends no add_type.
								if (news_type.equals("1")) {
									intent.putExtra("add_type", "");
								} else if (news_type.equals("2")) {
									intent.putExtra("add_type", "2");
								}
								intent.putExtra("id", lid);
								startActivity(intent);
							} else {
								Intent intent9 = new Intent(HomeShopActivity.this,
										NewsActivity.class);
								startActivity(intent9);
							}
						} else {
							Intent intent9 = new Intent(HomeShopActivity.this,
									NewsActivity.class);
							startActivity(intent9);
						}
					} else if (column.equals("6")) {
						// Column 6 opens the game points list and needs no feature code.
						Intent intent = new Intent(HomeShopActivity.this,
								GameIntegralListActivity.class);
						startActivity(intent);
					}
				} else {
					// Reached when column is empty or "0".
					Intent intent9 = new Intent(HomeShopActivity.this,
							AboutOurActivity.class);
					startActivity(intent9);
				}
			}
		});
	}

	/**
	 * Request QMJF: fetches the user's points (1000 on success)
	 */
	private void getUserqmjf(String cid) {
		// QMJF request for this mall and customer; a non-empty "qmjifen" in a code 1000 response
		// becomes Database.QMJF.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mid", Constant.MID);
		map.put("cid", cid);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("request", "QMJF");
		hashMap.put("param", map);
		String json = JsonHelper.toJson(hashMap);
		final GetUserQMJFTask userQMJFTask = new GetUserQMJFTask("", this,
				(ViewGroup) findViewById(R.id.check_order_lay), json);
		userQMJFTask.execute(new TaskCallback() {

			@Override
			public void onSucceed() {

				// Other codes leave the stored points unchanged.
				if (userQMJFTask.code == 1000) {
					if (userQMJFTask.user_qmjf != null
							&& userQMJFTask.user_qmjf.toString().length() != 0) {
						if (userQMJFTask.user_qmjf.get("qmjifen") != null
								&& userQMJFTask.user_qmjf.get("qmjifen")
								.toString().length() != 0) {
							Database.QMJF = userQMJFTask.user_qmjf.get("qmjifen")
									.toString();
						}
					}
				}
			}

			@Override
			public void onFailed() {
				Toast.makeText(HomeShopActivity.this,
						getResources().getString(R.string.failure), Toast.LENGTH_SHORT).show();

			}

		});

	}
}
