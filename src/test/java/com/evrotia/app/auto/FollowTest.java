/*
 * Exercises the follow tab, which is MainScreen's fifth tab. It covers the alert shown with
 * nothing followed, the news lists of followed series and types, bookmarks, and the settings
 * screen. Settings open in a frame through settings(). Pickers started from there send their
 * results back with deliverResult, using the request code read before startNext takes the intent.
 * back() leaves a frame so that MainScreen's hosted screens restart and reload what the settings
 * saved. Some tests fill the followed series straight through Commond.addFocusSeries before
 * opening the tab.
 */
package com.evrotia.app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.entity.NewsItemPage.NewsItem;
import com.evrotia.app.util.Commond;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The follow tab: news of followed series and types, bookmarks, profile and follow settings. */
public class FollowTest extends AppTestBase {

	private ActivityFollow followTab(MainScreen main) {
		click(main.findViewById(R.id.Activity5Layout));
		return (ActivityFollow) hosted(main);
	}

	/* the settings button → ContentBase 51 */
	private Activity settings(MainScreen main, ActivityFollow follow) {
		// The settings button starts an ActivityContentBase frame, and the settings screen is the
		// child it hosts.
		click(follow.findViewById(R.id.btn_nav_setting));
		return startNext(main);
	}

	/* taps a tab of the follow screen's strip */
	private void tab(ActivityFollow follow, int pos) {
		GridView strip = (GridView) follow.findViewById(R.id.channellist_grid_1);
		strip.performItemClick(strip.getChildAt(pos), pos, pos);
		idle();
	}

	/* the frame is left (back) and MainScreen shows again: its hosted screens restart */
	private void back(Activity frame, MainScreen main) {
		frame.finish();
		backTo(main);
	}

