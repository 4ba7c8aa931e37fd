package com.evrotia.app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.advsdk.adcommon.AdLoadLimitElement;
import com.evrotia.advsdk.adcommon.AdShowLimitDBAdapter;
import com.evrotia.advsdk.adview.AdBodyText;
import com.evrotia.advsdk.adview.AdView;
import com.evrotia.advsdk.adview.CloseButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdSdkTest extends AppTestBase {

	private static final int TODAY = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));

	@Test
	public void bannerShowsAStandInTextAdAndStaysHiddenAfterItsCloseButton() {
		final AdView ad = adView(startApp());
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
		tap(ad, close.getLeft() + close.getWidth() / 2f, close.getTop() + close.getHeight() / 2f);
		assertTrue(waitFor(() -> ad.getVisibility() == View.GONE));
		// it stays hidden past the SDK's 10 s data refresh, which would show it again
		final long refreshed = System.currentTimeMillis() + 10500;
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
		db.addAdData(used);
		db.close();

		AdView ad = adView(startApp());
		settle(2000);
		assertEquals(View.GONE, ad.getVisibility());
		assertTrue(find(ad, AdBodyText.class).isEmpty());
		assertEquals(0, limit().mShowLitmitTimes);
	}

	private static AdView adView(MainScreen main) {
		return find(hosted(main).getWindow().getDecorView(), AdView.class).get(0);
	}

	private static AdLoadLimitElement limit() {
		AdShowLimitDBAdapter db = new AdShowLimitDBAdapter(RuntimeEnvironment.getApplication());
		AdLoadLimitElement e = db.getAdData(3);
		db.close();
		return e;
	}

	private void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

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
