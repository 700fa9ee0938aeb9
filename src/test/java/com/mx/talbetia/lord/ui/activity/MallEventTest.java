/*
 * Checks MallEventListActivity against the event list it loads: the title, two rows with their
 * titles and dates, and the list hidden when Constant.MID is SuGooMid. A second test points the
 * base address at an unreachable port so the load fails, expecting the failure toast and no
 * adapter on the list.
 */
package com.mx.talbetia.lord.ui.activity;

import android.widget.ListView;
import android.widget.TextView;

import com.mx.talbetia.lord.MallTestCase;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.store15622.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MallEventTest extends MallTestCase {
	/**
	 * Builds row i through the adapter with no recycled view and reads one TextView from it, so
	 * rows are checked without depending on what the ListView has laid out.
	 */
	private static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void serverEventsShowAndNoneHidesTheList() {
		MallEventListActivity activity = open(MallEventListActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.my_action), text(activity, R.id.the_title));
		ListView list = (ListView) activity.findViewById(R.id.list_mall_event);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("新春分期免息", row(list, 0, R.id.event_item_title));
		assertEquals("2026-01-10", row(list, 0, R.id.event_item_time));
		assertEquals("会员积分翻倍", row(list, 1, R.id.event_item_title));
		assertTrue(shown(activity, R.id.list_mall_event));

		Constant.MID = Constant.SuGooMid;
		assertFalse(shown(open(MallEventListActivity.class), R.id.list_mall_event));
	}

	@Test
	public void unreachableServerEndsInFailureToast() {
		// Port 1 on the loopback address is expected to refuse the connection, which sends the
		// request down its failure path.
		setBase("http://127.0.0.1:1/");
		MallEventListActivity activity = open(MallEventListActivity.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.failure), toast());
		assertNull(((ListView) activity.findViewById(R.id.list_mall_event)).getAdapter());
	}
}
