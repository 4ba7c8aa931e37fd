/*
 * Drives the news tab end to end under Robolectric. Each test starts the app, walks down through
 * the activities it hosts to reach lists and articles, and polls with waitFor until content from
 * StandInServer appears before asserting on views, toasts, dialogs and started intents. Commond's
 * update flag and the server's latest version are static state shared by every test, so the
 * @Before method clears them, and only the weather test sets a version again. The private helpers
 * open an article frame from the carousel or from a list row, and post a comment.
 */
package com.evrotia.app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.entity.CommentPage;
import com.evrotia.app.util.Commond;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The news tab: channel lists, articles, comments, bookmarks, sharing, weather, update check, exit. */
public class NewsTest extends AppTestBase {

	/**
	 * Without this reset, an update dialog offered in one test could surface in another, and the
	 * channel-list test's check that no dialog exists would fail.
	 */
	@Before
	public void noUpdateOffered() {
		Commond.UpdateVersion_Status = false;
		StandInServer.setLatestVersion("");
	}

	@Test
	public void channelListShowsHeadlinesLiveRowAndMorePages() {
		MainScreen main = startApp();
		Activity sub = hosted(main);
		// The list sits two hosting levels down: main hosts sub, and sub hosts the activity
		// holding listBase.
		ListView list = (ListView) hosted(sub).findViewById(R.id.listBase);
		// The live row must sit exactly at position 1, because position 0 holds the carousel view
		// that is checked below.
		assertTrue(waitFor(() -> rowOf(list, "奥迪A4L长测总结") > 0 && rowOf(list, "北京车展直播") == 1));
		// This headline is expected only on a later page, so it must be absent until the footer
		// button is pressed.
		assertEquals(-1, rowOf(list, "新能源SUV市场观察"));
		assertNotNull(list.getAdapter().getView(0, null, list).findViewById(R.id.viewflow));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The last adapter position is treated as the footer that holds the more button.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		click(footer.findViewById(R.id.roundButton));
		assertTrue(waitFor(() -> rowOf(list, "新能源SUV市场观察") > 0 && rowOf(list, "年度MPV新车盘点") > 0));

		GridView strip = (GridView) sub.findViewById(R.id.channellist_grid_1);
		// Clicking the strip's second cell switches channel. The list is looked up again after
		// idle() rather than reusing list, so the assertions run on whatever the switch now shows.
		strip.performItemClick(strip.getChildAt(1), 1, 1);
		idle();
		ListView newCars = (ListView) hosted(sub).findViewById(R.id.listBase);
		assertTrue(waitFor(() -> rowOf(newCars, "年度MPV新车盘点") > 0));
		assertEquals(-1, rowOf(newCars, "奥迪A4L长测总结"));
	}

	@Test
	public void rowOpensArticleWithTextImagesAndRelatedNews() {
		MainScreen main = startApp();
		ListView list = (ListView) hosted(hosted(main)).findViewById(R.id.listBase);
		ActivityContentComment frame = openRow(main, list, "途观L新款到店实拍");
		Activity article = hosted(frame);
		assertEquals("来源：汽车日报", text(article, R.id.txtSource));
		LinearLayout body = (LinearLayout) article.findViewById(R.id.layoutContext);
		// Article children arrive after loading. The first must be a TextView with the opening
		// paragraph, and the second an image block whose caption is in txtDescription.
		assertTrue(waitFor(() -> body.getChildCount() >= 3));
		TextView first = (TextView) body.getChildAt(0);
		assertEquals("新款途观L已到店。", first.getText().toString().trim());
		assertEquals("到店实拍", text(body.getChildAt(1), R.id.txtDescription));
		assertTrue(waitFor(() -> article.findViewById(R.id.layoutRelatedNews).getVisibility() == View.VISIBLE
				&& article.findViewById(R.id.layoutSeriesRelated).getVisibility() == View.VISIBLE));
		ListView related = (ListView) article.findViewById(R.id.listRelatedNews);
		assertEquals("全新高尔夫正式上市", text(related.getAdapter().getView(0, null, related), R.id.txtBaseItemTitle));

		// the row just read is greyed in the list
		TextView row = (TextView) list.getAdapter().getView(rowOf(list, "途观L新款到店实拍"), null, list)
				.findViewById(R.id.itemtitle);
		// The row is rebuilt from the adapter after the article opened, so its colour reflects the
		// read state the adapter now holds.
		assertEquals(Color.parseColor("#828384"), row.getCurrentTextColor());
	}

	@Test
	public void commentFromArticleBarIsCountedShownAndListedWithVotes() {
		MainScreen main = startApp();
		ActivityContentComment frame = openCarousel(main);
		Activity article = hosted(frame);
		LinearLayout top = (LinearLayout) article.findViewById(R.id.layoutCommentList);
		// Both the six top-comment views and a count of at least 4 are awaited first, so before is
		// read from a settled counter.
		assertTrue(waitFor(() -> top.getChildCount() == 6));
		TextView count = (TextView) frame.findViewById(R.id.title_text_comment);
		assertTrue(waitFor(() -> Integer.parseInt(count.getText().toString()) >= 4));
		int before = Integer.parseInt(count.getText().toString());

		click(frame.findViewById(R.id.commentpicsubmit));
		// An empty submit must be refused with a toast and post nothing.
		click(frame.findViewById(R.id.commentsubmit));
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// The nanoTime suffix makes the text unique per run, so matching the first listed comment
		// cannot hit an earlier post.
		String mine = "外观很运动 " + System.nanoTime();
		((EditText) frame.findViewById(R.id.commentstr)).setText(mine);
		submit(frame.findViewById(R.id.commentsubmit), "发表成功");
		// A successful post raises the counter by exactly one and puts the new comment first in
		// the top block.
		assertEquals(String.valueOf(before + 1), count.getText().toString());
		assertEquals(mine, text(top.getChildAt(0), R.id.txtCommentContent));

		click(frame.findViewById(R.id.comment_click));
		Activity comments = startNext(frame);
		ListView all = (ListView) comments.findViewById(R.id.listComment);
		assertTrue(waitFor(() -> all.getCount() > 0
				&& mine.equals(((CommentPage.CommentItem) all.getItemAtPosition(0)).getContent())));
		// The vote goes to the second row, with its good count read before the click. The same row
		// view is then polled, so a count of 3 must become "(4)".
		View row = all.getAdapter().getView(1, null, all);
		int good = ((CommentPage.CommentItem) all.getItemAtPosition(1)).getGood();
		click(row.findViewById(R.id.layoutGood));
		assertTrue(waitFor(() -> ("(" + (good + 1) + ")").equals(text(row, R.id.txtGoodCount))));
	}

