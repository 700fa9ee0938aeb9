/*
 * Tests the home screen opened with from=welcome against the mall server replacement. The tests
 * cover the five bottom tabs and their lit icons, and the mall settings fetched on opening into
 * Database and preferences. They also cover automatic login from a remembered account, the splash
 * ad door that opens its link and is pulled up to reveal the popup ad, the prize popup with
 * falling coins, the popup ad's routing by column and open functions, the cart icon and the back
 * key. Preferences committed before home() decide what the screen does when it opens, and every
 * check runs after the main looper is idled.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.MallTestCase;
import com.mx.talbetia.lord.common.util.PreferenceHelper;
import com.mx.talbetia.lord.common.util.flake.FlakeView;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store15622.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeShopTest extends MallTestCase {
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Edits the app's own preferences, which the screen reads when it opens; callers commit before
	 * calling home().
	 */
	private static SharedPreferences.Editor prefs() {
		return PreferenceHelper.getMyPreference().getEditor();
	}

	/**
	 * open also idles the main looper, so the requests the screen makes on creation have their
	 * answers applied before any check.
	 */
	private static HomeShopActivity home() {
		return open(HomeShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeShopActivity.class)
				.putExtra("from", "welcome"));
	}

	/**
	 * Returns the resource id of the drawable shown above the tab text (compound drawable index 1
	 * is the top one), so a tab's lit and plain states can be told apart.
	 */
	private static int icon(HomeShopActivity activity, int id) {
		return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/**
	 * Asks the adapter for the item at the current position; the tests check only its class.
	 */
	private static Object page(HomeShopActivity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static AlertDialog ad() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The picture view is the first child of the ad dialog's image container.
	 */
	private static ImageView adPicture() {
		return (ImageView) ((ViewGroup) ad().findViewById(R.id.imageContainerLinearLayout)).getChildAt(0);
	}

	/**
	 * Builds the JSON for one popup ad. The routes below show that column picks the target screen,
	 * lid and news_type give its extras, and img is the picture address.
	 */
	private static String adJson(String column, String lid, String newsType, String img) {
		return String.format("{\"column\":\"%s\",\"lid\":\"%s\",\"news_type\":\"%s\",\"img\":\"%s\"}", column, lid, newsType, img);
	}

	/** Clicks the latest popup ad's picture: it closes; returns the started screen and its extras. */
	private static String clickAd() {
		AlertDialog dialog = ad();
		adPicture().performClick();
		idle();
		assertFalse(dialog.isShowing());
		Intent intent = nextStarted();
		// Null means the click started nothing, as when the ad's function is not open.
		if (intent == null) {
			return null;
		}
		TreeSet<String> extras = new TreeSet<String>();
		// Without extras the empty set itself is iterated, so the result ends in '[]'.
		for (String key : intent.getExtras() == null ? extras : intent.getExtras().keySet()) {
			extras.add(key + "=" + intent.getStringExtra(key));
		}
		// The short class name has its package and 'Activity' removed and is followed by the
		// sorted extras, for example GoodsDetails[gid=7]. Sorting keeps the string stable whatever
		// order the extras were put in.
		return intent.getComponent().getShortClassName().replaceAll(".*\\.|Activity", "") + extras;
	}

	/**
	 * Writes a blank 4×4 PNG into the app's files directory, so a saved ad that names this file
	 * has a picture to load.
	 */
	private static File png(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Sends a down at 90% of the screen height, then a move and an up dy pixels higher, 10 ms
	 * apart, which makes an upward drag. For example, a 1000 px screen and dy 200 drag from 900 to
	 * 700.
	 */
	private static void pull(View door, int dy) {
		int y = door.getResources().getDisplayMetrics().heightPixels * 9 / 10;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			door.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], 100, i == 0 ? y : y - dy, 0));
		}
		idle();
	}

	@Test
	public void tabsShowTheirPagesAndIcons() {
		HomeShopActivity activity = home();
		assertEquals(string(R.string.brand), text(activity, R.id.home_middle_column));
		// Each tab click must switch the pager to that tab's fragment and light that tab's icon,
		// the *_log2 drawable.
		int[] tabs = { R.id.category_title, R.id.home_middle_column, R.id.shopping_cart_title, R.id.myCenter_title,
				R.id.home_page_title };
		int[] lit = { R.drawable.category_log2, R.drawable.brand_log2, R.drawable.shopping_cart_log2,
				R.drawable.mycenter_log2, R.drawable.home_page_log2 };
		Class<?>[] pages = { FragmentCategory.class, FragmentBrand.class, FragmentMallShopCar.class,
				FragmentMyCenter.class, FragmentUnionHomeShopParent.class };
		for (int i = 0; i < tabs.length; i++) {
			click(activity, tabs[i]);
			assertTrue(pages[i].isInstance(page(activity)));
			assertEquals(lit[i], icon(activity, tabs[i]));
		}
		// Once another tab is chosen, the my-center icon is back to its plain drawable.
		assertEquals(R.drawable.mycenter_log, icon(activity, R.id.myCenter_title));
		// An Openfunction list containing 0000 turns the middle tab from brand into one-yuan, with
		// its own icons and page.
		prefs().putString("Openfunction", ",0000,").commit();
		activity = home();
		assertEquals(string(R.string.oneyuan), text(activity, R.id.home_middle_column));
		assertEquals(R.drawable.home_middle_column_log, icon(activity, R.id.home_middle_column));
		click(activity, R.id.home_middle_column);
		assertTrue(page(activity) instanceof FragmentPanicBuying);
		assertEquals(R.drawable.home_middle_column_log2, icon(activity, R.id.home_middle_column));
	}

	@Test
	public void mallSettingsLandOnOpening() {
		// With no cached settings, opening fetches them: the mall name, union list, logo, pay and
		// share ids, push flag and the Openfunction list saved to preferences.
		home();
		assertEquals("乐购商城", Database.MALL_SERVICE_MAP.get("name"));
		assertEquals(2, Database.MID_UNIONLIST.size());
		assertNull(Database.MID_SHOWLIST);
		assertTrue(Database.MYLOG.endsWith("img/logo15622.png"));
		assertEquals("WX", Database.ISWX_PAY);
		assertEquals("wx15622share0001", Database.WX_APP_ID);
		assertEquals("1", Database.IS_JPUSH);
		assertEquals(",0000,52,30,49,", PreferenceHelper.getMyPreference().getSetting().getString("Openfunction", ""));
		// Another mall id gets a different answer: a show list, no WX pay and only function 52.
		Constant.MID = Constant.SuGooMid;
		// Clearing the cached map makes the next opening fetch the settings again.
		Database.MALL_SERVICE_MAP = null;
		home();
		assertEquals(2, Database.MID_SHOWLIST.size());
		assertEquals("", Database.ISWX_PAY);
		assertEquals(",52,", PreferenceHelper.getMyPreference().getSetting().getString("Openfunction", ""));
	}

	@Test
	public void rememberedAccountOfThisMallLogsIn() {
		// A remembered account saved under another mall id is not logged in.
		prefs().putBoolean("check_box_login", true).putString("phone_account", "13800000001")
				.putString("pwd_account", "e10adc3949ba59abbe56e057f20f883e").putString("mid", Constant.SuGooMid).commit();
		home();
		assertNull(Database.USER_MAP);
		// A matching mall id alone is not enough while the remember box is off.
		prefs().putString("mid", "15622").putBoolean("check_box_login", false).commit();
		home();
		assertNull(Database.USER_MAP);
		// With both the matching id and the box on, opening logs in and loads that user's points,
		// here 320.
		prefs().putBoolean("check_box_login", true).commit();
		home();
		assertEquals("13800000001", Database.USER_MAP.get("phone"));
		assertFalse(Database.USER_MAP.get("token").isEmpty());
		assertEquals("320", Database.QMJF);
	}

	@Test
	public void splashAdDoorLinksAndPullsUpToThePopupAd() throws Exception {
		// The door picture must exist in the files directory, and the saved ad JSON in guang_gao
		// names it.
		png("door.png");
		prefs().putString("guang_gao", "{\"result\":[{\"picture\":\"door.png\",\"link\":\"http://127.0.0.1/x\"}]}").commit();
		HomeShopActivity activity = home();
		View door = activity.findViewById(R.id.myImage);
		assertTrue(door.isShown());
		assertTrue(((ImageView) ((ViewGroup) door).getChildAt(0)).getDrawable() != null);
		// The hint text pulses without end.
		assertEquals(Animation.INFINITE, activity.findViewById(R.id.tv_hint).getAnimation().getRepeatCount());
		// The hint button opens the ad's link with a view intent.
		click(activity, R.id.btn_hint);
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1/x", link.getDataString());
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// A pull of one fifth of the screen height leaves the door in place and shows no ad. A
		// pull of one third opens the door and shows the popup ad.
		pull(door, height / 5);
		assertTrue(door.isShown());
		assertNull(ad());
		pull(door, height / 3);
		assertFalse(door.isShown());
		AlertDialog first = ad();
		assertTrue(first.isShowing());

		// When the named picture file does not exist, the door and its button stay hidden and a
		// new popup ad shows at once.
		prefs().putString("guang_gao", "{\"result\":[{\"picture\":\"gone.png\",\"link\":\"\"}]}").commit();
		activity = home();
		assertFalse(shown(activity, R.id.myImage));
		assertFalse(shown(activity, R.id.btn_hint));
		assertNotSame(first, ad());
		assertTrue(ad().isShowing());
	}

	@Test
	public void prizePopupRainsCoinsThenGivesWayToThePopupAd() {
		// For this account, opening shows the prize popup with falling coins, and the popup ad
		// waits behind it, so the latest dialog is still the one from before.
		login("13800000001", "123456");
		AlertDialog before = ad();
		home();
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		assertTrue(fallen((FlakeView) ((ViewGroup) pop.getContentView().findViewById(R.id.container)).getChildAt(0)));
		assertSame(before, ad());
		// Closing the prize popup with its positive button lets the popup ad show with its
		// picture; the ad's cancel button closes it.
		pop.getContentView().findViewById(R.id.positiveButton).performClick();
		idle();
		assertFalse(pop.isShowing());
		AlertDialog shown = ad();
		assertTrue(shown.isShowing());
		assertNotNull(adPicture());
		shown.findViewById(R.id.cancelImageView).performClick();
		assertFalse(shown.isShowing());

		home();
		pop = popup();
		// The popup's other button closes it and opens the records list.
		pop.getContentView().findViewById(R.id.btn_ikow).performClick();
		idle();
		assertFalse(pop.isShowing());
		assertEquals(IndianaRecordsListActivity.class.getName(), started());

		// The second account gets no prize popup, so a new ad shows straight away.
		login("13800000002", "654321");
		before = ad();
		home();
		assertFalse(popup().isShowing());
		assertNotSame(before, ad());
		assertTrue(ad().isShowing());
	}

	/** The 16 coins are drawn and some have fallen into sight (they start above the top). */
	private static boolean fallen(FlakeView coins) {
		// Draws the coin view onto a 100×100 bitmap and reads the shadow canvas. The result is
		// true when exactly 16 circles were drawn and at least one reaches below y = 0, its centre
		// plus radius being past the top edge.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		coins.draw(canvas);
		boolean fallen = false;
		for (int i = 0; i < 16; i++) {
			fallen |= shadowOf(canvas).getDrawnCircle(i).centerY + shadowOf(canvas).getDrawnCircle(i).radius > 0;
		}
		return fallen && shadowOf(canvas).getCirclePaintHistoryCount() == 16;
	}

	@Test
	public void popupAdShowsItsPictureAndRoutesByColumnAndFunction() throws Exception {
		// With functions 0000, 52, 30 and 49 open, the ad shown on opening leads to the
		// installment list.
		prefs().putString("Openfunction", ",0000,52,30,49,").commit();
		HomeShopActivity activity = home();
		assertTrue(ad().isShowing());
		assertEquals("InstallmentProductList[]", clickAd());
		// Each row is column, lid, news_type and the expected screen with extras. Column 4 with
		// lid 7 opens goods details with gid=7, while lid 0 gives about-us. Column 5 with
		// news_type 2 passes add_type=2, news_type 1 passes an empty add_type, and lid 0 or
		// news_type 0 gives the news list. An empty column also gives about-us.
		String[][] routes = { { "2", "0", "0", "IntegrationProductList[]" },
				{ "3", "0", "0", "Login[]" }, { "4", "7", "0", "GoodsDetails[gid=7]" },
				{ "4", "0", "0", "AboutOur[]" }, { "5", "8", "1", "NewsDetails[add_type=, id=8]" },
				{ "5", "8", "2", "NewsDetails[add_type=2, id=8]" }, { "5", "8", "0", "News[]" },
				{ "5", "0", "1", "News[]" }, { "6", "0", "0", "GameIntegralList[]" },
				{ "", "0", "0", "AboutOur[]" } };
		for (String[] route : routes) {
			activity.showPopAds(adJson(route[0], route[1], route[2], ""));
			assertEquals(route[0], route[3], clickAd());
		}
		// Any non-null user map counts as logged in, so column 3 now opens the VIP list instead of
		// login.
		Database.USER_MAP = new LinkedHashTreeMap<String, String>();
		activity.showPopAds(adJson("3", "0", "0", ""));
		assertEquals("VIPProductList[]", clickAd());
		activity.showPopAds(adJson("6", "0", "0", png("ad.png").toURI().toString()));
		// The file picture loads asynchronously, so the loop polls up to 40 times, 50 ms apart,
		// idling each time, until the image view has a drawable.
		for (int i = 0; i < 40 && adPicture().getDrawable() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(adPicture().getDrawable() != null);
		AlertDialog dialog = ad();
		// Cancel closes the ad without starting any screen.
		dialog.findViewById(R.id.cancelImageView).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertNull(nextStarted());

		// With no functions open, the installment, integration and VIP ads start nothing and toast
		// that the function is unavailable. For i = 0 the ad clicked is the one shown on opening.
		prefs().putString("Openfunction", "").commit();
		Database.USER_MAP = null;
		activity = home();
		int[] messages = { R.string.not_avaible_installment, R.string.not_avaible_integration, R.string.not_avaible_vip };
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				activity.showPopAds(adJson("" + (i + 1), "0", "0", ""));
			}
			assertNull(clickAd());
			assertEquals(string(messages[i]), toast());
		}
	}

	@Test
	public void cartIconShowsTheSavedCountOfTheLoggedInAccount() {
		login("13800000002", "654321");
		// The saved cart count is stored under the phone number. A count of 2 gives the cart icon
		// its counted drawable, which stays after switching tabs.
		prefs().putInt("13800000002", 2).putBoolean("check_box_login", false).commit();
		HomeShopActivity activity = home();
		assertEquals(R.drawable.shopping_cart_log3, icon(activity, R.id.shopping_cart_title));
		click(activity, R.id.category_title);
		assertEquals(R.drawable.shopping_cart_log3, icon(activity, R.id.shopping_cart_title));
		// When logged out, the cart shows its plain icon.
		Database.USER_MAP = null;
		activity = home();
		assertEquals(R.drawable.shopping_cart_log, icon(activity, R.id.shopping_cart_title));
	}

	@Test
	public void firstBackPressAsksAgainWithTheAppName() {
		HomeShopActivity activity = home();
		// The first back press is consumed: it toasts the exit prompt with the app name in 《》 and
		// leaves the screen open.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(string(R.string.again_to_exit) + "《" + string(R.string.app_name) + "》", toast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void goShoppingAndCategoryEntriesSwitchTabs() {
		HomeShopActivity activity = home();
		click(activity, R.id.shopping_cart_title);
		// The cart page's go-shopping button switches to the home tab and resets the cart icon;
		// the category entry on the home page then switches to the category tab.
		click(activity, R.id.shop_car_go_shopping);
		assertTrue(page(activity) instanceof FragmentUnionHomeShopParent);
		assertEquals(R.drawable.home_page_log2, icon(activity, R.id.home_page_title));
		assertEquals(R.drawable.shopping_cart_log, icon(activity, R.id.shopping_cart_title));
		click(activity, R.id.home_shop_category);
		assertTrue(page(activity) instanceof FragmentCategory);
		assertEquals(R.drawable.category_log2, icon(activity, R.id.category_title));
	}
}
