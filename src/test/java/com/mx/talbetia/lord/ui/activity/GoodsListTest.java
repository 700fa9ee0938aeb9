/*
 * Tests the shared goods list screen in its five modes, chosen by the int extra "from", against
 * the mall server replacement. Helpers open the screen with string extras and read each shown row
 * as its texts joined by '|'. Scrolling to the end is simulated by selecting the footer and then
 * calling the list's own scroll listener with the idle state, which is what makes the screen send
 * the next page request. The tests cover paging until the server has no more, the no-more-data
 * toast, and the empty and unreachable-server cases.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.talbetia.lord.MallTestCase;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store15622.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class GoodsListTest extends MallTestCase {
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static CommonGoodsListActivity openList(int from, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonGoodsListActivity.class);
		intent.putExtra("from", from);
		// Extras come in key, value pairs, so openList(5, "cid", "22") puts cid=22.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return open(CommonGoodsListActivity.class, intent);
	}

	private static ListView list(CommonGoodsListActivity activity) {
		return (ListView) activity.findViewById(R.id.common_goods_listview);
	}

	/** Rows shown, each as its texts joined by "|". */
	private static List<String> rows(CommonGoodsListActivity activity) {
		ListView list = list(activity);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Footer views are not counted, and a list with no adapter yields an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			rows.add(texts(adapter.getView(i, null, list)));
		}
		return rows;
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		// Views that are neither text nor groups give an empty string, and empty children are
		// skipped. A row therefore reads like '星光手机 A1|¥999.00'.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String child = texts(((ViewGroup) view).getChildAt(i));
			if (child.length() != 0) {
				text.append(text.length() == 0 ? "" : "|").append(child);
			}
		}
		return text.toString();
	}

	private static void scrollToEnd(CommonGoodsListActivity activity) throws Exception {
		scrollToEnd(activity, 1);
	}

	/** Scrolls to the footer and stops there that many times before the answers are run. */
	private static void scrollToEnd(CommonGoodsListActivity activity, int stops) throws Exception {
		ListView list = list(activity);
		// Selecting the last position, the footer, brings it into view; the assertion checks it
		// really is the last visible item before any stop is sent.
		list.setSelection(list.getCount() - 1);
		idle();
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// Sending several stops before idle lets a test stop again while the first request's
		// answer is still queued.
		for (int i = 0; i < stops; i++) {
			scrollStops(activity);
		}
		idle();
	}

	/** The list stops scrolling where it is; the answers of what that sends are not run yet. */
	private static void scrollStops(CommonGoodsListActivity activity) throws Exception {
		ListView list = list(activity);
		// The list's scroll listener is read by reflection from AbsListView's mOnScrollListener
		// field and called directly with SCROLL_STATE_IDLE. Whatever that sends is only posted and
		// runs at the next idle.
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		((AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void fiveModesListTheirRows() {
		List<String> goods = rows(openList(1, "wd", "手机"));
		// The first page of the phone search holds 10 goods.
		assertEquals(10, goods.size());
		assertEquals("星光手机 A1|¥999.00", goods.get(0));
		assertEquals("星光手机 B4|¥1899.00", goods.get(9));
		assertEquals("[数码旗舰店, 数码配件店]", rows(openList(2, "wd", "数码")).toString());
		assertEquals("[跑步鞋|¥359.00]", rows(openList(3, "wd", "鞋")).toString());
		assertEquals("[星光手机 A3|¥1199.00, 星光手机 B3|¥1799.00, 轻薄笔记本电脑|¥4800.00]",
				rows(openList(4, "level", "2", "product_id", "")).toString());
		CommonGoodsListActivity category = openList(5, "cid", "22", "fid", "2", "cname", "鞋子");
		assertEquals("鞋子", text(category, R.id.the_title));
		assertEquals("[跑步鞋|¥359.00]", rows(category).toString());
	}

	@Test
	public void goodsSearchPagesUntilNoMoreData() throws Exception {
		CommonGoodsListActivity activity = openList(1, "wd", "手机");
		ArrayList<?> firstPage = Database.SEARCH_LIST;
		scrollToEnd(activity);
		List<String> rows = rows(activity);
		// The second page adds 2 rows to the 10 already shown: 10 + 2 = 12.
		assertEquals(12, rows.size());
		assertEquals("星光手机 C2|¥2599.00", rows.get(11));
		assertSame(firstPage, Database.SEARCH_LIST);
		scrollToEnd(activity);
		// The next scroll finds nothing more. The screen toasts no-more-data, shows the noGoods
		// footer and hides both the loading layout and the empty-list view.
		assertEquals(string(R.string.no_more_data), toast());
		assertTrue(shown(activity, R.id.noGoods));
		assertFalse(shown(activity, R.id.loading_lay));
		assertFalse(shown(activity, R.id.no_goods));
		ShadowToast.reset();
		scrollToEnd(activity);
		// Once the end is known, a further scroll sends no request: there is no toast and the list
		// still has 12 rows.
		assertNull(toast());
		assertEquals(12, rows(activity).size());
	}

	@Test
	public void categoryListPagesUntilNothingLeft() throws Exception {
		CommonGoodsListActivity activity = openList(5, "cid", "1", "fid", "0", "cname", "数码");
		assertEquals("数码", text(activity, R.id.the_title));
		assertEquals(10, rows(activity).size());
		scrollToEnd(activity, 2); // the second stop, while the page is on its way, sends nothing
		List<String> rows = rows(activity);
		// The second category page adds 4 rows: 10 + 4 = 14.
		assertEquals(14, rows.size());
		assertEquals("蓝牙耳机|¥199.00", rows.get(13));
		assertFalse(shown(activity, R.id.noGoods));
		scrollToEnd(activity);
		assertEquals(14, rows(activity).size());
		assertTrue(shown(activity, R.id.noGoods));
		scrollStops(activity); // after the end: sends nothing
		assertFalse(shown(activity, R.id.loading_lay));
	}

	@Test
	public void emptySearchShowsNoGoodsAndUnreachableServerFails() {
		// A search that matches nothing shows the no_goods view with the no-more-data toast and no
		// rows.
		CommonGoodsListActivity activity = openList(1, "wd", "无此商品");
		assertTrue(shown(activity, R.id.no_goods));
		assertEquals(string(R.string.no_more_data), toast());
		assertEquals(0, rows(activity).size());

		// Nothing listens on port 1 of the loopback address, so the request fails with the failure
		// toast. The base class restores the server address after the test.
		setBase("http://127.0.0.1:1/");
		activity = openList(1, "wd", "手机");
		assertEquals(string(R.string.failure), toast());
		assertTrue(shown(activity, R.id.no_goods));
	}
}
