/*
 * Exercises LoginActivity through the shared login helper and checks what a login leaves behind:
 * the user map and token in Database, the saved account in preferences, and the push alias. A
 * table of bad field values confirms each is rejected with its own toast before any login takes
 * place, which the test reads as Database.USER_MAP staying null. Other tests cover the
 * remember-password image and preference, the forgot-password and register entries, and how
 * Constant.MID changes which entries are shown.
 */
package com.mx.talbetia.lord.ui.activity;

import com.mx.talbetia.lord.MallTestCase;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store15622.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends MallTestCase {
	/**
	 * Resolves a string resource against the test application, so expected toast texts follow the
	 * app's resources instead of being copied into the test.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void knownAccountLogsInAndKeepsTheAccount() {
		LoginActivity activity = login("13800000001", "123456");
		assertTrue(Database.USER_MAP.get("token").length() != 0);
		assertTrue(activity.isFinishing());
		assertEquals("13800000001", PreferenceHelper.getMyPreference().getSetting().getString("phone_account", ""));
		// The saved password is this fixed hex string, not the typed 123456, so the account is
		// stored in a different form than entered.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", PreferenceHelper.getMyPreference().getSetting().getString("pwd_account", ""));
		assertEquals("15622", PreferenceHelper.getMyPreference().getSetting().getString("mid", ""));
		// A successful login also sets Database.QMJF, expected to be 320 for this account.
		assertEquals("320", Database.QMJF);
	}

	@Test
	public void fieldChecksSendNothingAndWrongPasswordFails() {
		// Each row is account, password and expected toast: empty account, short account, account
		// with spaces, empty password, passwords of 5 and 21 characters, and a password with a
		// space. Both 5 and 21 characters give the same length message, so both lie outside the
		// accepted length.
		String[][] cases = { { "", "123456", string(R.string.account_cannot_empty) },
				{ "1380000", "123456", string(R.string.toast_reminder_colourful12) },
				{ "138 0000 0001", "123456", string(R.string.toast_reminder_colourful13) },
				{ "13800000001", "", string(R.string.toast_reminder_colourful14) },
				{ "13800000001", "12345", string(R.string.toast_reminder_colourful15) },
				{ "13800000001", "123456789012345678901", string(R.string.toast_reminder_colourful15) },
				{ "13800000001", "123 456", string(R.string.toast_reminder_colourful16) } };
		for (String[] c : cases) {
			// Toasts are cleared first so toast() returns this row's message and not one left by
			// the previous row.
			ShadowToast.reset();
			login(c[0], c[1]);
			assertEquals(c[2], toast());
			// USER_MAP staying null shows the check stopped the login before any user data was
			// filled in.
			assertNull(Database.USER_MAP);
		}
		// A well-formed but wrong password passes the field checks, reaches the login call and
		// fails there, leaving the screen open.
		LoginActivity activity = login("13800000001", "1234567");
		assertEquals(string(R.string.login_failed), toast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rememberPasswordToggles() {
		LoginActivity activity = open(LoginActivity.class);
		// The remember-password preference starts true, and each click on check_login flips both
		// the preference and the image between login_uncheck and login_checked.
		assertTrue(PreferenceHelper.getMyPreference().getSetting().getBoolean("check_box_login", false));
		click(activity, R.id.check_login);
		assertEquals(R.drawable.login_uncheck, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.check_login)).getDrawable()).getCreatedFromResId());
		assertFalse(PreferenceHelper.getMyPreference().getSetting().getBoolean("check_box_login", true));
		click(activity, R.id.check_login);
		assertEquals(R.drawable.login_checked, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.check_login)).getDrawable()).getCreatedFromResId());
		assertTrue(PreferenceHelper.getMyPreference().getSetting().getBoolean("check_box_login", false));
	}

	@Test
	public void forgetPasswordShownBySmsStateAndEntriesOpenScreens() {
		LoginActivity activity = open(LoginActivity.class);
		assertTrue(shown(activity, R.id.forget_password));
		click(activity, R.id.forget_password);
		assertEquals(FindPassWordActivity.class.getName(), started());
		click(activity, R.id.register);
		assertEquals(RegisterActivity.class.getName(), started());
		// Switching Constant.MID to SuGooMid before reopening hides forget_password, so whether
		// the entry shows depends on that value.
		Constant.MID = Constant.SuGooMid;
		assertFalse(shown(open(LoginActivity.class), R.id.forget_password));
	}

	@Test
	public void pushAliasOnlyWithAppKey() throws Exception {
		// With IS_JPUSH not yet set, a login records no alias.
		JPushInterface.lastAlias = null;
		login("13800000001", "123456");
		assertNull(JPushInterface.lastAlias);
		// USER_MAP is cleared so the second login starts fresh; with IS_JPUSH set to 1 the
		// recorded alias becomes the user's cid.
		Database.USER_MAP = null;
		Database.IS_JPUSH = "1";
		login("13800000001", "123456");
		assertEquals(Database.USER_MAP.get("cid"), JPushInterface.lastAlias);
	}
}
