package com.evrotia.app.auto;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ComponentCaller;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.entity.NewsItemPage.NewsItem;
import com.evrotia.app.util.Commond;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Starts the app as the launcher does (Welcome, its 2 s splash, then the started MainScreen)
 * with the stand-in server up and the JVM proxy pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startServer() {
		StandInServer.start();
		Commond.hm.clear();
	}

	/* Welcome → 2 s → the activity it starts */
	protected MainScreen startApp() {
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		return (MainScreen) startNext(welcome);
	}

	/* builds and resumes the activity that the given one started */
	protected Activity startNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		Activity started = Robolectric.buildActivity(classOf(next), next).setup().get();
		idle();
		return started;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/*
	 * The host's part when a started activity has finished with a result: the framework hands it
	 * to the activity that asked, through the top activity by the asking child's id when it is
	 * hosted (sdk 35's six-argument dispatchActivityResult, which ActivityGroup overrides).
	 */
	protected void deliverResult(Activity top, Activity requester, int requestCode, Activity finished) {
		ReflectionHelpers.callInstanceMethod(Activity.class, top, "dispatchActivityResult",
				ClassParameter.from(String.class, requester == top ? null : ReflectionHelpers.getField(requester, "mEmbeddedID")),
				ClassParameter.from(int.class, requestCode),
				ClassParameter.from(int.class, shadowOf(finished).getResultCode()),
				ClassParameter.from(Intent.class, shadowOf(finished).getResultIntent()),
				ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		idle();
	}

	/* the city picker that frame started for asker: taps city there, and the result goes back */
	protected void pickCity(Activity frame, Activity asker, String city) {
		int request = shadowOf(frame).peekNextStartedActivityForResult().requestCode;
		Activity picker = startNext(frame);
		final View cities = hosted(picker).findViewById(R.id.listBaseExpand);
		assertTrue(waitFor(() -> {
			((ExpandableListView) cities).expandGroup(0);
			return find(cities, city) != null;
		}));
		click(find(cities, city));
		deliverResult(frame, asker, request, picker);
	}

	/* the host's part when the activity above has finished: the one below comes back to the front */
	protected void backTo(Activity below) {
		Instrumentation host = ReflectionHelpers.getField(below, "mInstrumentation");
		host.callActivityOnPause(below);
		host.callActivityOnStop(below);
		host.callActivityOnRestart(below);
		host.callActivityOnStart(below);
		host.callActivityOnResume(below);
		idle();
	}

	/* the root views of the app's windows, in the order they were added */
	protected static List<View> windows() {
		List<View> roots = new ArrayList<View>();
		for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
			roots.add(WindowManagerGlobal.getInstance().getRootView(name));
		}
		return roots;
	}

	/* the child a group hosts now */
	protected static Activity hosted(Activity group) {
		return ((android.app.ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
	}

	/* taps row pos of a list or grid once it has loaded */
	protected void tapItem(final AdapterView<?> list, final int pos) {
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos));
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle();
	}

	/* the rows a list shows, without its header and footer */
	protected static ListAdapter items(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/* the list row whose news item has the title (-1 = none) */
	protected static int rowOf(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof NewsItem && title.equals(((NewsItem) item).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	/* a finger's tap (down and up) at x, y of view */
	protected void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/* the first view under root showing text */
	protected static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected void click(View view) {
		view.performClick();
		idle();
	}

	/* taps a form's submit while the stand-in is slow: the screen stays free until the reply shows */
	protected void submit(View button, String reply) {
		ShadowToast.reset();
		StandInServer.setDelay(500);
		try {
			click(button);
			assertNull(ShadowToast.getTextOfLatestToast());
		} finally {
			StandInServer.setDelay(0);
		}
		assertTrue(waitFor(() -> reply.equals(ShadowToast.getTextOfLatestToast())));
	}

	/* runs the main looper a little, letting background tasks post back */
	protected void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
	}

	/* waits (bounded) until the condition holds, running the main looper meanwhile */
	protected boolean waitFor(Callable<Boolean> condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return true;
				}
			} catch (Exception e) {
				// not yet
			}
			sleep(50);
		}
		return false;
	}

	/* lets the app run for a while: lists load, images arrive */
	protected void settle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(50);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
