/*
 * Drives HtmlGameDetailsActivity under Robolectric, opening it on a fixed local URL with or
 * without a title and checking how the WebView, the top bar and the back, return and share
 * controls behave. Each test builds the launch intent through page and reads the WebView's shadow
 * for loaded URLs and history. History is built by pushing two entries, so a back step has an
 * earlier page to reach. The titled test covers link handling, the back key, the share chooser and
 * closing; the untitled test covers the lone return button, which steps back before it finishes.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.mx.talbetia.lord.MallTestCase;
import com.mx.store15622.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HtmlPageTest extends MallTestCase {
	private static final String PAGE = "http://127.0.0.1/page.html";

	/**
	 * Builds the launch intent with the strUrl and title extras; a null title is passed through as
	 * is, which is what the untitled test relies on to hide the top bar.
	 */
	private static HtmlGameDetailsActivity page(String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlGameDetailsActivity.class);
		intent.putExtra("strUrl", PAGE);
		intent.putExtra("title", title);
		return open(HtmlGameDetailsActivity.class, intent);
	}

	private static WebView web(HtmlGameDetailsActivity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	@Test
	public void titledPageLoadsKeepsLinksStepsBackAndShares() {
		HtmlGameDetailsActivity activity = page("活动详情");
		WebView web = web(activity);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		assertTrue(shown(activity, R.id.goods_detail_top));
		assertFalse(shown(activity, R.id.return_btn));
		assertEquals("活动详情", text(activity, R.id.the_title));

		String link = "http://127.0.0.1/next.html";
		// A true return means the client handled the link itself, and the next assertion shows it
		// did so by loading the link into the same WebView.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());

		// With history at PAGE then link, one back key press should land on PAGE while the
		// activity stays open, so the key is consumed by the WebView rather than closing the
		// screen.
		shadow.pushEntryToHistory(PAGE);
		shadow.pushEntryToHistory(link);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(PAGE, web.getUrl());
		assertFalse(activity.isFinishing());

		click(activity, R.id.right_share_btn);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, so the shared text is read from that
		// inner intent, and it must carry both the page title and its URL.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("活动详情"));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(PAGE));

		click(activity, R.id.left_return_btn);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void untitledPageHidesBarAndLoneReturnSteps() {
		HtmlGameDetailsActivity activity = page(null);
		ShadowWebView shadow = shadowOf(web(activity));
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		assertFalse(shown(activity, R.id.goods_detail_top));
		assertTrue(shown(activity, R.id.return_btn));
		shadow.pushEntryToHistory(PAGE);
		shadow.pushEntryToHistory("http://127.0.0.1/next.html");
		// The first press goes back one entry, from next.html to PAGE; the second press finishes
		// the activity.
		click(activity, R.id.return_btn);
		assertEquals(PAGE, web(activity).getUrl());
		assertFalse(activity.isFinishing());
		click(activity, R.id.return_btn);
		assertTrue(activity.isFinishing());
	}
}
