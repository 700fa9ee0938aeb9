/*
 * Drives the installment screens under Robolectric: the credit amount ring, applying for credit,
 * the installment order list, the installment goods list and the agreement page. Each test logs in
 * as an account whose data gives the case under test, then checks texts, drawables, colors, toasts
 * and the next started activity. The helpers at the top send raw touches, swipe list rows and read
 * drawable resource ids and text colors. Two pieces of static state matter: the goods list's
 * static VIPGoodsVoLists, cleared before each test, and Database.USER_MAP, which loggedIn checks
 * after each login.
 */
package com.mx.talbetia.lord.ui.activity.installment;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.talbetia.lord.MallTestCase;
import com.mx.talbetia.lord.common.util.swipemenulistview.SwipeMenuListView;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.LoginActivity;
import com.mx.store15622.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InstallmentTest extends MallTestCase {
	@Before
	public void resetInstallment() {
		// The goods list is a static field, so rows from an earlier test could stay in it and
		// throw off the sizes asserted below, such as 10 and 12.
		InstallmentProductListActivity.VIPGoodsVoLists.clear();
	}

	/**
	 * Expected toasts are read from the app's own string resources rather than written out, so the
	 * checks follow whatever text those resources hold.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Logging in can itself start an activity or show a toast. Clearing both here means a later
	 * started() or toast() sees only what the test's own clicks cause.
	 */
	static void loggedIn(String phone, String pwd) {
		login(phone, pwd);
		assertEquals(phone, Database.USER_MAP.get("phone"));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		ShadowToast.reset();
	}

	/**
	 * Gives the R.drawable id the ImageView's drawable was built from, through Robolectric's
	 * shadow. This lets the tests compare arrow and checkbox images by id. The view must be an
	 * ImageView whose drawable came from a resource.
	 */
	private static int resId(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int color(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	/**
	 * Down time and event time are the same timestamp and the meta state is 0. The list and the
	 * pull view react only to the coordinates and the action.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Drags a row 200 px to the left at its vertical middle, for example from x 470 to x 270 on a
	 * 480 px list, and asserts that the row scrolled sideways. It returns the row's second child,
	 * which the tests use as the opened swipe menu. The row index is a child index, so it counts
	 * visible rows only.
	 */
	private static ViewGroup swipe(ListView list, int row) {
		View view = list.getChildAt(row);
		int w = list.getWidth(), y = view.getTop() + view.getHeight() / 2;
		touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
		touch(list, MotionEvent.ACTION_MOVE, w - 210, y);
		touch(list, MotionEvent.ACTION_UP, w - 210, y);
		assertTrue(view.getScrollX() > 0);
		return (ViewGroup) ((ViewGroup) view).getChildAt(1);
	}

	@Test
	public void amountShowsCreditRingEntriesAndApply() {
		// This account has 750 left of a 1000 limit with 250 used, so the ring should end at 250 /
		// 1000 = 25 percent.
		loggedIn("13800000001", "123456");
		InstallmentAmountActivity activity = open(InstallmentAmountActivity.class);
		assertEquals("¥750.00", text(activity, R.id.installmentAvailableAmountTextView));
		assertEquals("¥1000.00", text(activity, R.id.installmentMaxAmountTextView));
		assertEquals("¥250.00", text(activity, R.id.installmentMyOrderTextView));
		// Three seconds of looper time let the ring finish its progress animation before its
		// private progress field is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(25, (int) ReflectionHelpers.getField(activity.findViewById(R.id.roundProgressBar), "progress"));
		click(activity, R.id.paymentNowTextView);
		assertEquals(InstallmentPaymentNowActivity.class.getName(), started());
		click(activity, R.id.installmentMyOrderLinearLayout);
		assertEquals(InstallmentMyOrderActivity.class.getName(), started());
		click(activity, R.id.installmentGoodsLinearLayout);
		assertEquals(InstallmentProductListActivity.class.getName(), started());
		click(activity, R.id.installmentApplyLinearLayout);
		assertEquals(InstallmentProtocolActivity.class.getName(), started());

		// Total 0 must leave progress at 0 rather than dividing by zero.
		loggedIn("13800000003", "123456"); // repaid 100 of a total of 0: the ring stays empty
		activity = open(InstallmentAmountActivity.class);
		assertEquals("¥100.00", text(activity, R.id.installmentMyOrderTextView));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(0, (int) ReflectionHelpers.getField(activity.findViewById(R.id.roundProgressBar), "progress"));
	}

	@Test
	public void applyAnswersEachStatus() {
		// Each row pairs an account with the toast its status should give. Each of these statuses
		// must stop at the toast without opening any screen.
		String[][] cases = { { "13800000003", string(R.string.out_of_checked_installment) },
				{ "13800000004", string(R.string.checked_installment) },
				{ "13800000005", string(R.string.check_installment) } };
		for (String[] c : cases) {
			loggedIn(c[0], "123456");
			click(open(InstallmentAmountActivity.class), R.id.installmentApplyLinearLayout);
			assertEquals(c[1], toast());
			assertNull(started());
		}
		// This account has a different password, and its status lets the apply click reach the
		// agreement page.
		loggedIn("13800000002", "654321");
		click(open(InstallmentAmountActivity.class), R.id.installmentApplyLinearLayout);
		assertEquals(InstallmentProtocolActivity.class.getName(), started());

		loggedIn("13800000006", "123456"); // pending: asks again every 2 s while the screen is open
		InstallmentAmountActivity activity = open(InstallmentAmountActivity.class);
		activity.findViewById(R.id.installmentApplyLinearLayout).performClick();
		// Runs only the next posted task, the status answer. The looper is then idle, so the next
		// check is delayed and not queued at once.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(string(R.string.wait_please), toast());
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		// After 2 s the screen checks again and shows a second toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, ShadowToast.shownToastCount());
		activity.finish();
		// With the activity finished, 10 more seconds would allow five more checks if polling went
		// on. The count staying at 2 shows that finishing stops it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(started());
	}

	@Test
	public void ordersListSwipeDeleteViewAndOpen() {
		loggedIn("13800000001", "123456");
		InstallmentMyOrderActivity activity = open(InstallmentMyOrderActivity.class);
		SwipeMenuListView list = (SwipeMenuListView) activity.findViewById(R.id.my_order_listview);
		// The first account has three installment orders, FQ1001 to FQ1003, in that order.
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(shown(activity, R.id.no_order));
		assertEquals("订单号：FQ1001", ((TextView) list.getChildAt(0).findViewById(R.id.order_item_code)).getText().toString());

		// The first row's menu has one item showing only an image. Clicking it deletes FQ1001,
		// which leaves two rows.
		ViewGroup menu = swipe(list, 0);
		assertEquals(1, menu.getChildCount());
		assertTrue(((ViewGroup) menu.getChildAt(0)).getChildAt(0) instanceof ImageView);
		menu.getChildAt(0).performClick();
		idle();
		assertEquals(string(R.string.delete_success), toast());
		assertEquals(2, list.getAdapter().getCount());

		// FQ1002 is now the first row. Its menu shows the view text, and clicking it opens the
		// detail screen with that order code.
		menu = swipe(list, 0);
		assertEquals("查看", ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0)).getText().toString());
		menu.getChildAt(0).performClick();
		idle();
		assertEquals("FQ1002", nextStarted().getStringExtra("order_code"));

		// Clicking the whole row, at position 1, opens FQ1003 as well.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("FQ1003", nextStarted().getStringExtra("order_code"));
	}

	/**
	 * Swaps the logged-in account under a screen that stays open. The stored user is cleared
	 * first, and the pause, stop, restart and resume cycle makes the screen act on returning to
	 * the foreground.
	 */
	private static void comeBackAs(ActivityController<?> screen, String phone, String pwd) {
		Database.USER_MAP = null;
		loggedIn(phone, pwd);
		screen.pause().stop().restart().resume();
		idle();
	}

	@Test
	public void ordersNoneAndUnreachable() {
		loggedIn("13800000002", "654321");
		// Built with its own controller so that comeBackAs can cycle this same activity through
		// its lifecycle.
		ActivityController<InstallmentMyOrderActivity> orders = Robolectric.buildActivity(InstallmentMyOrderActivity.class).setup();
		idle();
		assertTrue(shown(orders.get(), R.id.no_order));
		ListView list = (ListView) orders.get().findViewById(R.id.my_order_listview);
		// Returning as an account with orders fills the same list and hides the empty view.
		comeBackAs(orders, "13800000001", "123456");
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(shown(orders.get(), R.id.no_order));
		// Returning as the account without orders drops the adapter, not just its rows, and shows
		// the empty view again.
		comeBackAs(orders, "13800000002", "654321");
		assertNull(list.getAdapter());
		assertTrue(shown(orders.get(), R.id.no_order));
		// Port 1 on loopback has no server, so the order request fails. The screen shows the
		// failure toast and adds a network notice as the layout's last child.
		setBase("http://127.0.0.1:1/");
		InstallmentMyOrderActivity activity = open(InstallmentMyOrderActivity.class);
		assertEquals(string(R.string.failure), toast());
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.my_order_layout);
		View last = layout.getChildAt(layout.getChildCount() - 1);
		assertEquals("网络不可用", ((TextView) last).getText().toString());
	}

	/**
	 * The first row's price tells which sort order the list now holds.
	 */
	private static String first() {
		return InstallmentProductListActivity.VIPGoodsVoLists.get(0).getPrice();
	}

	@Test
	public void goodsSortTabsReload() {
		InstallmentProductListActivity activity = open(InstallmentProductListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.product_listview);
		// The default tab loads one page of 10 rows, with the 2400 phone first.
		assertEquals(10, InstallmentProductListActivity.VIPGoodsVoLists.size());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("分期手机 一号", ((TextView) row.findViewById(R.id.installment_goods_name)).getText().toString());
		assertEquals("¥2400.00", ((TextView) row.findViewById(R.id.installment_goods_price)).getText().toString());
		assertEquals("分期价 ¥200.00", ((TextView) row.findViewById(R.id.installment_goods_fenqi_price)).getText().toString());
		int black = activity.getResources().getColor(R.color.installment_text_black);
		int blue = activity.getResources().getColor(R.color.installment_blue_bg);

		// The first price click sorts ascending, 1200 first. The price tab gets the black up arrow
		// and black text, and the all tab falls back to the plain arrow and blue text.
		click(activity, R.id.priceVipGoodsTextView);
		assertEquals("1200.00", first());
		assertEquals(R.drawable.up_arrow_black, resId(activity, R.id.priceVipGoodsImageView));
		assertEquals(R.drawable.down_arrow_icon, resId(activity, R.id.allVipGoodsImageView));
		assertEquals(black, color(activity, R.id.priceVipGoodsTextView));
		assertEquals(blue, color(activity, R.id.allVipGoodsTextView));
		// A second price click flips to descending, 6600 then 6000, with the black down arrow.
		click(activity, R.id.priceVipGoodsTextView);
		assertEquals("6600.00", first());
		assertEquals("6000.00", InstallmentProductListActivity.VIPGoodsVoLists.get(1).getPrice());
		assertEquals(R.drawable.down_arrow_black, resId(activity, R.id.priceVipGoodsImageView));

		// The sales tab reorders the rows and resets the price tab's arrow and color.
		click(activity, R.id.sellVipGoodsTextView);
		assertEquals("分期平板电脑", InstallmentProductListActivity.VIPGoodsVoLists.get(1).getName());
		assertEquals(R.drawable.down_arrow_icon, resId(activity, R.id.priceVipGoodsImageView));
		assertEquals(black, color(activity, R.id.sellVipGoodsTextView));
		assertEquals(blue, color(activity, R.id.priceVipGoodsTextView));
		click(activity, R.id.priceVipGoodsTextView);
		assertEquals("6600.00", first());

		// Scrolling first means the all tab must replace the loaded rows, not append to them. The
		// list goes back to exactly 10 rows with 2400 first.
		scrollToEnd(list);
		click(activity, R.id.allVipGoodsTextView);
		assertEquals(10, InstallmentProductListActivity.VIPGoodsVoLists.size());
		assertEquals("2400.00", first());
		assertEquals(R.drawable.down_arrow_black, resId(activity, R.id.allVipGoodsImageView));
		assertEquals(R.drawable.down_arrow_icon, resId(activity, R.id.priceVipGoodsImageView));
		assertEquals(black, color(activity, R.id.allVipGoodsTextView));
	}

	/**
	 * setSelection moves to the last row. The idle scroll state is then sent straight to the
	 * listener the screen installed, so its end-of-list loading runs without a real fling.
	 */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		idle();
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
	}

	@Test
	public void goodsPagingPullRefreshAndApply() {
		InstallmentProductListActivity activity = open(InstallmentProductListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.product_listview);
		// The first end-of-list load adds a second page of 2 rows, giving 12 rows on page 2.
		scrollToEnd(list);
		assertEquals(12, InstallmentProductListActivity.VIPGoodsVoLists.size());
		assertEquals(2, (int) ReflectionHelpers.getField(activity, "currentPage"));
		// A second end-of-list load gets nothing more: there are still 12 rows and the page stays
		// at 2 rather than moving past the last page.
		scrollToEnd(list);
		assertEquals(12, InstallmentProductListActivity.VIPGoodsVoLists.size());
		assertEquals(2, (int) ReflectionHelpers.getField(activity, "currentPage"));

		list.setSelection(0);
		idle();
		View pull = activity.findViewById(R.id.product_PullToRefreshView);
		// A 180 px downward drag on the pull view, with the list at its top, refreshes back to
		// page 1 with 10 rows.
		touch(pull, MotionEvent.ACTION_DOWN, 50, 20);
		touch(pull, MotionEvent.ACTION_MOVE, 50, 200);
		touch(pull, MotionEvent.ACTION_UP, 50, 200);
		idle();
		assertEquals(10, InstallmentProductListActivity.VIPGoodsVoLists.size());
		assertEquals(1, (int) ReflectionHelpers.getField(activity, "currentPage"));

		// Applying with no one logged in opens the login screen instead.
		click(activity, R.id.apply_intallment_amount_tv);
		assertEquals(LoginActivity.class.getName(), started());
		loggedIn("13800000001", "123456");
		click(activity, R.id.apply_intallment_amount_tv);
		assertEquals(InstallmentProtocolActivity.class.getName(), started());
		loggedIn("13800000006", "123456"); // pending: asks again later, not at once
		activity.findViewById(R.id.apply_intallment_amount_tv).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(string(R.string.wait_please), toast());
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
	}

	@Test
	public void protocolLoadsAgreeBoxAndApply() {
		InstallmentProtocolActivity activity = open(InstallmentProtocolActivity.class);
		WebView web = (WebView) activity.findViewById(R.id.webView_content);
		// The agreement text is loaded into the WebView as data, and its body must contain the
		// agreement title.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("分期购物协议"));
		assertTrue(shown(activity, R.id.applyInstallmentTextView));
		View apply = activity.findViewById(R.id.applyInstallmentTextView);
		// The box starts checked, so the first click unchecks it. That disables apply and turns
		// its background gray.
		click(activity, R.id.checkLinearLayout);
		assertFalse(apply.isEnabled());
		assertEquals(R.drawable.installment_protocol_uncheck, resId(activity, R.id.checkImageView));
		assertEquals(R.drawable.rectangle_radius_installment_gray, shadowOf(apply.getBackground()).getCreatedFromResId());
		// Checking the box again enables apply with the blue background.
		click(activity, R.id.checkLinearLayout);
		assertTrue(apply.isEnabled());
		assertEquals(R.drawable.installment_protocol_checked, resId(activity, R.id.checkImageView));
		assertEquals(R.drawable.rectangle_radius_installment_blue, shadowOf(apply.getBackground()).getCreatedFromResId());
		// Applying opens the personal info form and finishes this page, so back does not return to
		// the agreement.
		click(activity, R.id.applyInstallmentTextView);
		assertEquals(InstallmentEditPersonalInfoActivity.class.getName(), started());
		assertTrue(activity.isFinishing());
	}
}
