/*
 * Robolectric tests of the ad SDK as the app uses it. They cover the banner AdView in the hosted
 * tab and its daily show limit, which the SDK keeps in AdShowLimitDBAdapter. They also check that
 * a boot ad fetched on one start shows on the next, that the TimeDelayThread timer can be re-armed
 * from its own callback, and that the banner's refresh thread stops when MainScreen is destroyed.
 * Most tests start the app through AppTestBase.startApp, then reach SDK state by searching the
 * view tree or by reflection. The limit helpers read one limit row by type, 3 for the banner and 4
 * for the boot ad, each time through a newly opened and closed adapter.
 */
package com.evrotia.app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evrotia.ExGifPlayer2.GifPlayview;
import com.evrotia.advsdk.adcommon.AdLoadDatabaseAdapter;
import com.evrotia.advsdk.adcommon.AdLoadElement;
import com.evrotia.advsdk.adcommon.AdLoadLimitElement;
import com.evrotia.advsdk.adcommon.AdShowLimitDBAdapter;
import com.evrotia.advsdk.adcore.AdThread;
import com.evrotia.advsdk.adcore.AdThreadLister;
import com.evrotia.advsdk.adcore.AdThreadManage;
import com.evrotia.advsdk.adcore.TimeDelayThread;
import com.evrotia.advsdk.adview.AdBodyText;
import com.evrotia.advsdk.adview.AdLoadView;
import com.evrotia.advsdk.adview.AdView;
import com.evrotia.advsdk.adview.CloseButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdSdkTest extends AppTestBase {

	/**
	 * Today's yyyyMMdd digits as one int, the form the SDK stores in mUpdateDate.
	 */
	private static final int TODAY = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));

	@Test
	public void bannerShowsAStandInTextAdAndStaysHiddenAfterItsCloseButton() {
		final AdView ad = adView(startApp());
		// Waits for both conditions, because the banner can be visible before its text child is
		// added.
		assertTrue(waitFor(() -> ad.getVisibility() == View.VISIBLE && !find(ad, AdBodyText.class).isEmpty()));
		AdBodyText body = find(ad, AdBodyText.class).get(0);
		assertEquals(2, body.mAdID); // the higher priority ad of the data set
		assertEquals("卡罗拉双擎限时优惠", ReflectionHelpers.getField(body, "miText"));
		// the server's daily limit (10) is stored for today, less the one show
		AdLoadLimitElement limit = limit();
		assertEquals(TODAY, limit.mUpdateDate);
		assertEquals(9, limit.mShowLitmitTimes);

		// AdView's own CloseButton child takes the touch (a tap: down and up on it)
		assertTrue(waitFor(() -> find(ad, CloseButton.class).get(0).getWidth() > 0));
		CloseButton close = find(ad, CloseButton.class).get(0);
		// getLeft and getTop are relative to the button's parent, which is ad itself, so this
		// centre is in ad's coordinates as dispatchTouchEvent expects.
		tap(ad, close.getLeft() + close.getWidth() / 2f, close.getTop() + close.getHeight() / 2f);
		assertTrue(waitFor(() -> ad.getVisibility() == View.GONE));
		// it stays hidden past the SDK's 10 s data refresh, which would show it again
		final long refreshed = System.currentTimeMillis() + 10500;
		// Its result is ignored: whether it stopped early or ran past the deadline, the
		// assertEquals below decides.
		waitFor(() -> ad.getVisibility() != View.GONE || System.currentTimeMillis() > refreshed);
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void bannerShowsNoAdOnceTodaysShowLimitIsUsedUp() {
		AdShowLimitDBAdapter db = new AdShowLimitDBAdapter(RuntimeEnvironment.getApplication());
		AdLoadLimitElement used = new AdLoadLimitElement();
		used.mLitmitType = 3;
		used.mUpdateDate = TODAY;
		used.mShowLitmitTimes = 0;
		// Stored before the app starts: today's banner row with zero shows left.
		db.addAdData(used);
		db.close();

		AdView ad = adView(startApp());
		settle(2000);
		assertEquals(View.GONE, ad.getVisibility());
		assertTrue(find(ad, AdBodyText.class).isEmpty());
		// The count stays at 0, so no show was taken from an exhausted limit.
		assertEquals(0, limit().mShowLitmitTimes);
	}

	@Test
	public void bootAdFetchedOnOneStartShowsOverTheFirstTabOnTheNextThenLeavesItUsable() {
		final Context app = RuntimeEnvironment.getApplication();
		startApp();
		// The first start only fetches: ad 11's record and its GIF file are stored for later.
		assertTrue(waitFor(() -> stored(app, 11) != null));
		assertTrue(new File(app.getFilesDir(), "11.gif").exists());

		MainScreen main = startApp();
		// Searched across every window root, not just the activity's decor view, because the boot
		// ad is looked for among all windows.
		final AdLoadView boot = find(windows(), AdLoadView.class).get(0);
		assertTrue(boot.isShown());
		// the ad's player shows each frame of the served GIF (stubs/standin/boot.gif) in turn
		final GifPlayview player = ReflectionHelpers.getField(boot, "m_Advview");
		final Set<Integer> shown = new HashSet<Integer>();
		// Each poll samples the centre pixel of the decoded frame and passes once all three
		// expected colours have been seen.
		assertTrue(waitFor(() -> {
			Bitmap frame = ReflectionHelpers.getField(player, "decBitmap");
			shown.add(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
			return shown.containsAll(Arrays.asList(0xffe07020, 0xff20a0a0, 0xff7050c0));
		}));
		assertEquals(4, limit(4).mShowLitmitTimes); // the server's 5 a day, less this show

		// after its last frame the overlay is gone and the first tab takes a tap
		assertTrue(waitFor(() -> !boot.isAttachedToWindow()));
		// The first tab is a group inside MainScreen, so the list sits two levels of hosting down.
		tapItem((ListView) hosted(hosted(main)).findViewById(R.id.listBase), 2);
		assertTrue(startNext(main) instanceof ActivityContentComment);
	}

	@Test
	public void aTimerTaskArmedAgainFromItsOwnCallbackFiresAgain() throws InterruptedException {
		final TimeDelayThread timer = new TimeDelayThread();
		// Two counts: the first scheduled firing and the one re-armed from inside the callback.
		final CountDownLatch fired = new CountDownLatch(2);
		timer.AddTimeTask(new AdThreadLister() {
			@Override
			public void onTimerOver(AdThread aTimeDelay, int aType) {
				fired.countDown();
				timer.AddTimeTask(this, aType, 1);
			}
		}, 1, 1);
		timer.start();
		try {
			assertTrue(fired.await(5, TimeUnit.SECONDS));
		} finally {
			// Stopped in finally so the timer thread does not outlive a failed test.
			timer.doThreadStop();
		}
	}

	@Test
	public void closingTheAppStopsTheBannersTimer() {
		MainScreen main = startApp();
		AdThreadManage manager = ReflectionHelpers.getField(adView(main), "mAdThreadManage");
		final Thread timer = ReflectionHelpers.getField(manager, "mDataRefreshThread");
		assertTrue(timer.isAlive());
		Instrumentation host = ReflectionHelpers.getField(main, "mInstrumentation");
		// The test calls pause, stop and destroy itself, in the framework's order, through the
		// activity's own Instrumentation.
		main.finish();
		host.callActivityOnPause(main);
		host.callActivityOnStop(main);
		host.callActivityOnDestroy(main);
		assertTrue(waitFor(() -> !timer.isAlive()));
	}

	private static AdLoadElement stored(Context app, int id) {
		AdLoadDatabaseAdapter db = new AdLoadDatabaseAdapter(app);
		// The boot test polls this until it is non-null, that is, until the ad has been stored.
		AdLoadElement ad = db.getAdData(id);
		db.close();
		return ad;
	}

	private static AdView adView(MainScreen main) {
		// The banner is searched for in the hosted child's window, and the first match is taken.
		return find(hosted(main).getWindow().getDecorView(), AdView.class).get(0);
	}

	private static AdLoadLimitElement limit() {
		return limit(3);
	}

	private static AdLoadLimitElement limit(int type) {
		AdShowLimitDBAdapter db = new AdShowLimitDBAdapter(RuntimeEnvironment.getApplication());
		AdLoadLimitElement e = db.getAdData(type);
		db.close();
		return e;
	}

	private static <T> List<T> find(List<View> views, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (View view : views) {
			// Matches are concatenated in the order the roots were given.
			found.addAll(find(view, type));
		}
		return found;
	}

	/**
	 * Depth-first, parent before children, and the root itself counts when it matches.
	 */
	private static <T> List<T> find(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}
}
