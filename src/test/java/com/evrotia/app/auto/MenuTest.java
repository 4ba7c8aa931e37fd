/*
 * Exercises the options-menu jobs and the background work that MainScreen runs. Settings covers
 * font size, offline mode, clearing the cache and push. Feedback checks its fields in order. For
 * the offline download, MainScreen asks for ServiceOfflineDownload, and the test builds that
 * service itself from the recorded intent. The download reports through a notification under one
 * fixed id, and the report push uses id 0. Tests that take the network away or slow the responses
 * restore Commond.NETTYPE and the delay in finally blocks.
 */
package com.evrotia.app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.util.Commond;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** The options menu's jobs (settings, feedback, offline download) and the jobs MainScreen runs in the background. */
public class MenuTest extends AppTestBase {

	/* menu item → the ActivityContentBase it opens → the child it hosts */
	private Activity openFromMenu(MainScreen main, int item) {
		// Menu items open an ActivityContentBase frame, and the job itself is the child that the
		// frame hosts.
		shadowOf((Activity) main).clickMenuItem(item);
		return hosted(startNext(main));
	}

	/* taps the first plain article row of the news tab's list; returns the article page the frame hosts */
	private Activity openArticle(MainScreen main) {
		final ListView list = (ListView) hosted(hosted(main)).findViewById(R.id.listBase);
		// Waits for more than two rows, so that at least one plain article row follows any leading
		// special rows.
		assertTrue(waitFor(() -> list.getAdapter().getCount() > 2));
		for (int i = 0;; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row's tag is its NewsItem. Rows with id 0 and live items are skipped, and the
			// first row that is neither is opened.
			NewsItemPage.NewsItem item = (NewsItemPage.NewsItem) row.getTag();
			if (item.getId() > 0 && !item.getIsLive()) {
				list.performItemClick(row, i, i);
				idle();
				return hosted(startNext(main));
			}
		}
	}

	/* the first paragraph the article page has laid out */
	private TextView paragraph(final Activity article) {
		final ViewGroup body = (ViewGroup) article.findViewById(R.id.layoutContext);
		// The article lays out its paragraphs after its content loads, so the check waits for a
		// TextView to be the first child of the body.
		assertTrue(waitFor(() -> body.getChildAt(0) instanceof TextView));
		return (TextView) body.getChildAt(0);
	}

