/*
 * Builds a plain-text send intent with the title as its subject and the title plus url as its
 * text, then opens the system chooser under the share label.
 */
package com.mx.talbetia.sdk.share;

import android.content.Context;
import android.content.Intent;

import com.mx.store15622.R;

/**
 * 分享: the title and address go through Android's own share chooser.
 */
public class ShareUtil {

	public static void initOnekeyShare(Context context, String title, String img, String url,
			boolean silent, String platform) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Title and url are joined by one space, so title 'Shoes' and url 'u' send 'Shoes u'.
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.label_share)));
	}
}
