package com.mx.talbetia.lord;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.net.http.HttpURL;
import com.mx.talbetia.lord.ui.activity.LoginActivity;
import com.mx.store15622.R;

import mallserver.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the mall server replacement, fresh app state, tasks run in order. */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestCase {
	private String base;

	@Before
	public void resetApp() {
		MallServer.start();
		MallServer.reset();
		base = HttpURL.BASE;
		// tasks run their request at once; their answers are posted to the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Database.USER_MAP = null;
		Database.QMJF = null;
		Database.MYLOG = null;
		Database.ISWX_PAY = null;
		Database.WX_APP_ID = null;
		Database.IS_JPUSH = "";
		Database.MALL_SERVICE_MAP = null;
		Database.MID_SHOWLIST = null;
		Database.MID_UNIONLIST = null;
		Database.SEARCH_LIST = null;
		Database.product_list = null;
		Constant.MID = Constant.LOCAL_MID;
		Constant.APP_ID = null;
		Constant.MCH_ID = null;
		Constant.API_KEY = null;
	}

	@After
	public void restoreServer() {
		setBase(base);
	}

	/** Points every address of HttpURL at another base, e.g. a port where nothing listens. */
	protected static void setBase(String url) {
		HttpURL.BASE = url;
		HttpURL.HTTP_MALL = url + "mall";
		HttpURL.HTTP_LOGIN = url + "login";
		HttpURL.HTTP_LOGIN6 = url + "login6";
		HttpURL.HTTP_INSTALLMENT = url + "installment";
		HttpURL.HTTP_ONEYUAN = url + "oneyuan";
	}

	/** Runs what is posted to the main looper: the answers of the tasks and what they start. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Logs in through the login screen as a user does; returns that screen. */
	protected static LoginActivity login(String phone, String pwd) {
		LoginActivity activity = open(LoginActivity.class);
		((EditText) activity.findViewById(R.id.account)).setText(phone);
		((EditText) activity.findViewById(R.id.password)).setText(pwd);
		click(activity, R.id.login);
		return activity;
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String started() {
		Intent intent = nextStarted();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