	private static void tapRow(ListView list, int pos) {
		// Header views occupy the first positions, so row pos of the data is at pos + headers.
		// With one header, pos 0 is clicked at position 1, with id 0.
		int at = pos + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(at, null, list), at, pos);
	}

	/**
	 * Joins the titles of NewsItem rows, each followed by '|'. Rows that hold no NewsItem or have
	 * a blank title are skipped, and an empty list gives "".
	 */
	private static String titles(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof NewsItem && !Commond.isNullOrBlank(((NewsItem) item).getTitle())) { // not the focus row
				s.append(((NewsItem) item).getTitle()).append('|');
			}
		}
		return s.toString();
	}

	@Test
	public void noFollowGivesTheAlertAndASeriesAddedThroughTheCarLibraryListsOnlyItsNews() {
		MainScreen main = startApp();
		ActivityFollow follow = followTab(main);
		// With nothing followed, the follow screen shows its alert layout with the alert_nofocus
		// text.
		assertEquals(View.VISIBLE, follow.findViewById(R.id.layoutAlert).getVisibility());
		assertEquals(main.getString(R.string.alert_nofocus), text(follow, R.id.txtAlert));

		Activity frame = settings(main, follow);
		Activity setting = hosted(frame);
		// The settings screen counts down from three series slots.
		assertEquals("你还可以添加3个车系", text(setting, R.id.txtFocusSeries));
		click(setting.findViewById(R.id.layoutFocusSeries));
		Activity library = startNext(frame);
		ListView brands = (ListView) hosted(library).findViewById(R.id.listBase);
		// The car library groups brands by initial, and each group row holds its own inner list of
		// brands.
		assertTrue(waitFor(() -> items(brands).getCount() == 3));
		View brand = items(brands).getView(1, null, brands); // D 大众
		// The brand sits in the group's nested list, so the tap goes to that inner ListView and
		// not to the outer one.
		tapRow((ListView) brand.findViewById(R.id.listBaseGroupItem), 0);
		Activity byBrand = startNext(library);
		ListView groups = (ListView) hosted(byBrand).findViewById(R.id.listBase);
		// The brand's page groups its series by manufacturer, and group 1 holds the series used
		// here.
		assertTrue(waitFor(() -> items(groups).getCount() == 2));
		View factory = items(groups).getView(1, null, groups); // 上汽大众: 途观
		tapRow((ListView) factory.findViewById(R.id.listBaseGroupItem), 0);
		Activity seriesPage = startNext(byBrand);
		assertTrue(waitFor(() -> items((ListView) hosted(seriesPage).findViewById(R.id.listBase)) != null));
		// Following the series shows a toast and returns to the settings frame, which the next
		// startNext picks up.
		click(seriesPage.findViewById(R.id.btn_attention));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		// back to the settings, which list the series
		Activity frame2 = startNext(seriesPage);
		Activity setting2 = hosted(frame2);
		ListView series = (ListView) setting2.findViewById(R.id.listFocusSeries);
		assertTrue(waitFor(() -> series.getAdapter() != null && series.getAdapter().getCount() == 1));
		assertEquals("途观", ((TextView) series.getAdapter().getView(0, null, series).findViewById(R.id.txtSeriesName)).getText().toString());
		// One series is now followed, so two of the three slots remain.
		assertEquals("你还可以添加2个车系", text(setting2, R.id.txtFocusSeries));

		back(frame2, main);
		// After the return, the alert is hidden, and the title names the followed series.
		assertEquals(View.GONE, follow.findViewById(R.id.layoutAlert).getVisibility());
		assertEquals("途观", text(follow, R.id.txtFollowTitle));
		ListView news = (ListView) hosted(follow).findViewById(R.id.listBase);
		// Only the followed series' article is listed, which shows that the news request is
		// filtered by it.
		assertTrue(waitFor(() -> "途观L新款到店实拍|".equals(titles(news))));
	}

	@Test
	public void aBookmarkedArticleIsListedInTheCollectTabAndOpens() {
		MainScreen main = startApp();
		ListView list = (ListView) hosted(hosted(main)).findViewById(R.id.listBase);
		assertTrue(waitFor(() -> titles(list).contains("卡罗拉双擎试驾评测")));
		// Every row whose NewsItem has this title is clicked, so each matching position opens the
		// article.
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof NewsItem && "卡罗拉双擎试驾评测".equals(((NewsItem) item).getTitle())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		Activity frame = startNext(main);
		assertTrue(waitFor(() -> "卡罗拉双擎试驾评测".equals(text(hosted(frame), R.id.txtTitle))));
		// The collect button bookmarks the article that the frame shows.
		click(frame.findViewById(R.id.btn_collect));

		ActivityFollow follow = followTab(main);
		// Strip position 2 is the bookmarks tab, which hosts ActivityFollowCollect.
		tab(follow, 2);
		ListView collect = (ListView) hosted(follow).findViewById(R.id.listBase);
		assertTrue(hosted(follow) instanceof ActivityFollowCollect);
		assertTrue(waitFor(() -> collect.getAdapter() != null && collect.getAdapter().getCount() == 1));
		// the tab tapped again replaces its list; only the new one takes the reload broadcast
		tab(follow, 2);
		// Counts the registered ActivityFollowCollect.MyReceiver instances. The list that was
		// replaced must have unregistered its receiver, so exactly one remains.
		int lists = 0;
		for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			lists += r.getBroadcastReceiver() instanceof ActivityFollowCollect.MyReceiver ? 1 : 0;
		}
		assertEquals(1, lists);
		View row = collect.getAdapter().getView(0, null, collect);
		assertEquals("卡罗拉双擎试驾评测", ((TextView) row.findViewById(R.id.txtBaseItemTitle)).getText().toString());
		collect.performItemClick(row, 0, 0);
		Activity article = hosted(startNext(main));
		assertTrue(waitFor(() -> "卡罗拉双擎试驾评测".equals(text(article, R.id.txtTitle))));
	}

	@Test
	public void nameSexCityAndCarSetInSettingsShowOnReturn() {
		MainScreen main = startApp();
		ActivityFollow follow = followTab(main);
		Activity frame = settings(main, follow);
		Activity setting = hosted(frame);

		click(setting.findViewById(R.id.txtMyName));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etMyName)).setText("张三");
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		click(setting.findViewById(R.id.txtMySex));
		// Item 1 of the sex dialog is the choice that later reads "女".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();

		click(setting.findViewById(R.id.txtMyCity));
		pickCity(frame, setting, "广州");

		click(setting.findViewById(R.id.layoutRight));
		// The request code is read with peek before startNext takes the started intent, and
		// deliverResult needs it to route the picker's result.
		int request = shadowOf(frame).peekNextStartedActivityForResult().requestCode;
		Activity picker = startNext(frame);
		Activity search = hosted(picker);
		click(search.findViewById(R.id.btnSearch));
		// An empty car name is refused with a toast before any search runs.
		assertEquals("请输入座驾", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.etMyCar)).setText("高尔夫");
		click(search.findViewById(R.id.btnSearch));
		// The count label shows how many models the search found, which is three for this name.
		assertTrue(waitFor(() -> "3个车型".equals(text(search, R.id.txtCarCount))));
		tapRow((ListView) search.findViewById(R.id.listBase), 0);
		deliverResult(frame, setting, request, picker);
		assertEquals("高尔夫 1.4T 舒适型", text(setting, R.id.txtMyCar));

		back(frame, main);
		// Reopening the settings after the restart shows that every choice was saved and not only
		// held by the screen that set them.
		Activity again = hosted(settings(main, follow));
		assertEquals("张三", text(again, R.id.txtMyName));
		assertEquals("女", text(again, R.id.txtMySex));
		assertEquals("广州", text(again, R.id.txtMyCity));
		assertEquals("高尔夫 1.4T 舒适型", text(again, R.id.txtMyCar));
	}

	@Test
	public void twoPickedTypesAreSavedAndTheTypesTabListsTheirNews() {
		MainScreen main = startApp();
		ActivityFollow follow = followTab(main);
		Activity frame = settings(main, follow);
		Activity setting = hosted(frame);
		click(setting.findViewById(R.id.layoutFocusType));
		int request = shadowOf(frame).peekNextStartedActivityForResult().requestCode;
		Activity picker = startNext(frame);
		Activity types = hosted(picker);
		ViewGroup tags = (ViewGroup) types.findViewById(R.id.layoutMy);
		// The type picker adds one tag view per type, and the data gives three.
		assertTrue(waitFor(() -> tags.getChildCount() == 3));
		click(tags.getChildAt(0).findViewById(R.id.chkFollowType)); // SUV
		click(tags.getChildAt(1).findViewById(R.id.chkFollowType)); // MPV
		click(types.findViewById(R.id.btnSubmit));
		deliverResult(frame, setting, request, picker);
		// The picked types are saved in the order they were ticked, and the settings text joins
		// them with commas.
		assertEquals(Arrays.asList("SUV", "MPV"), Commond.getFollowType(main));
		assertEquals("SUV,MPV", text(setting, R.id.txtFocusType));

		back(frame, main);
		// Strip position 1 is the types tab, whose title and news follow the saved types.
		tab(follow, 1);
		assertEquals("SUV,MPV", text(follow, R.id.txtFollowTitle));
		ListView news = (ListView) hosted(follow).findViewById(R.id.listBase);
		// Only articles of the two types are listed, in the order the response gives them.
		assertTrue(waitFor(() -> "途观L新款到店实拍|新能源SUV市场观察|年度MPV新车盘点|".equals(titles(news))));
	}

	@Test
	public void atThreeFollowedSeriesTheAddRowHidesAndTheSeriesTabAsksForAllThree() {
		MainScreen main = startApp();
		// Saving three series directly fills every slot before the tab is opened.
		Commond.addFocusSeries(main, 10, "高尔夫");
		Commond.addFocusSeries(main, 11, "途观");
		Commond.addFocusSeries(main, 12, "卡罗拉");
		ActivityFollow follow = followTab(main);
		// The follow title joins the series names in the order they were added.
		assertEquals("高尔夫,途观,卡罗拉", text(follow, R.id.txtFollowTitle));
		ListView news = (ListView) hosted(follow).findViewById(R.id.listBase);
		// Only two of the three series have articles in the data, so only their two titles appear.
		assertTrue(waitFor(() -> "途观L新款到店实拍|卡罗拉双擎试驾评测|".equals(titles(news))));

		Activity setting = hosted(settings(main, follow));
		ListView series = (ListView) setting.findViewById(R.id.listFocusSeries);
		assertTrue(waitFor(() -> series.getAdapter() != null && series.getAdapter().getCount() == 3));
		// At three followed series, the row for adding a series is hidden.
		assertEquals(View.GONE, setting.findViewById(R.id.layoutFocusSeries).getVisibility());
	}
}
