/*
 * Exercises the news tab's later channels (7, 8, 11 and 12) and the photo tab. Each test starts
 * the app with startApp(), walks from MainScreen to the SubScreen it hosts, and opens a channel
 * through channel(). It then drives the screen through views, dialogs and the Robolectric shadows,
 * and checks toasts, list rows and visibility. Network results arrive asynchronously, so checks on
 * them go through waitFor, while direct clicks are checked at once. Tests that change
 * Commond.NETTYPE restore it in a finally block, so a failed assertion cannot leave the rest of
 * the run offline.
 */
package com.evrotia.app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.app.util.Commond;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** SubScreen's channels 7-12 and the photo tab. */
public class ChannelsTest extends AppTestBase {

	/* taps channel pos of the news tab's strip and returns the child it hosts */
	private Activity channel(MainScreen main, int pos) {
		// SubScreen is the child that MainScreen hosts by default. The channel strip is a
		// GridView, so the tap goes through performItemClick, with pos used both as the position
		// and as the id.
		SubScreen sub = (SubScreen) hosted(main);
		GridView strip = (GridView) sub.findViewById(R.id.channellist_grid_1);
		strip.performItemClick(strip.getChildAt(pos), pos, pos);
		// The click is handled on the main looper, so idle() has to run before SubScreen's newly
		// hosted child exists.
		idle();
		return hosted(sub);
	}

