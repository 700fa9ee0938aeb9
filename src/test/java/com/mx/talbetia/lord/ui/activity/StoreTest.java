/*
 * Tests HomeStoreActivity, whose three title tabs drive a ViewPager, and its category screen
 * HomeStoreCategoryActivity. For a page index, assertPage checks that the pager's current item,
 * the activity's currentindex field and the title colours agree, with only the selected title in
 * ON. The tests walk the tabs, the result code 11 returned from the category screen, and the back
 * key. They also cover the fragment entries that switch pages or open other screens with a
 * FROM_LAY extra, and the two-level category tree with the list screens it opens.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.mx.talbetia.lord.MallTestCase;
import com.mx.store15622.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StoreTest extends MallTestCase {
	/**
	 * Colour of the selected title; every other title is expected in 0xff333333.
	 */
	private static final int ON = 0xff66d5de;
	private static final int[] TITLES = { R.id.store_title, R.id.store_title2, R.id.store_title3 };

	private static void assertPage(HomeStoreActivity activity, int page) {
		assertEquals(page, ((ViewPager) activity.findViewById(R.id.store_pager)).getCurrentItem());
		assertEquals(page, activity.currentindex);
		for (int i = 0; i < 3; i++) {
			int color = ((TextView) activity.findViewById(TITLES[i])).getCurrentTextColor();
			assertEquals(i == page ? ON : 0xff333333, color);
		}
	}

	/**
	 * Takes the next started intent and checks both its target class and the FROM_LAY extra set by
	 * the entry that was clicked.
	 */
	private static void assertOpened(String screen, String fromLay) {
		Intent intent = nextStarted();
		assertEquals(screen, intent.getComponent().getClassName());
		assertEquals(fromLay, intent.getStringExtra("FROM_LAY"));
	}

	private static void back(HomeStoreActivity activity) {
		// Only the key-up event is sent, so back handling is expected in onKeyUp; idle then lets
		// posted work run before the page is checked.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void titleTabsCategoryResultAndBack() {
		HomeStoreActivity activity = open(HomeStoreActivity.class);
		assertPage(activity, 0);
		click(activity, R.id.store_title2);
		assertPage(activity, 1);
		click(activity, R.id.store_title3);
		assertPage(activity, 2);
		click(activity, R.id.store_title);
		assertPage(activity, 0);
		// The category screen is expected among the activities started for a result; answering it
		// with code 11 and no data moves the store to page 1.
		ShadowActivity.IntentForResult category = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(HomeStoreCategoryActivity.class.getName(), category.intent.getComponent().getClassName());
		shadowOf(activity).receiveResult(category.intent, 11, null);
		idle();
		assertPage(activity, 1);

		// Back from page 1 returns to page 0, and back from page 2 also goes straight to page 0
		// rather than page 1; only back on page 0 finishes the activity.
		back(activity);
		assertPage(activity, 0);
		click(activity, R.id.store_title3);
		back(activity);
		assertPage(activity, 0);
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fragmentEntriesSwitchPagesOrOpenScreens() {
		HomeStoreActivity activity = open(HomeStoreActivity.class);
		click(activity, R.id.home_store_all_goods);
		assertPage(activity, 1);
		click(activity, R.id.store_all_goods_category);
		assertPage(activity, 0);
		click(activity, R.id.contactseller_all_goods);
		assertPage(activity, 1);
		click(activity, R.id.contactseller_all_category);
		assertPage(activity, 0);
		// Both fragments carry the same three entries, new products, discount and message, so each
		// row is clicked in order and must open the same screens with the same FROM_LAY values.
		int[][] opens = { { R.id.home_store_new_product, R.id.home_store_discount, R.id.home_store_message },
				{ R.id.contactseller_new_product, R.id.contactseller_discount, R.id.contactseller_message } };
		for (int[] entries : opens) {
			click(activity, entries[0]);
			assertOpened(ProductListActivity.class.getName(), "store_new_product");
			click(activity, entries[1]);
			assertOpened(ProductListActivity.class.getName(), "store_discount_product");
			click(activity, entries[2]);
			assertOpened(MessageBoxActivity.class.getName(), "store_message");
		}
		assertFalse(activity.isFinishing());
		click(activity, R.id.home_store_back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void categoryTreeOpensListsAndAllGoodsAnswers11() {
		HomeStoreCategoryActivity activity = open(HomeStoreCategoryActivity.class);
		// Idling lets the category data load and the tree fill before its rows are read.
		idle();
		ExpandableListView tree = (ExpandableListView) activity.findViewById(R.id.homeStoreCategoryExpandableListView);
		assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
		assertTrue(tree.isGroupExpanded(0) && tree.isGroupExpanded(1));
		String[][] names = { { "数码", "手机", "电脑耳机" }, { "服饰", "上衣", "鞋子" } };
		for (int g = 0; g < 2; g++) {
			// With both groups expanded, the tree's visible children alternate between group row
			// and child row, so group g sits at child 2g and its subcategory grid at 2g+1; for
			// example group 1 is child 2 and its grid child 3.
			View parent = tree.getChildAt(2 * g);
			assertEquals(names[g][0], ((TextView) parent.findViewById(R.id.category_name_tv)).getText().toString());
			GridView grid = (GridView) tree.getChildAt(2 * g + 1).findViewById(R.id.category_child_gridview);
			assertEquals(2, grid.getChildCount());
			for (int c = 0; c < 2; c++) {
				assertEquals(names[g][c + 1], ((TextView) grid.getChildAt(c).findViewById(R.id.child_category_name_tv)).getText().toString());
			}
		}
		// Clicking the second group's header opens the list for the group itself with cid 2 and
		// fid 0; clicking the second subcategory of the first group opens cid 12 with fid 1.
		tree.getChildAt(2).findViewById(R.id.category_parent_layout).performClick();
		assertList(nextStarted(), "2", "0", "服饰");
		GridView grid = (GridView) tree.getChildAt(1).findViewById(R.id.category_child_gridview);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertList(nextStarted(), "12", "1", "电脑耳机");

		// all_goods_rl closes the category screen with result code 11, the code the store answers
		// by moving to page 1 in the first test.
		click(activity, R.id.all_goods_rl);
		assertEquals(11, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Every list launch from the tree targets CommonGoodsListActivity with from set to 5; only the
	 * cid, fid and cname extras vary with the entry clicked.
	 */
	private static void assertList(Intent intent, String cid, String fid, String cname) {
		assertEquals(CommonGoodsListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, intent.getIntExtra("from", 0));
		assertEquals(cid, intent.getStringExtra("cid"));
		assertEquals(fid, intent.getStringExtra("fid"));
		assertEquals(cname, intent.getStringExtra("cname"));
	}
}