	@Test
	public void settingsSetTheArticleFontSizeTurnOfflineOffAndClearTheCache() {
		MainScreen main = startApp();
		ActivitySetting settings = (ActivitySetting) openFromMenu(main, 1);
		ListView prefs = settings.getListView();
		// Preference rows are clicked by position: 0 is push, 1 is offline mode, 2 is font size
		// and 3 is clear cache.
		prefs.performItemClick(null, 2, 2);
		idle();
		// Item 0 of the font dialog is the large size, which the summary then reports.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals("当前:大", settings.findPreference("setting_font_key").getSummary());

		// offline mode "off" stops the download
		prefs.performItemClick(null, 1, 1);
		idle();
		// Item 2 of the offline-mode dialog turns offline download off.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		idle();
		assertEquals("当前:关闭离线下载", settings.findPreference("setting_update_key").getSummary());
		// No service controller was built in this test, so null makes the check read only the
		// recorded stop intent.
		assertServiceStopped(main, null);

		prefs.performItemClick(null, 3, 3);
		// The cache is cleared off the main thread, and the success toast appears when that work
		// ends.
		assertTrue(waitFor(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(settings.findPreference("setting_clear_key").getSummary().toString().startsWith("清除缓存中临时文件"));

		// The large setting is expected as 20 sp. applyDimension turns that into pixels with the
		// same display metrics the TextView uses, so the two compare within 0.01.
		float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, main.getResources().getDisplayMetrics());
		assertEquals(large, paragraph(openArticle(main)).getTextSize(), 0.01);
	}

	@Test
	public void aNewWeatherCityShowsItsForecastAndOnReturnTheNewsTabChip() {
		MainScreen main = startApp();
		Activity sub = hosted(main);
		// The news tab's weather chip is filled asynchronously and starts with the current city's
		// name.
		assertTrue(waitFor(() -> text(sub, R.id.weather_text).startsWith("北京")));
		click(sub.findViewById(R.id.weather_layout));
		Activity frame = startNext(main);
		final Activity weather = hosted(frame);
		assertTrue(waitFor(() -> "适宜".equals(text(weather, R.id.txtCarIndex))));
		assertEquals("北京", text(weather, R.id.txtCity));

		click(weather.findViewById(R.id.imgSetting));
		pickCity(frame, weather, "广州");
		// The forecast is reloaded for the new city, so the city and its car index change
		// together.
		assertTrue(waitFor(() -> "广州".equals(text(weather, R.id.txtCity)) && "不宜".equals(text(weather, R.id.txtCarIndex))));
		assertEquals("20℃~28℃", text(weather, R.id.txtSecondTemperature));

		// back: the news tab reloads its chip for the new city
		weather.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		backTo(main);
		// On resume, the news tab reloads the chip for the city picked on the weather screen.
		assertTrue(waitFor(() -> text(sub, R.id.weather_text).startsWith("广州")));
	}

	private static final int OFFLINE_NOTICE = 19172439;

	/* menu item 3; the host runs the service MainScreen starts */
	private ServiceController<ServiceOfflineDownload> startOffline(MainScreen main) {
		shadowOf((Activity) main).clickMenuItem(3);
		idle();
		// Robolectric only records the intent of a started service, so the test builds the service
		// from that intent and runs onCreate and onStartCommand itself.
		Intent start = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(ServiceOfflineDownload.class.getName(), start.getComponent().getClassName());
		// startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(ServiceOfflineDownload.class, start).create().startCommand(0, 1);
	}

	private static Notification notice(Activity a, int id) {
		// Returns null when no notification is posted under id, which the tests use to check that
		// a notice was cancelled or never raised.
		return shadowOf(a.getSystemService(NotificationManager.class)).getNotification(id);
	}

	/* MainScreen stopped the service; the host then destroys it */
	private void assertServiceStopped(MainScreen main, ServiceController<ServiceOfflineDownload> service) {
		// The stop request comes from MainScreen. Destroying the controller then plays the part of
		// the host tearing the service down.
		Intent stop = shadowOf(main.getApplication()).getNextStoppedService();
		assertEquals(ServiceOfflineDownload.class.getName(), stop.getComponent().getClassName());
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void offlineDownloadFromTheMenuMakesAnArticleReadableWithTheNetworkOff() {
		MainScreen main = startApp();
		ServiceController<ServiceOfflineDownload> service = startOffline(main);
		// finished: the service's poll shows the done notice and tells MainScreen, which stops it
		assertTrue(waitFor(() -> notice(main, OFFLINE_NOTICE).icon == R.drawable.icon_download_finish));
		assertEquals("成功下载导航栏目的离线新闻", notice(main, OFFLINE_NOTICE).extras.getString(Notification.EXTRA_TITLE));
		assertServiceStopped(main, service);

		int net = Commond.NETTYPE;
		// With NETTYPE 0 and the proxy port property changed, the article must come from what the
		// download cached.
		Commond.NETTYPE = 0;
		System.setProperty("http.proxyPort", "1");
		try {
			final Activity article = openArticle(main);
			assertTrue(waitFor(() -> text(article, R.id.txtTitle).length() > 0));
			paragraph(article);
		} finally {
			Commond.NETTYPE = net;
			// The finally block restores the network flag and calls StandInServer.start(), so
			// tests that run later are not left offline.
			StandInServer.start();
		}
	}

	@Test
	public void afterAnOfflineDownloadAChannelNeverOpenedOnlineListsItsRowsWithTheNetworkOff() {
		MainScreen main = startApp();
		ServiceController<ServiceOfflineDownload> service = startOffline(main);
		assertTrue(waitFor(() -> notice(main, OFFLINE_NOTICE).icon == R.drawable.icon_download_finish));
		assertServiceStopped(main, service);

		int net = Commond.NETTYPE;
		Commond.NETTYPE = 0;
		System.setProperty("http.proxyPort", "1");
		try {
			// 新车, the strip's second channel, was not opened while online
			Activity sub = hosted(main);
			GridView strip = (GridView) sub.findViewById(R.id.channellist_grid_1);
			strip.performItemClick(strip.getChildAt(1), 1, 1);
			idle();
			final ListView list = (ListView) hosted(sub).findViewById(R.id.listBase);
			assertTrue(waitFor(() -> list.getAdapter() != null && rowOf(list, "年度MPV新车盘点") > 0));
			assertTrue(rowOf(list, "途观L新款到店实拍") > 0);
			final View tip = hosted(sub).findViewById(R.id.offlinetips);
			// offlinetips becomes visible when the channel is showing cached rows.
			assertTrue(waitFor(() -> tip.getVisibility() == View.VISIBLE));
			int i = rowOf(list, "年度MPV新车盘点");
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			idle();
			final Activity article = hosted(startNext(main));
			assertTrue(waitFor(() -> "年度MPV新车盘点".equals(text(article, R.id.txtTitle))));
			// The paragraph must be the cached body of the chosen article, and it is compared
			// after trimming.
			assertEquals("今年MPV市场很热闹。", paragraph(article).getText().toString().trim());
		} finally {
			Commond.NETTYPE = net;
			StandInServer.start();
		}
	}

	@Test
	public void theProgressNoticeOpensTheOfflinePageWhoseButtonCancelsTheDownload() {
		MainScreen main = startApp();
		// The delay keeps the download running long enough for the progress notice to be read and
		// for the cancel to come before it ends.
		StandInServer.setDelay(400);
		try {
			ServiceController<ServiceOfflineDownload> service = startOffline(main);
			assertTrue(waitFor(() -> notice(main, OFFLINE_NOTICE) != null));
			Notification progress = notice(main, OFFLINE_NOTICE);
			// While the download runs, the notice uses icon_download, and its tap intent opens
			// ActivityOffline.
			assertEquals(R.drawable.icon_download, progress.icon);
			Intent tap = shadowOf(progress.contentIntent).getSavedIntent();
			Activity page = Robolectric.buildActivity(ActivityOffline.class, tap).setup().get();
			assertTrue(text(page, R.id.down_tv).startsWith("正在"));

			// The cancel button removes the notice and asks MainScreen to stop the service.
			click(page.findViewById(R.id.offlinebtn));
			assertNull(notice(main, OFFLINE_NOTICE));
			assertServiceStopped(main, service);
			// the task stops at its next article: the progress stays short of the total
			settle(1000);
			// The progress is read twice, 1.5 s apart. If the task stopped, the stored value
			// cannot change between the two reads.
			String left = Commond.getCacheStr(main, " OffLine_Str");
			settle(1500);
			assertEquals(left, Commond.getCacheStr(main, " OffLine_Str"));
			// The value is split on '|'. Fields 1 and 2 hold the progress count and the total, so
			// a value such as "x|3|10" shows a download that stopped before its end.
			String[] p = left.split("\\|");
			assertNotEquals(p[1], p[2]);
		} finally {
			StandInServer.setDelay(0);
		}
	}

	@Test
	public void aNewReportIdRaisesOneNoticeThatOpensTheArticleAndTheSameIdNone() {
		MainScreen main = startApp();
		// The report poll raises its notice under id 0 shortly after the app starts.
		assertTrue(waitFor(() -> notice(main, 0) != null));
		Notification push = notice(main, 0);
		assertTrue(push.extras.getString(Notification.EXTRA_TITLE).startsWith("热讯"));

		Intent tap = shadowOf(push.contentIntent).getSavedIntent();
		// The notice's tap intent carries pageSt 17, and ActivityContentComment reads it to open
		// the article.
		assertEquals(17, tap.getIntExtra("pageSt", 0));
		final Activity article = hosted(Robolectric.buildActivity(ActivityContentComment.class, tap).setup().get());
		assertTrue(waitFor(() -> text(article, R.id.txtTitle).length() > 0));
		// Opening the reported article cancels its notice.
		assertNull(notice(main, 0));

		// the next poll gets the same report: no notice
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		idle();
		assertNull(notice(main, 0));
	}

	@Test
	public void losingTheNetworkMidwayStopsTheDownloadWithANotice() {
		MainScreen main = startApp();
		StandInServer.setDelay(400);
		int net = Commond.NETTYPE;
		try {
			ServiceController<ServiceOfflineDownload> service = startOffline(main);
			assertTrue(waitFor(() -> notice(main, OFFLINE_NOTICE) != null));
			ConnectivityManager cm = main.getSystemService(ConnectivityManager.class);
			// Both mobile and Wi-Fi are marked disconnected, so the connectivity check finds no
			// network of either type.
			for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
				shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
						true, NetworkInfo.State.DISCONNECTED));
			}
			// The broadcast makes the app's connectivity receiver react to the change that the
			// shadow now reports.
			main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle();
			// The download stops with a notice text about the network change, and MainScreen stops
			// the service.
			assertEquals("由于网络切换导致离线新闻下载停止。",
					notice(main, OFFLINE_NOTICE).extras.getString(Notification.EXTRA_TEXT));
			assertServiceStopped(main, service);
		} finally {
			StandInServer.setDelay(0);
			Commond.NETTYPE = net;
		}
	}

	@Test
	public void pushSwitchedOffInSettingsPollsNoMoreAndOnAgainPollsAtOnce() {
		MainScreen main = startApp();
		assertTrue(waitFor(() -> notice(main, 0) != null));
		main.getSystemService(NotificationManager.class).cancelAll();
		ActivitySetting settings = (ActivitySetting) openFromMenu(main, 1);
		// Position 0 toggles push: this click turns polling off, and the second click further down
		// turns it back on.
		settings.getListView().performItemClick(null, 0, 0);
		idle();
		// a report the app has not seen yet would be pushed, but polling is off
		main.getSharedPreferences("prefsSetting", 0).edit().clear().commit();
		// Ten minutes of looper time would cover more than one poll, yet none raises a notice
		// while push is off.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		idle();
		assertNull(notice(main, 0));

		settings.getListView().performItemClick(null, 0, 0);
		// Switching push back on polls at once, so the notice appears without any wait for the
		// poll period.
		assertTrue(waitFor(() -> notice(main, 0) != null));
	}

	@Test
	public void feedbackRefusesEmptyContentAndThanksAFullOne() {
		MainScreen main = startApp();
		Activity feedback = openFromMenu(main, 2);
		// Feedback checks the content first and the phone second, and each missing field gets its
		// own toast.
		click(feedback.findViewById(R.id.btnSubmit));
		assertEquals("意见内容不能为空!", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.etFeedbackContent)).setText("希望增加车型对比功能");
		click(feedback.findViewById(R.id.btnSubmit));
		assertEquals("联系电话不能为空!", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.etFeedbackPhone)).setText("13800138000");
		submit(feedback.findViewById(R.id.btnSubmit), "发表成功，非常感谢");
	}
}