	/**
	 * Builds one line per adapter row from its txtContent text. Runs of whitespace, line breaks
	 * included, collapse to a single space, so a row laid out as "A\n  B" reads "A B". A null
	 * adapter or an empty adapter gives "".
	 */
	private static String rows(ListView list) {
		StringBuilder s = new StringBuilder();
		// getAdapter() is checked on every pass because the adapter may not be set yet while
		// waitFor is still calling this.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter inflate a fresh row, so this works
			// even for rows that have not been laid out.
			View row = list.getAdapter().getView(i, null, list);
			s.append(((TextView) row.findViewById(R.id.txtContent)).getText().toString().replaceAll("\\s+", " ")).append('\n');
		}
		return s.toString();
	}

	@Test
	public void liveRoomShowsTheHostFeedAndASentChatLineComesBackInTheChat() {
		MainScreen main = startApp();
		tapItem((ListView) channel(main, 7).findViewById(R.id.listBase), 0);
		final ActivityLiveRoom room = (ActivityLiveRoom) startNext(main);
		final TextView name = (TextView) room.findViewById(R.id.txtName);
		// The room fills its title from a network response, so the check waits rather than reading
		// the text once.
		assertTrue(waitFor(() -> "北京车展直播".equals(name.getText().toString())));
		final TextSwitcher link = (TextSwitcher) room.findViewById(R.id.txtLink);
		// A TextSwitcher holds two TextViews, and only the current one carries the text being
		// shown.
		assertTrue(waitFor(() -> "车展专题".equals(((TextView) link.getCurrentView()).getText().toString())));
		// The room hosts its own child activity, which holds the host's feed list.
		final ListView feed = (ListView) hosted(room).findViewById(R.id.listBase);
		assertTrue(waitFor(() -> rows(feed).contains("【主持人】 直播开始！")));

		// nickname dialog, then the chat input slid up by the fourth tab
		click(room.findViewById(R.id.btnNickName));
		// The nickname button shows an AlertDialog, and its OK handler copies the entered name
		// onto that button.
		AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) nick.findViewById(R.id.nickName_edit)).setText("小李");
		click(nick.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("小李", ((TextView) room.findViewById(R.id.btnNickName)).getText().toString());
		// Tapping the fourth tab of the room slides up the chat input, so comment_content and
		// comment_submit are usable after this click.
		click(room.findViewById(R.id.Activity4Layout));
		((EditText) room.findViewById(R.id.comment_content)).setText("你好");
		click(room.findViewById(R.id.comment_submit));
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());

		// The second tab swaps the hosted child for the chat, so the list is looked up again
		// instead of reusing the feed.
		click(room.findViewById(R.id.Activity2Layout));
		final ListView chat = (ListView) hosted(room).findViewById(R.id.listBase);
		// The sent line shows the nickname in brackets, which shows that the name from the dialog
		// was sent with the post.
		assertTrue(waitFor(() -> rows(chat).contains("[小李] 你好")));

		// "回复" on a line prefixes the next post
		View row = chat.getAdapter().getView(0, null, chat);
		// Row 0 is a freshly inflated view, so its text carries the ClickableSpan that the adapter
		// attached to the reply word.
		TextView line = (TextView) row.findViewById(R.id.txtContent);
		Spanned text = (Spanned) line.getText();
		// Clicking the first span directly stands in for a touch on "回复", which no view click can
		// reach.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(line);
		// The reply action reveals bottom_layout2, the input area, before any text is typed.
		assertEquals(View.VISIBLE, room.findViewById(R.id.bottom_layout2).getVisibility());
		((EditText) room.findViewById(R.id.comment_content)).setText("同意");
		click(room.findViewById(R.id.comment_submit));
		// The posted line is expected as the reply prefix, the bracketed name and then the typed
		// text, with no space in between.
		assertTrue(waitFor(() -> rows(chat).contains("回复[小李]同意")));
	}

	@Test
	public void topicsNotHadOfflineAreListedByARefreshOnceOnline() {
		MainScreen main = startApp();
		// Saves the network flag so that the finally block can put it back whatever the assertions
		// do.
		int net = Commond.NETTYPE;
		Commond.NETTYPE = 0; // offline, with nothing cached: the no-data view
		final Activity topics;
		try {
			topics = channel(main, 8);
			// With no cache and no network, the channel inflates its no-data layout, which has no
			// listBase.
			assertTrue(waitFor(() -> topics.findViewById(R.id.listBase) == null));
		} finally {
			Commond.NETTYPE = net;
		}
		// This broadcast action is the one SubScreen's channels listen on for a reload, and it is
		// sent after the flag is back online.
		main.sendBroadcast(new Intent("android.intent.action.SubScreen"));
		// Both conditions are needed: the list view must exist, because the no-data layout was
		// replaced, and it must hold rows.
		assertTrue(waitFor(() -> topics.findViewById(R.id.listBase) != null
				&& ((ListView) topics.findViewById(R.id.listBase)).getCount() > 0));
	}

	@Test
	public void topicOpensItsPageInActivityWebAndNewsLinksOpenTheArticle() {
		MainScreen main = startApp();
		tapItem((ListView) channel(main, 8).findViewById(R.id.listBase), 0);
		// The topic opens inside an ActivityContentBase frame, and the page itself is the
		// ActivityWeb that the frame hosts.
		ActivityContentBase frame = (ActivityContentBase) startNext(main);
		Activity web = hosted(frame);
		assertTrue(web instanceof ActivityWeb);
		WebView page = (WebView) web.findViewById(R.id.webBase);
		assertEquals("http://m.autonews.example/Special.aspx?id=1", shadowOf(page).getLastLoadedUrl());

		// a news link inside the page opens the native article
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://m.autonews.example/NewsContent.aspx?nid=101"));
		// The nid query value of the link becomes the int extra "nid", so 101 in the URL must come
		// back as 101.
		Intent article = shadowOf((Activity) frame).getNextStartedActivity();
		assertEquals(ActivityContentComment.class.getName(), article.getComponent().getClassName());
		assertEquals(101, article.getIntExtra("nid", 0));

		// another link opens the in-app browser (pageSt 21); its refresh reloads it
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.autonews.example/a.html"));
		ActivityContentBase browser = (ActivityContentBase) startNext(frame);
		WebView inner = (WebView) hosted(browser).findViewById(R.id.webBase);
		assertEquals("http://m.autonews.example/a.html", shadowOf(inner).getLastLoadedUrl());
		// The frame's refresh button must call reload on the browser's WebView, and it is expected
		// to do so exactly once per tap.
		click(browser.findViewById(R.id.btn_nav_refresh));
		assertEquals(1, shadowOf(inner).getReloadInvocations());
	}

	@Test
	public void galleryOpensSwipesToItsSecondPhotoAndSavesIt() {
		// External storage is reported as mounted before the app starts, so the save step has
		// somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainScreen main = startApp();
		click(main.findViewById(R.id.Activity2Layout));
		// The first hosted() gives the photo tab's host activity, and the second gives the grid it
		// hosts.
		Activity photos = hosted(hosted(main));
		tapItem((GridView) photos.findViewById(R.id.mygrdBase), 0);
		ActivityContentComment frame = (ActivityContentComment) startNext(main);
		Activity gallery = hosted(frame);
		final ViewFlipper flipper = (ViewFlipper) gallery.findViewById(R.id.flipPhoto);
		final TextView title = (TextView) frame.findViewById(R.id.title_text);
		// three photos and the grid of the other galleries
		assertTrue(waitFor(() -> "(1/4)".equals(title.getText().toString())));

		// All four events share one down time t, and their event times step by 20 ms, from t to t
		// + 60.
		long t = SystemClock.uptimeMillis();
		// x falls from 400 to 100 at a fixed y of 300, a 300 px swipe to the left, which should
		// move to the next photo.
		float[] xs = { 400, 300, 200, 100 };
		for (int i = 0; i < xs.length; i++) {
			// i = 0 gives ACTION_DOWN, i = 3 (the last) gives ACTION_UP, and i = 1 and 2 give
			// ACTION_MOVE, making one complete gesture.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], 300, 0));
		}
		// The flip and the title update are posted, so idle() runs them before the checks.
		idle();
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("(2/4)", title.getText().toString());

		// The download button saves the photo on display, and the toast names the folder it writes
		// to.
		click(frame.findViewById(R.id.btn_download));
		assertEquals("成功将图片保存到/sdcard/GOAuto/", ShadowToast.getTextOfLatestToast());
		final File saved = new File(Environment.getExternalStorageDirectory(), "GOAuto/" + Commond.PIC_NAME + ".jpg");
		// PIC_URL must point at the second photo, the one on display after the swipe.
		assertTrue(Commond.PIC_URL.endsWith("301_2.png"));
		// The file is written asynchronously, so the test waits until it has content.
		assertTrue(waitFor(() -> saved.length() > 0));

		// refresh reloads the gallery without doubling its pages
		click(frame.findViewById(R.id.btn_nav_refresh));
		// A reload must rebuild the pages and not add to them: the title returns to the first
		// page, and the count stays at 4 and not 8.
		assertTrue(waitFor(() -> "(1/4)".equals(title.getText().toString())));
		assertEquals(4, flipper.getChildCount());
	}

	@Test
	public void complaintRefusesAMissingOrMalformedPhoneAndClearsTheFormWhenSent() {
		MainScreen main = startApp();
		SubScreen sub = (SubScreen) hosted(main);
		// a spinner left by the previous channel is cleared by the form
		sub.loadingProgressBar.setVisibility(View.VISIBLE);
		sub.content.setVisibility(View.GONE);
		Activity form = channel(main, 11);
		assertEquals(View.GONE, sub.loadingProgressBar.getVisibility());
		assertEquals(View.VISIBLE, sub.content.getVisibility());

		// Every field except the phone and the purchase time is filled, so the checks on those two
		// decide the outcome.
		int[] fields = { R.id.etUserName, R.id.etCityName, R.id.etDealerName, R.id.etCarName,
				R.id.etCarLicensePlate, R.id.etContent };
		for (int id : fields) {
			((TextView) form.findViewById(id)).setText("张三车");
		}
		// Validation runs in a fixed order: a missing phone, then a malformed phone (the five
		// digits "12345"), then a missing purchase time.
		click(form.findViewById(R.id.btnSubmit));
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
		EditText phone = (EditText) form.findViewById(R.id.etPhone);
		phone.setText("12345");
		click(form.findViewById(R.id.btnSubmit));
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		phone.setText("13800138000");
		click(form.findViewById(R.id.btnSubmit));
		assertEquals("请输入购买时间", ShadowToast.getTextOfLatestToast());

		// Tapping the purchase-time field opens a DatePickerDialog rather than taking typed text.
		click(form.findViewById(R.id.etBuyTime));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker counts months from zero, so month index 2 shows as "03" in the text the form
		// writes.
		date.updateDate(2024, 2, 15);
		click(date.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("2024-03-15", ((TextView) form.findViewById(R.id.etBuyTime)).getText().toString());
		// A successful submit clears the form, so the phone field and the content field are back
		// to empty.
		submit(form.findViewById(R.id.btnSubmit), "提交成功");
		assertEquals("", phone.getText().toString());
		assertEquals("", ((TextView) form.findViewById(R.id.etContent)).getText().toString());
	}

	@Test
	public void qrScreenDecodesAFrameFromTheCameraAndShowsItsText() throws Exception {
		MainScreen main = startApp();
		Activity scan = channel(main, 12);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		// Robolectric does not create the surface, so each registered callback is told directly
		// that the surface exists, which lets the scanner open its camera.
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		// The scanner keeps its Camera in a field named "camera". Reflection reads it so that the
		// test can feed it a preview frame.
		Camera camera = ReflectionHelpers.getField(scan, "camera");

		// a 640x480 NV21 frame whose luminance plane holds the QR code
		BitMatrix qr = new QRCodeWriter().encode("http://m.autonews.example/NewsContent.aspx?nid=101",
				BarcodeFormat.QR_CODE, 300, 300);
		// NV21 holds a 640x480 luminance plane (307200 bytes) followed by interleaved chroma at
		// half that size. 640 * 480 * 3 / 2 is 460800 bytes, and the chroma part is left at zero.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 300x300 code is centred: (640 - 300) / 2 = 170 and (480 - 300) / 2 = 90, so
				// frame pixel (170, 90) is module (0, 0).
				int qx = x - 170, qy = y - 90;
				boolean dark = qx >= 0 && qy >= 0 && qx < 300 && qy < 300 && qr.get(qx, qy);
				// Dark modules become luminance 0 and every other pixel becomes 255, giving a
				// black-on-white code for the decoder.
				nv21[y * 640 + x] = (byte) (dark ? 0 : 255);
			}
		}
		// Hands the frame to the preview callback that the scanner registered on the camera.
		shadowOf(camera).invokePreviewCallback(nv21);
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ShadowAlertDialog result = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// A successful decode shows an AlertDialog whose title is the msg_result string and whose
		// message is the decoded text.
		assertEquals(scan.getString(R.string.msg_result), result.getTitle().toString());
		assertEquals("http://m.autonews.example/NewsContent.aspx?nid=101", result.getMessage().toString());
	}
}
