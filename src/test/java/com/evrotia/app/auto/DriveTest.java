/*
 * Exercises the test-drive tab, which is MainScreen's fourth tab. driveTab() reaches a strip tab.
 * pick() fills a row of the search form through its picker screen and hands the result back as
 * MainScreen routes it. search() runs the search into the dealer list. The helpers assume an
 * order: the rows are picked first, and only then is the search tapped. Each picker frame
 * finishes, and its result is delivered to MainScreen's hosted child before the next step. List
 * contents arrive from the network, so the tests wait on them through waitFor.
 */
package com.evrotia.app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.util.Commond;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The test-drive tab: hot drives and sign-up, dealer search, dealers, application, reviews. */
public class DriveTest extends AppTestBase {

	/* MainScreen's fourth tab, then the drive strip's tab pos */
	private Activity driveTab(MainScreen main, int pos) {
		// The fourth tab swaps MainScreen's hosted child to ActivityDrive, which hosts its own
		// strip of tabs.
		click(main.findViewById(R.id.Activity4Layout));
		ActivityDrive drive = (ActivityDrive) hosted(main);
		// Position 0 is the tab that ActivityDrive shows first, so no strip tap is needed for it.
		if (pos > 0) {
			GridView strip = (GridView) drive.findViewById(R.id.channellist_grid_1);
			strip.performItemClick(strip.getChildAt(pos), pos, pos);
			idle();
		}
		return hosted(drive);
	}

	/* search row row → its picker (ContentBase); taps text there; the result goes back as the host routes it */
	private void pick(MainScreen main, ActivityDriveSearch search, int row, final String text) {
		ListView rows = (ListView) search.findViewById(R.id.listSearch);
		tapItem(rows, row);
		// The row opens its picker in an ActivityContentBase frame, and the picker is the child
		// that the frame hosts.
		Activity base = startNext(main);
		final View root = hosted(base).getWindow().getDecorView();
		// Of the pickers, only the city picker is an expandable list. Its entries exist as views
		// only once group 0 is open.
		final boolean city = hosted(base) instanceof ActivityDriveSearchCity;
		assertTrue(waitFor(() -> {
			if (city) {
				((ExpandableListView) root.findViewById(R.id.listBaseExpand)).expandGroup(0);
			}
			return find(root, text) != null;
		}));
		View v = find(root, text);
		// The matched view is often a label inside a row, so the walk climbs until it reaches a
		// clickable view or a direct child of an AdapterView.
		while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		// A clickable ancestor takes a plain click. Otherwise the row is clicked through its list,
		// with the position the list reports for it.
		if (v.isClickable()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			list.performItemClick(v, list.getPositionForView(v), 0);
		}
		idle();
		// Picking an entry must finish the picker frame, which is what makes its result available
		// to deliverResult.
		assertTrue(base.isFinishing());
		// The result goes to MainScreen's current hosted child with request code 0, as the host
		// would route it.
		deliverResult(main, hosted(main), 0, base);
	}

