/*
 * Robolectric tests that drive the car library tab as a user would: category header rows, brand
 * and level groups, series pages with paging and following, keyword search, and the series photo
 * grid and viewer. Helpers build each path step by step. categories taps a header row, series
 * continues through a brand group to a series, and tapFirstPhoto opens the photo grid and taps its
 * first cell. Each step waits for its list to load before tapping, then builds the activity the
 * previous one started through startNext. Row taps use performItemClick with header rows counted,
 * and touches and swipes go through dispatchTouchEvent so the real gesture handling runs.
 */
package com.evrotia.app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.app.util.Commond;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

/** The car library tab: browse, series "more", search, following, series photos. */
public class AutolibTest extends AppTestBase {

	private boolean loaded(final ListView list, final int rows) {
		// Counts rows of the wrapped adapter, so headers and footers are excluded. It gives false
		// after waitFor's bounded wait.
		return waitFor(() -> items(list) != null && items(list).getCount() == rows);
	}

	/* taps row pos (of the rows, not counting headers) */
	private void tapRow(AdapterView<?> list, int pos) {
		// For a ListView the wrapped adapter is used, so pos indexes real rows only.
		ListAdapter a = list instanceof ListView ? items((ListView) list) : (ListAdapter) list.getAdapter();
		int header = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		// ListView positions count header rows: with one header, row 0 is clicked at position 1,
		// while the id stays 0.
		list.performItemClick(a.getView(pos, null, list), pos + header, pos);
		idle();
	}

	/* taps the series or brand row pos inside group row g of a grouped list */
	private void tapInGroup(ListView groups, int g, int pos) {
		// The group row is built fresh from the adapter, not taken from the screen, and its nested
		// list is tapped directly.
		View row = items(groups).getView(g, null, groups);
		tapRow((ListView) row.findViewById(R.id.listBaseGroupItem), pos);
	}

	/* taps the list's "more" footer */
	private void more(ListView list) {
		// The last position of the unwrapped adapter is the footer, which holds the "more" button.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		click(footer.findViewById(R.id.roundButton));
	}

