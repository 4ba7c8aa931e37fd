/*
 * Starts the app through MainScreen and checks its hosted child: the news SubScreen first, then an
 * ActivitySubScreenBase after Activity2Layout is tapped, each with MainScreen as parent. The
 * second test presses back on the Welcome splash and expects that nothing gets started.
 */
package com.evrotia.app.auto;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class MainScreenTest extends AppTestBase {

	@Test
	public void startHostsTheNewsTabAndATapHostsAnotherTab() {
		MainScreen main = startApp();
		Activity news = hosted(main);
		assertTrue(news instanceof SubScreen);
		assertSame(main, news.getParent());

		click(main.findViewById(R.id.Activity2Layout));
		Activity photos = hosted(main);
		assertTrue(photos instanceof ActivitySubScreenBase);
		assertSame(main, photos.getParent());
	}

	@Test
	public void backDuringTheSplashStartsNothing() {
		ActivityController<Welcome> splash = Robolectric.buildActivity(Welcome.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// The clock moves only after destroy, so any delayed start queued by Welcome would run
		// here and show up in getNextStartedActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