	private static String rowTitle(ActivityDriveSearch search, int row) {
		ListView rows = (ListView) search.findViewById(R.id.listSearch);
		return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.txtSearchItemTitle)).getText().toString();
	}

	/* 搜索 → ContentBase 45 → its dealer list child */
	private ActivityDriveVendor search(MainScreen main, ActivityDriveSearch search) {
		ListView rows = (ListView) search.findViewById(R.id.listSearch);
		// The search button sits in row 4 of the form, below the four picker rows 0 to 3.
		click(rows.getAdapter().getView(4, null, rows).findViewById(R.id.btnSearch));
		// The search starts a frame, and the dealer list is the ActivityDriveVendor that frame
		// hosts.
		return (ActivityDriveVendor) hosted(startNext(main));
	}

	/* the texts of views ids in each row of list that has them, a line per row */
	private static String rows(ListView list, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Only ids[0] decides whether a row counts. Rows that lack it, such as headers or
			// footers, add nothing.
			for (int k = 0; k < ids.length && row.findViewById(ids[0]) != null; k++) {
				s.append(((TextView) row.findViewById(ids[k])).getText()).append(k < ids.length - 1 ? " " : "\n");
			}
		}
		return s.toString();
	}

	private static String dealers(ListView list) {
		return rows(list, R.id.txtVendorName, R.id.txtVendorBookPhone);
	}

	@Test
	public void hotDriveSignUpRefusesAnEmptyPhoneAndAcceptsACompleteOneAndAListItemOffersDial() {
		MainScreen main = startApp();
		ActivityDriveHot hot = (ActivityDriveHot) driveTab(main, 0);
		tapItem((GridView) hot.findViewById(R.id.grvNews), 0);
		ActivityContentComment page = (ActivityContentComment) startNext(main);
		assertEquals("热门试驾", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		click(page.findViewById(R.id.btn_signup));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etUserName)).setText("张三");
		((EditText) dialog.findViewById(R.id.etCityName)).setText("深圳");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// An empty phone must not close the sign-up dialog: the toast appears and the dialog stays
		// on screen for correction.
		assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.etPhone)).setText("13800138000");
		submit(dialog.getButton(DialogInterface.BUTTON_POSITIVE), "提交成功");
		assertFalse(dialog.isShowing());

		tapItem((ListView) hot.findViewById(R.id.listBase), 0);
		ActivityContentComment info = (ActivityContentComment) startNext(main);
		assertEquals("试驾信息", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.ring).getVisibility());
		// PHONENUM is filled when the info page's data arrives, and the ring button dials it, so
		// the dial check has to wait for it.
		assertTrue(waitFor(() -> "010-87654321".equals(Commond.PHONENUM)));
		click(info.findViewById(R.id.ring));
		// ShadowPhoneService records each dialled number, and the last entry is the one that this
		// tap dialled.
		assertEquals("010-87654321", ShadowPhoneService.dialled.get(ShadowPhoneService.dialled.size() - 1));
	}

	@Test
	public void brandSeriesAndCityFindThatBrandsDealersInThatCityAndADealerOpensWithDial() {
		MainScreen main = startApp();
		ActivityDriveSearch search = (ActivityDriveSearch) driveTab(main, 1);
		pick(main, search, 0, "大众");
		pick(main, search, 1, "高尔夫");
		pick(main, search, 3, "深圳");
		// Row 2, the model, is left unpicked, so it still shows its placeholder text between the
		// picked series and the city.
		assertEquals("大众 高尔夫 选择车型 深圳", rowTitle(search, 0) + " " + rowTitle(search, 1) + " "
				+ rowTitle(search, 2) + " " + rowTitle(search, 3));

		ActivityDriveVendor vendor = search(main, search);
		final ListView list = (ListView) vendor.findViewById(R.id.listBase);
		// The check waits for exactly three lines, one per dealer row returned for this brand and
		// city.
		assertTrue(waitFor(() -> dealers(list).split("\n").length == 3));
		assertEquals("深圳大众福田店 预约电话:0755-11110001\n深圳大众南山店 预约电话:0755-11110002\n"
				+ "深圳大众宝安店 预约电话:0755-11110003\n", dealers(list));

		// Row 1 is the second dealer, so the page that opens and its dial button must carry the
		// second dealer's number.
		tapItem(list, 1);
		ActivityContentComment page = (ActivityContentComment) startNext(main);
		final Activity content = hosted(page);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ring).getVisibility());
		assertTrue(waitFor(() -> "0755-11110002".equals(
				((TextView) content.findViewById(R.id.txtVendorContentBookPhone)).getText().toString())));
		assertEquals("深圳大众南山店 4S 深圳市南山区科技路2号", text(content, R.id.txtVendorContentName) + " "
				+ text(content, R.id.txtVendorContentLevel) + " " + text(content, R.id.txtVendorContentAddress));
		assertTrue(text(content, R.id.txtVendorContentMainSellBrand).contains("大众"));
		click(page.findViewById(R.id.ring));
		assertEquals("0755-11110002", ShadowPhoneService.dialled.get(ShadowPhoneService.dialled.size() - 1));
	}

	@Test
	public void searchWithNothingPickedAsksForABrandOrCity() {
		MainScreen main = startApp();
		ActivityDriveSearch search = (ActivityDriveSearch) driveTab(main, 1);
		ListView rows = (ListView) search.findViewById(R.id.listSearch);
		// The form's rows come from an adapter that is set asynchronously, and button row 4 exists
		// only once the adapter does.
		assertTrue(waitFor(() -> rows.getAdapter() != null));
		click(rows.getAdapter().getView(4, null, rows).findViewById(R.id.btnSearch));
		assertEquals("请选择品牌或城市", ShadowToast.getTextOfLatestToast());
		// With neither a brand nor a city picked, the search only shows the toast and starts no
		// frame.
		assertNull(shadowOf((Activity) main).getNextStartedActivity());
	}

	@Test
	public void aSearchWithoutDealersShowsTheFormAndAValidApplicationSucceeds() {
		MainScreen main = startApp();
		ActivityDriveSearch search = (ActivityDriveSearch) driveTab(main, 1);
		pick(main, search, 0, "丰田");
		pick(main, search, 3, "深圳");
		final ActivityDriveVendor vendor = search(main, search);
		// When the search finds no dealers, the vendor screen shows an application form instead of
		// a list, and btnSubmit exists only on that form.
		assertTrue(waitFor(() -> vendor.findViewById(R.id.btnSubmit) != null));
		assertEquals("丰田 深圳", text(vendor, R.id.txtBrandName) + " " + text(vendor, R.id.txtCityName));
		((EditText) vendor.findViewById(R.id.etPhone)).setText("13800138000");
		((EditText) vendor.findViewById(R.id.etEmail)).setText("zhang@mail");
		// A valid phone with an email address that fails the format check is refused before any
		// request is sent.
		click(vendor.findViewById(R.id.btnSubmit));
		assertEquals("请填写正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		((EditText) vendor.findViewById(R.id.etEmail)).setText("zhang@mail.example");
		click(vendor.findViewById(R.id.btnSubmit));
		assertTrue(waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast())));
		// A successful application finishes the frame that hosts the vendor screen.
		assertTrue(vendor.getParent().isFinishing());
	}

	@Test
	public void refreshReloadsTheFirstPageOfModelsAndOfDealers() {
		MainScreen main = startApp();
		ActivityDriveSearch search = (ActivityDriveSearch) driveTab(main, 1);
		pick(main, search, 0, "大众");
		pick(main, search, 1, "高尔夫");
		tapItem((ListView) search.findViewById(R.id.listSearch), 2);
		Activity models = startNext(main);
		final ListView cars = (ListView) hosted(models).findViewById(R.id.listBase);
		final String first = "高尔夫 1.4T 舒适型\n高尔夫 1.4T 豪华型\n高尔夫 1.5L 手动型\n";
		// The model picker lists the series' first page of three models.
		assertTrue(waitFor(() -> first.equals(rows(cars, R.id.txtBaseItemTitle))));
		// Refresh must replace the first page and not append to it, so the three lines come back
		// unchanged.
		click(models.findViewById(R.id.btn_nav_refresh));
		assertTrue(waitFor(() -> first.equals(rows(cars, R.id.txtBaseItemTitle))));

		pick(main, search, 3, "深圳");
		ActivityDriveVendor vendor = search(main, search);
		final ListView list = (ListView) vendor.findViewById(R.id.listBase);
		assertTrue(waitFor(() -> dealers(list).startsWith("深圳大众福田店")));
		click(vendor.getParent().findViewById(R.id.btn_nav_refresh));
		// After the dealer refresh, the list again starts at the first dealer and still has three
		// rows, not six.
		assertTrue(waitFor(() -> dealers(list).startsWith("深圳大众福田店") && dealers(list).split("\n").length == 3));
	}
}