	private static String carName(ListView cars, int pos) {
		return ((TextView) items(cars).getView(pos, null, cars).findViewById(R.id.txtCarName)).getText().toString();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/* third tab, header row 品牌/价格/级别 → ContentAutolib 1 */
	private Activity categories(MainScreen main, int row) {
		click(main.findViewById(R.id.Activity3Layout));
		ActivityAutolib autolib = (ActivityAutolib) hosted(main);
		ListView cars = list(autolib, R.id.carListView);
		assertTrue(waitFor(() -> cars.getAdapter() != null)); // the header rows sit in the car list
		// Header row 0 of the car list holds the three-entry category list.
		ListView select = (ListView) cars.getAdapter().getView(0, null, cars).findViewById(R.id.selectListView);
		assertEquals(3, select.getAdapter().getCount());
		tapRow(select, row);
		return startNext(main);
	}

	/* brand group g → series of that brand → its series s (ContentAutolib 20) */
	private Activity series(MainScreen main, int g, int s) {
		Activity content = categories(main, 0);
		ListView brands = list(hosted(content), R.id.listBase);
		assertTrue(loaded(brands, 3));
		tapInGroup(brands, g, 0);
		Activity byBrand = startNext(content);
		ListView series = list(hosted(byBrand), R.id.listBase);
		assertTrue(waitFor(() -> items(series) != null));
		tapInGroup(series, s, 0);
		return startNext(byBrand);
	}

	@Test
	public void brandSeriesCarShowsTheCarAndAnExpandedSpecGroup() {
		MainScreen main = startApp();
		Activity seriesPage = series(main, 1, 0); // D 大众 → 一汽-大众 高尔夫
		ListView cars = list(hosted(seriesPage), R.id.listBase);
		assertTrue(loaded(cars, 3));
		tapRow(cars, 0);
		Activity carPage = startNext(seriesPage);
		final ExpandableListView specs = (ExpandableListView) hosted(carPage).findViewById(R.id.listBaseExpand);
		assertTrue(waitFor(() -> specs.getExpandableListAdapter() != null));
		View head = specs.getAdapter().getView(0, null, specs);
		assertEquals("高尔夫 1.4T 舒适型", ((TextView) head.findViewById(R.id.txtCarName)).getText().toString());
		final ExpandableListAdapter groups = specs.getExpandableListAdapter();
		assertEquals(15, groups.getGroupCount());
		specs.expandGroup(1);
		// Polled because the child text can arrive after the group expands.
		assertTrue(waitFor(() -> "1.4T 150马力 L4".equals(groups.getChild(1, 0))));
	}

	@Test
	public void moreOnTheSeriesPageAddsTheSecondPage() {
		MainScreen main = startApp();
		Activity series = series(main, 1, 0);
		ListView cars = list(hosted(series), R.id.listBase);
		assertTrue(loaded(cars, 3));
		more(cars);
		assertTrue(loaded(cars, 4));
		assertEquals("高尔夫 GTI", carName(cars, 3));
		// After the last page no footer remains; the refresh below brings back the first page and
		// its footer.
		assertEquals(0, cars.getFooterViewsCount());

		click(series.findViewById(R.id.btn_nav_refresh));
		assertTrue(loaded(cars, 3));
		assertEquals(1, cars.getFooterViewsCount());
	}

	@Test
	public void theSeriesPageFetchesItsSecondPageOnceUntilMoreIsTapped() {
		MainScreen main = startApp();
		String page2 = "autodata.example/Interface/ICarInfoSearch.ashx?t=32&sid=10&n=2";
		int before = StandInServer.asked(page2);
		ListView cars = list(hosted(series(main, 1, 0)), R.id.listBase); // 高尔夫: 4 cars, 3 a page
		assertTrue(loaded(cars, 3));
		settle(1500);
		// A difference of exactly 1 means the second page was asked for once during the 1.5 s
		// after the first page, not repeatedly.
		assertEquals(1, StandInServer.asked(page2) - before);
		more(cars);
		assertTrue(loaded(cars, 4));
	}

	@Test
	public void highlightedCarsPageOnAndARefreshGoesBackToTheFirstPage() {
		MainScreen main = startApp();
		click(main.findViewById(R.id.Activity3Layout));
		ListView cars = list(hosted(main), R.id.carListView);
		assertTrue(loaded(cars, 3));
		more(cars);
		assertTrue(loaded(cars, 6));
		// The same broadcast action the tab's receiver listens for, which resets the list to its
		// first page.
		main.sendBroadcast(new Intent("android.intent.action.ActivityAutolib"));
		assertTrue(loaded(cars, 3));
		assertEquals("高尔夫 1.4T 舒适型", carName(cars, 0));
	}

	@Test
	public void keywordSearchListsTheMatchingCarsAndAnEmptyKeywordCancels() {
		MainScreen main = startApp();
		click(main.findViewById(R.id.Activity3Layout));
		Activity autolib = hosted(main);
		final TextView box = (TextView) autolib.findViewById(R.id.searchstr);
		TextView submit = (TextView) autolib.findViewById(R.id.searchsubmit);
		assertTrue(waitFor(() -> "高尔夫".equals(box.getText().toString())));
		click(autolib.findViewById(R.id.btn_nav_search));

		// An empty keyword turns submit into cancel; cancelling starts nothing, hides the panel
		// and keeps the previous text.
		box.setText("");
		assertEquals("取消", submit.getText().toString());
		click(submit);
		assertNull(shadowOf((Activity) main).getNextStartedActivity());
		assertEquals(View.GONE, autolib.findViewById(R.id.search_panel).getVisibility());
		assertEquals("高尔夫", box.getText().toString());

		click(autolib.findViewById(R.id.btn_nav_search));
		box.setText("卡罗拉");
		click(submit);
		Activity results = startNext(main);
		ListView cars = list(hosted(results), R.id.listBase);
		assertTrue(loaded(cars, 1));
		assertEquals("卡罗拉 双擎 精英版", carName(cars, 0));
		tapRow(cars, 0);
		assertTrue(hosted(startNext(results)) instanceof ActivityAutolibCarContent);
	}

	/* a swipe of dx pixels over activity a */
	private static void fling(Activity a, float dx) {
		long t = SystemClock.uptimeMillis();
		// A left swipe starts at 300 and a right swipe at 20, so both stay on screen: dx -260 runs
		// from 300 to 40.
		float x = dx < 0 ? 300 : 20;
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
		// One move at the midpoint gives the gesture detector a path and speed between down and
		// up.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, 200, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, 200, 0));
	}

	@Test
	public void swipeToLevelsAndFollowingAFourthSeriesIsRefused() {
		MainScreen main = startApp();
		Activity content = categories(main, 0);
		fling(content, -260);
		// Two left swipes move two pages along, to the level list.
		fling(content, -260);
		idle();
		assertTrue(hosted(content) instanceof ActivityAutolibLevel);
		ListView levels = list(hosted(content), R.id.listBase);
		assertTrue(loaded(levels, 3));
		// 紧凑型车: 高尔夫, 卡罗拉; 中型车: 奥迪A4L; SUV: 途观
		int[][] follow = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 2, 0 } };
		for (int i = 0; i < follow.length; i++) {
			tapRow(levels, follow[i][0]);
			Activity byLevel = startNext(content);
			ListView series = list(hosted(byLevel), R.id.listBase);
			assertTrue(waitFor(() -> items(series) != null));
			tapInGroup(series, follow[i][1], 0);
			Activity seriesPage = startNext(byLevel);
			assertTrue(waitFor(() -> items(list(hosted(seriesPage), R.id.listBase)) != null));
			ShadowToast.reset();
			click(seriesPage.findViewById(R.id.btn_attention));
			// The first three follows succeed and the fourth shows no success toast.
			assertEquals(i < 3, ShadowToast.showedToast("关注成功"));
		}
		assertTrue(ShadowToast.showedToast("您的关注车系已满3个，请先进入“我的关注”进行管理"));
		// Exactly three series are stored as followed, so the refused one was not added.
		assertEquals(3, Commond.getFocus(main, 1).size());
	}

	@Test
	public void aSeriesWithoutPhotosOfATypeShowsTheNoDataView() {
		MainScreen main = startApp();
		Activity seriesPage = series(main, 1, 1); // 途观: photos of types 1 and 2 only
		final View image = hosted(seriesPage).findViewById(R.id.layoutImage);
		assertTrue(waitFor(() -> image.getTag() != null));
		click(image);
		final Activity photos = startNext(seriesPage);
		AdapterView<?> strip = (AdapterView<?>) photos.findViewById(R.id.channellist_grid_1);
		// Position 2 of the strip is a photo type this series has none of.
		strip.performItemClick(strip.getChildAt(2), 2, 2);
		// Passes once the grid view is gone from the hosted page, replaced by the no-data view.
		assertTrue(waitFor(() -> hosted(photos).findViewById(R.id.mygrdBase) == null));
	}

	/* a finger's tap on the middle of cell, as the grid lays it out */
	private void touch(AdapterView<?> grid, View cell) {
		tap(grid, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
		// Advances the main looper clock 500 ms so callbacks the tap posts with a delay run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void theSeriesPhotoGridShowsItsCellsAndACellOpensTheFlipperAtThatPhoto() {
		MainScreen main = startApp();
		Activity seriesPage = series(main, 1, 0); // 高尔夫: 外观 has 4 photos, 3 a page
		final View image = hosted(seriesPage).findViewById(R.id.layoutImage);
		assertTrue(waitFor(() -> image.getTag() != null));
		click(image);
		Activity photos = startNext(seriesPage);
		final AdapterView<?> grid = (AdapterView<?>) hosted(photos).findViewById(R.id.mygrdBase);
		// Three cells, because the first page holds three of the four photos.
		assertTrue(waitFor(() -> grid.getChildCount() == 3));
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, grid.getChildAt(i).getVisibility());
			assertTrue(grid.getChildAt(i).getHeight() > 0);
		}
		touch(grid, grid.getChildAt(1));
		assertNotNull(shadowOf(photos).peekNextStartedActivity());
		Activity viewer = startNext(photos);
		final ViewFlipper flipper = (ViewFlipper) hosted(viewer).findViewById(R.id.flipPhoto);
		assertTrue(waitFor(() -> flipper.getChildCount() == 4));
		// Cell 1 was tapped, so the flipper starts on child 1 and the title counts from one:
		// (2/4).
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("(2/4)", ((TextView) viewer.findViewById(R.id.title_text)).getText().toString());
	}

	/* 高尔夫's photo grid (4 photos, 3 a page): its first page loaded, its first cell tapped */
	private Activity tapFirstPhoto(MainScreen main) {
		Activity seriesPage = series(main, 1, 0);
		final View image = hosted(seriesPage).findViewById(R.id.layoutImage);
		assertTrue(waitFor(() -> image.getTag() != null));
		click(image);
		Activity photos = startNext(seriesPage);
		final AdapterView<?> grid = (AdapterView<?>) hosted(photos).findViewById(R.id.mygrdBase);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3));
		tapRow(grid, 0);
		return photos;
	}

	@Test
	public void aPhotoPageThatFailsLeavesThePhotosBeforeItShown() {
		MainScreen main = startApp();
		Activity photos = tapFirstPhoto(main);
		// the viewer's second page comes back as no photo list
		Commond.hm.put(shadowOf(photos).peekNextStartedActivity().getStringExtra("urlToGo") + "&n=2", "busy");
		Activity viewer = startNext(photos);
		final ViewFlipper flipper = (ViewFlipper) hosted(viewer).findViewById(R.id.flipPhoto);
		assertTrue(waitFor(() -> flipper.getChildCount() == 3));
	}

	@Test
	public void aSwipedPhotoIsTheOneDownloaded() {
		// Downloads need mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainScreen main = startApp();
		Activity photos = tapFirstPhoto(main);
		Activity viewer = startNext(photos);
		final ViewFlipper flipper = (ViewFlipper) hosted(viewer).findViewById(R.id.flipPhoto);
		assertTrue(waitFor(() -> flipper.getChildCount() == 4));
		fling(hosted(viewer), -200);
		// A left swipe from the first photo moves to child 1.
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("(2/4)", ((TextView) viewer.findViewById(R.id.title_text)).getText().toString());
		final File saved = new File(Environment.getExternalStorageDirectory(), "GOAuto/侧面.jpg");
		// Any earlier file is deleted, so its existence afterwards shows this download wrote it.
		saved.delete();
		click(viewer.findViewById(R.id.btn_download));
		assertTrue(waitFor(() -> saved.exists()));
	}
}
