/*
 * Tests the password-reset screen against the mall server replacement. Requesting an SMS code
 * starts a per-second countdown on the button. A wrong code is refused, while the right one
 * changes the password so that logging in with it succeeds. An unknown phone or a bad field shows
 * its own toast and leaves the screen open.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Looper;
import android.widget.EditText;

import com.mx.talbetia.lord.MallTestCase;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store15622.R;

import mallserver.MallServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPassWordTest extends MallTestCase {
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Fills phone, password, repeated password and code in that order; the password goes to the
	 * old_password field and the repeat to new_password.
	 */
	private static void type(FindPassWordActivity activity, String phone, String pwd, String again, String code) {
		((EditText) activity.findViewById(R.id.account)).setText(phone);
		((EditText) activity.findViewById(R.id.old_password)).setText(pwd);
		((EditText) activity.findViewById(R.id.new_password)).setText(again);
		((EditText) activity.findViewById(R.id.sms_verification)).setText(code);
	}

	@Test
	public void codeCountsDownAndResetChangesThePassword() {
		FindPassWordActivity activity = open(FindPassWordActivity.class);
		type(activity, "13800000001", "", "", "");
		click(activity, R.id.sms_verification_btn);
		// Right after the click the button reads 59. After three simulated seconds on the main
		// looper it reads 56, which shows it ticks once a second.
		assertEquals(String.format(string(R.string.re_acquisition2), 59), text(activity, R.id.sms_verification_btn));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(String.format(string(R.string.re_acquisition2), 56), text(activity, R.id.sms_verification_btn));
		String code = MallServer.sentCode("13800000001");
		assertNotNull(code);

		// Picks a code that is sure to differ from the one sent: 111111 if the sent code is
		// 000000, otherwise 000000.
		type(activity, "13800000001", "abcdef", "abcdef", code.equals("000000") ? "111111" : "000000");
		click(activity, R.id.sure);
		assertEquals(string(R.string.verification_code_iswrong), toast());
		// A refused code keeps the screen open so the user can try again.
		assertFalse(activity.isFinishing());

		type(activity, "13800000001", "abcdef", "abcdef", code);
		click(activity, R.id.sure);
		assertEquals(string(R.string.modify_success), toast());
		assertTrue(activity.isFinishing());

		// Logging in with the new password fills USER_MAP, which shows that the server now holds
		// that password.
		login("13800000001", "abcdef");
		assertNotNull(Database.USER_MAP);
	}

	@Test
	public void unknownPhoneAndFieldChecks() {
		FindPassWordActivity activity = open(FindPassWordActivity.class);
		type(activity, "13900000009", "", "", "");
		click(activity, R.id.sms_verification_btn);
		assertEquals(string(R.string.verification_code_isno2), toast());
		// The server recorded no code for a number it does not know.
		assertNull(MallServer.sentCode("13900000009"));

		// Each row gives phone, password, repeat, code and the expected toast. Each row breaks one
		// rule: an empty phone, an empty password, an empty repeat, a mismatched repeat or an
		// empty code.
		String[][] cases = { { "", "abcdef", "abcdef", "1", string(R.string.account_cannot_empty) },
				{ "13800000001", "", "abcdef", "1", string(R.string.new_password_empty) },
				{ "13800000001", "abcdef", "", "1", string(R.string.toast_reminder_colourful17) },
				{ "13800000001", "abcdef", "abcdeg", "1", string(R.string.password_isnot_consistent) },
				{ "13800000001", "abcdef", "abcdef", "", string(R.string.verification_code_isno) } };
		for (String[] c : cases) {
			type(activity, c[0], c[1], c[2], c[3]);
			click(activity, R.id.sure);
			assertEquals(c[4], toast());
			// No failed check may close the screen.
			assertFalse(activity.isFinishing());
		}
	}
}
