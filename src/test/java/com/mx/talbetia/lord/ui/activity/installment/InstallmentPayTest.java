/*
 * Tests the installment screens: InstallmentPaymentNowActivity lists due periods, sums the ticked
 * ones and pays them by Alipay or WeChat, and InstallmentPaymentOrderDetailActivity shows one
 * order's schedule and pays a single period through a dialog. Each test starts from a logged-in
 * account, and resetPay clears the static pay state first so answers and recorded requests cannot
 * leak between tests. Alipay results arrive as a toast after background work, which alipayToast
 * waits for. WeChat requests are checked by recomputing their signature in assertSigned.
 */
package com.mx.talbetia.lord.ui.activity.installment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.mx.talbetia.lord.MallTestCase;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.ui.activity.bean.InstallmentPayVo;
import com.mx.store15622.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstallmentPayTest extends MallTestCase {
	@Before
	public void resetPay() {
		// The flag is reset to true, and the static fields on PayTask and WXAPIFactory, which set
		// the next answer and hold the last order or request, are cleared with the dialog record.
		InstallmentPaymentNowActivity.hasInstallmentInfoChange = true;
		WXAPIFactory.installed = false;
		WXAPIFactory.lastReq = null;
		PayTask.answer = null;
		PayTask.lastOrder = null;
		ShadowAlertDialog.reset();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Reads which drawable resource an ImageView was given, used to tell checked from unchecked
	 * ticks.
	 */
	private static int resId(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static InstallmentPaymentNowActivity payNow() {
		// InstallmentTest.loggedIn sets up the logged-in user before the pay screen is opened.
		InstallmentTest.loggedIn("13800000001", "123456");
		return open(InstallmentPaymentNowActivity.class);
	}

	/**
	 * getChildAt counts laid-out rows, so row i must already be on screen; both lists here hold
	 * two rows.
	 */
	private static View row(InstallmentPaymentNowActivity activity, int i) {
		return ((ListView) activity.findViewById(R.id.installment_pay_list)).getChildAt(i);
	}

	private static void tick(InstallmentPaymentNowActivity activity, int i) {
		row(activity, i).findViewById(R.id.installment_pay_check_im).performClick();
		idle();
	}

	private static String alipayToast() throws InterruptedException {
		// Polls up to 40 times, sleeping 50 ms and idling each time, which gives the Alipay call
		// about two seconds to post its toast; the result is null if none appears.
		for (int i = 0; i < 40 && toast() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return toast();
	}

	private static void assertSigned(PayReq req, String prepayId) throws Exception {
		// The app id and partner id must match the configured values, and prepayId must be wx
		// followed by the prepay string's hashCode in eight hex digits, e.g. a hashCode of 255
		// gives wx000000ff.
		assertEquals("wx15622pay000001", req.appId);
		assertEquals("1900015622", req.partnerId);
		assertEquals(String.format("wx%08x", prepayId.hashCode()), req.prepayId);
		assertEquals("Sign=WXPay", req.packageValue);
		assertTrue(req.nonceStr.matches("[0-9a-f]{32}"));
		assertTrue(Math.abs(Long.parseLong(req.timeStamp) - System.currentTimeMillis() / 1000) < 60);
		// The signature is rebuilt from the request fields in alphabetical key order followed by
		// the key parameter, then MD5-hashed, so any changed field or reordering breaks the match.
		String text = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid=" + req.partnerId
				+ "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=paykey15622paykey15622paykey1562";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		// BigInteger with signum 1 keeps the digest positive, and %032X pads leading zeros so the
		// result is always 32 uppercase hex characters.
		assertEquals(String.format("%032X", new BigInteger(1, md5)), req.sign);
	}

	@Test
	public void payNowListsDueTotalsSelectionAndOpensDetail() throws Exception {
		InstallmentPaymentNowActivity activity = payNow();
		assertEquals(2, ((ListView) activity.findViewById(R.id.installment_pay_list)).getAdapter().getCount());
		assertEquals("分期笔记本电脑", text(row(activity, 0), R.id.installment_pay_name_tv));
		// Row 0 is the third period of the notebook order at ¥800.00; the second row's amount is
		// then fixed by the total below, 1200.10 minus 800.00 giving 400.10.
		assertEquals("第3期", text(row(activity, 0), R.id.installment_pay_time_tv));
		assertEquals("¥800.00", text(row(activity, 0), R.id.installment_pay_money_tv));
		String total = string(R.string.payment_total_amount) + "¥";
		tick(activity, 0);
		tick(activity, 1);
		// Ticking both rows sums their amounts: 800.00 plus 400.10 gives 1200.10, shown after the
		// total-amount label and ¥.
		assertEquals(total + "1200.10", text(activity, R.id.installment_money_tv));
		assertEquals(R.drawable.installment_protocol_checked, resId(row(activity, 1).findViewById(R.id.installment_pay_check_im)));
		click(activity, R.id.confirmPaymentTextView);
		// With no answer set on PayTask the payment reports failure, and the recorded order lists
		// each ticked period as order id and period number, each followed by an underscore: 302-3
		// then 303-1.
		assertEquals("支付失败", alipayToast());
		assertTrue(PayTask.lastOrder.contains("\"302-3_303-1_\""));
		assertTrue(PayTask.lastOrder.contains("total_fee=\"1200.10\""));

		// Unticking row 0 drops its 800.00 and leaves 400.10, so the next order carries only
		// 303-1; unticking row 1 afterwards brings the total to 0.00.
		tick(activity, 0);
		assertEquals(total + "400.10", text(activity, R.id.installment_money_tv));
		assertEquals(R.drawable.installment_protocol_uncheck, resId(row(activity, 0).findViewById(R.id.installment_pay_check_im)));
		// The earlier failure toast is cleared so alipayToast waits for this payment's toast
		// instead of returning the old one.
		ShadowToast.reset();
		click(activity, R.id.confirmPaymentTextView);
		alipayToast();
		assertTrue(PayTask.lastOrder.contains("\"303-1_\""));
		assertTrue(PayTask.lastOrder.contains("total_fee=\"400.10\""));
		tick(activity, 1);
		assertEquals(total + "0.00", text(activity, R.id.installment_money_tv));

		row(activity, 0).findViewById(R.id.installment_pay_list_item_rl).performClick();
		Intent intent = nextStarted();
		assertEquals(InstallmentPaymentOrderDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("FQ1002", ((InstallmentPayVo) intent.getSerializableExtra("installmentPayVo")).getOrder_code());
		// Reopening the pay screen still lists two rows, so the list is loaded again on each open.
		assertEquals(2, ((ListView) open(InstallmentPaymentNowActivity.class).findViewById(R.id.installment_pay_list)).getAdapter().getCount());
	}

	@Test
	public void payNowPayTypesAlipayAndWeChat() throws Exception {
		InstallmentPaymentNowActivity activity = payNow();
		assertTrue(shown(activity, R.id.aliPayLinearLayout));
		assertTrue(shown(activity, R.id.weixinPayLinearLayout));
		assertFalse(shown(activity, R.id.goldPayLinearLayout));
		assertFalse(shown(activity, R.id.offlinePayLinearLayout));
		// Alipay is selected by default; clicking the WeChat row moves the selection there.
		assertEquals(R.drawable.installment_protocol_checked, resId(activity.findViewById(R.id.aliPayCheckImageView)));

		click(activity, R.id.weixinPayLinearLayout);
		assertEquals(R.drawable.installment_protocol_checked, resId(activity.findViewById(R.id.weixinPayCheckImageView)));
		assertEquals(R.drawable.installment_protocol_uncheck, resId(activity.findViewById(R.id.aliPayCheckImageView)));
		WXAPIFactory.installed = true;
		// With nothing ticked, confirming sends no WeChat request even though WeChat counts as
		// installed.
		click(activity, R.id.confirmPaymentTextView);
		assertNull(WXAPIFactory.lastReq);
		tick(activity, 0);
		tick(activity, 1);
		WXAPIFactory.installed = false;
		click(activity, R.id.confirmPaymentTextView);
		// With periods ticked but WeChat not installed, a toast asks for WeChat and nothing is
		// sent; once installed, a signed request covers both periods.
		assertEquals("未检测到微信，请安装微信后重试", toast());
		assertNull(WXAPIFactory.lastReq);
		WXAPIFactory.installed = true;
		click(activity, R.id.confirmPaymentTextView);
		assertSigned(WXAPIFactory.lastReq, "302-3_303-1_");

		click(activity, R.id.aliPayLinearLayout);
		ListView list = (ListView) activity.findViewById(R.id.installment_pay_list);
		Object adapter = list.getAdapter();
		// resultStatus 9000 is treated as success: the toast reads success, the list gets a new
		// adapter, the ticks clear and the total drops to 0.00.
		PayTask.answer = "resultStatus={9000};memo={};result={}";
		ShadowToast.reset();
		click(activity, R.id.confirmPaymentTextView);
		assertEquals("支付成功", alipayToast());
		assertNotSame(adapter, list.getAdapter());
		assertEquals(R.drawable.installment_protocol_uncheck, resId(row(activity, 0).findViewById(R.id.installment_pay_check_im)));
		assertEquals(string(R.string.payment_total_amount) + "¥0.00", text(activity, R.id.installment_money_tv));
		// With lastOrder and the toast cleared, confirming again with nothing ticked must start no
		// Alipay order and show no toast.
		PayTask.lastOrder = null;
		ShadowToast.reset();
		click(activity, R.id.confirmPaymentTextView);
		assertNull(alipayToast());
		assertNull(PayTask.lastOrder);

		// Under SuGooMid the pay screen offers Alipay but hides WeChat.
		Constant.MID = Constant.SuGooMid;
		activity = open(InstallmentPaymentNowActivity.class);
		assertTrue(shown(activity, R.id.aliPayLinearLayout));
		assertFalse(shown(activity, R.id.weixinPayLinearLayout));
	}

	/**
	 * Opens the detail screen as a user would, by clicking the first row on the pay screen and
	 * opening the intent that click started.
	 */
	private static InstallmentPaymentOrderDetailActivity detail() {
		row(payNow(), 0).findViewById(R.id.installment_pay_list_item_rl).performClick();
		return open(InstallmentPaymentOrderDetailActivity.class, nextStarted());
	}

	@Test
	public void detailShowsScheduleRows() {
		InstallmentPaymentOrderDetailActivity activity = detail();
		assertEquals("分期笔记本电脑", text(activity, R.id.installment_pay_name_tv));
		assertEquals("第3期", text(activity, R.id.installment_pay_time_tv));
		// The total of ¥4800.00 matches six periods of 800.00.
		assertEquals("¥4800.00", text(activity, R.id.installmentTotalAmountTextView));
		ListView list = (ListView) activity.findViewById(R.id.installmentTypeListView);
		// Periods 1 and 2 show paid, period 3 shows the pay action, and periods 4 to 6 show not
		// paid; only period 3 has a click listener and a colour other than installment_text_gray.
		assertEquals(6, list.getAdapter().getCount());
		int gray = activity.getResources().getColor(R.color.installment_text_gray);
		String[] states = { string(R.string.paid_installment), string(R.string.paid_installment), string(R.string.payment),
				string(R.string.not_payment), string(R.string.not_payment), string(R.string.not_payment) };
		for (int i = 0; i < 6; i++) {
			View row = list.getChildAt(i);
			TextView pay = (TextView) row.findViewById(R.id.installmentPayNowTextView);
			assertEquals(states[i], pay.getText().toString());
			assertEquals(i == 2, pay.getCurrentTextColor() != gray);
			assertEquals(i == 2, pay.hasOnClickListeners());
			assertEquals((i + 1) + "/6期", text(row, R.id.installmentTypeTextView));
		}
		// Due dates fall on the 15th of each month from the first period to the sixth; period 3
		// pays 800.00 with a fee of 8.00.
		assertEquals("还款日： 2026-01-15", text(list.getChildAt(0), R.id.installmentPaymentDateTextView));
		assertEquals("还款日： 2026-06-15", text(list.getChildAt(5), R.id.installmentPaymentDateTextView));
		assertEquals("还款800.00元", text(list.getChildAt(2), R.id.installmentPaymentMoneyTextView));
		assertEquals("(手续费8.00元)", text(list.getChildAt(2), R.id.installmentServiceFeeTextView));
	}

	/**
	 * Clicks the pay action of period 3, the only active row, and returns the dialog it opens
	 * after asserting it is showing.
	 */
	private static AlertDialog payDialog(InstallmentPaymentOrderDetailActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.installmentTypeListView);
		list.getChildAt(2).findViewById(R.id.installmentPayNowTextView).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void detailPaysOnePeriodThroughDialog() throws Exception {
		InstallmentPaymentOrderDetailActivity activity = detail();
		AlertDialog dialog = payDialog(activity);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.aliPayLinearLayout).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.weixinPayLinearLayout).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.offlinePayLinearLayout).getVisibility());
		dialog.findViewById(R.id.aliPayLinearLayout).performClick();
		// Choosing Alipay closes the dialog first, and the order is keyed by order code and
		// period, FQ1002-3, for the period's 800.00.
		assertFalse(dialog.isShowing());
		assertEquals("支付失败", alipayToast());
		assertTrue(PayTask.lastOrder.contains("\"FQ1002-3\""));
		assertTrue(PayTask.lastOrder.contains("total_fee=\"800.00\""));

		// payDialog is called again for each attempt because choosing a method dismisses the
		// dialog.
		payDialog(activity).findViewById(R.id.weixinPayLinearLayout).performClick();
		idle();
		assertEquals("未检测到微信，请安装微信后重试", toast());
		WXAPIFactory.installed = true;
		payDialog(activity).findViewById(R.id.weixinPayLinearLayout).performClick();
		idle();
		assertSigned(WXAPIFactory.lastReq, "FQ1002-3");
	}

	@Test
	public void detailWithoutOrderCodeFails() {
		InstallmentTest.loggedIn("13800000001", "123456");
		// Opened with no extra at all, the detail screen reports get_data_fail.
		open(InstallmentPaymentOrderDetailActivity.class);
		assertEquals(string(R.string.get_data_fail), toast());
		ShadowToast.reset();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InstallmentPaymentOrderDetailActivity.class);
		// A pay record with only a name and oid has no order code, so it fails the same way and
		// the schedule list stays empty.
		intent.putExtra("installmentPayVo", new Gson().fromJson("{\"gname\":\"分期笔记本电脑\",\"oid\":\"302\"}", InstallmentPayVo.class));
		InstallmentPaymentOrderDetailActivity activity = open(InstallmentPaymentOrderDetailActivity.class, intent);
		assertEquals(string(R.string.get_data_fail), toast());
		assertEquals(0, ((ListView) activity.findViewById(R.id.installmentTypeListView)).getCount());
	}
}
