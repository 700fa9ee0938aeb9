/*
 * Finds the launcher activity by resolving the app's MAIN and LAUNCHER intent instead of naming a
 * class, starts it, and checks it hands off to HomeShopActivity with from set to welcome and then
 * finishes. The started intent is reused to open the home screen, whose category title must show.
 */
package com.mx.talbetia.lord.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.mx.talbetia.lord.MallTestCase;
import com.mx.store15622.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends MallTestCase {
	@Test
	public void launcherOpensTheMainScreenFromWelcome() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		// Setting the component makes the intent explicit for the class just resolved before it is
		// handed to buildActivity.
		main.setClassName(app, launcher.activityInfo.name);
		// setup runs the activity through create, start and resume, so a hand-off made in those
		// steps is visible to nextStarted right after.
		Activity start = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
				.setup().get();
		Intent next = nextStarted();
		assertEquals(HomeShopActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("welcome", next.getStringExtra("from"));
		assertTrue(start.isFinishing());
		HomeShopActivity home = open(HomeShopActivity.class, next);
		assertEquals(app.getString(R.string.category), text(home, R.id.category_title));
	}
}