	@Test
	public void replyThenPlainPostSendsTheReplyTargetThenZero() throws Exception {
		MainScreen main = startApp();
		ActivityContentComment frame = openCarousel(main);
		click(frame.findViewById(R.id.comment_click));
		Activity comments = startNext(frame);
		ListView all = (ListView) comments.findViewById(R.id.listComment);
		assertTrue(waitFor(() -> all.getCount() > 0));
		CommentPage.CommentItem target = (CommentPage.CommentItem) all.getItemAtPosition(0);

		// Pressing reply on row 0 makes the next post target that comment. The server is queried
		// by the unique text to get the id it recorded.
		click(all.getAdapter().getView(0, null, all).findViewById(R.id.layoutCommentReply));
		String reply = post(comments, "回复一下 " + System.nanoTime());
		assertEquals(target.getId(), StandInServer.replyTo(reply));
		// After commentpicsubmit, a plain post must carry 0 as its reply target, so the reply
		// state does not persist.
		click(comments.findViewById(R.id.commentpicsubmit));
		String plain = post(comments, "再说一句 " + System.nanoTime());
		assertEquals(0, StandInServer.replyTo(plain));
	}

	@Test
	public void bookmarkIsSavedAndShareGoesThroughTheChooser() {
		MainScreen main = startApp();
		ListView list = (ListView) hosted(hosted(main)).findViewById(R.id.listBase);
		ActivityContentComment frame = openRow(main, list, "途观L新款到店实拍");
		ImageButton collect = (ImageButton) frame.findViewById(R.id.btn_collect);
		assertEquals(View.VISIBLE, collect.getVisibility());
		click(collect);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// The saved title is expected first in the list Commond.getFocus returns for argument 2.
		assertEquals("途观L新款到店实拍", Commond.getFocus(frame, 2).get(0).getName());

		// Sharing must start a chooser that wraps an ACTION_SEND whose text holds the title
		// followed by the article link.
		click(frame.findViewById(R.id.btn_share));
		Intent chooser = shadowOf((Activity) frame).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.contains("途观L新款到店实拍 http://m.autonews.example/NewsContent.aspx?nid=102"));
	}

	@Test
	public void weatherChipUpdateOfferAndExitQuestion() {
		// The city is cached before start so the weather chip shows it with the served range. The
		// non-empty latest version makes the update dialog appear.
		Commond.setCacheStr(RuntimeEnvironment.getApplication(), "Weather_City", "广州");
		StandInServer.setLatestVersion("9.9");
		MainScreen main = startApp();
		Activity sub = hosted(main);
		assertTrue(waitFor(() -> "广州 18℃~26℃".equals(text(sub, R.id.weather_text))));
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(update).getTitle().toString());
		// Accepting the update must start an intent aimed at the store package.
		click(update.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent market = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals("com.android.vending", market.getPackage());

		// back asks first; confirming would kill the process, so only the question is checked
		sub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(exit).getMessage().toString());
		// The negative button only dismisses the exit question.
		click(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(exit.isShowing());
	}

	/* the focus carousel's picture opens its article */
	private ActivityContentComment openCarousel(MainScreen main) {
		// More than three rows are required so the carousel row is built. Its first picture must
		// open the carousel headline's article.
		ListView list = (ListView) hosted(hosted(main)).findViewById(R.id.listBase);
		assertTrue(waitFor(() -> list.getCount() > 3));
		ViewGroup flow = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.viewflow);
		click(flow.getChildAt(0).findViewById(R.id.itempic));
		ActivityContentComment frame = (ActivityContentComment) startNext(main);
		assertTrue(waitFor(() -> "全新高尔夫正式上市".equals(text(hosted(frame), R.id.txtTitle))));
		return frame;
	}

	/**
	 * Waits for the titled row, clicks it with its position as both position and id, then waits
	 * until the hosted article shows the same title. It returns the frame that owns the comment
	 * and action bar.
	 */
	private ActivityContentComment openRow(MainScreen main, ListView list, String title) {
		assertTrue(waitFor(() -> rowOf(list, title) > 0));
		int pos = rowOf(list, title);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		ActivityContentComment frame = (ActivityContentComment) startNext(main);
		Activity article = hosted(frame);
		assertTrue(waitFor(() -> title.equals(text(article, R.id.txtTitle))));
		return frame;
	}

	/**
	 * Fills the given activity's input and submits, waiting for the success toast. It returns the
	 * text so callers can look it up on the server.
	 */
	private String post(Activity comments, String words) {
		((EditText) comments.findViewById(R.id.commentstr)).setText(words);
		submit(comments.findViewById(R.id.commentsubmit), "发表成功");
		return words;
	}

}
