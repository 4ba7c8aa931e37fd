package com.evrotia.app.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.app.util.Commond;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * ActivityShare, opened as a share's sign-in callback would open it (nothing in the tree starts
 * it), with a token cached by an earlier sign-in (st=1).
 */
public class WeiboShareTest extends AppTestBase {

	private ActivityShare open(String content) {
		return open(content, "");
	}

	/**
	 * The cache entries and Commond.NETTYPE are set before the activity is built because setup()
	 * runs onCreate at once. NETTYPE is a static field, so its value also stays in place for any
	 * later test in the JVM.
	 */
	private ActivityShare open(String content, String picpath) {
		Commond.NETTYPE = 1;
		Commond.setCacheStr(RuntimeEnvironment.getApplication(), "MACCESSTOKEN", "token");
		Commond.setCacheStr(RuntimeEnvironment.getApplication(), "mTokenSecret", "secret");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityShare.class)
				.putExtra("st", 1).putExtra("content", content).putExtra("picpath", picpath);
		return Robolectric.buildActivity(ActivityShare.class, intent).setup().get();
	}

	@Test
	public void aTextShareReachesTheServerAndIsReported() {
		ActivityShare share = open("新车上市了");
		click(share.findViewById(R.id.btnSend));
		// The toast depends on the server's reply, so it is waited for instead of being checked
		// right after the click.
		assertTrue(waitFor(() -> ShadowToast.showedToast(share.getString(R.string.send_sucess))));
	}

	@Test
	public void aPictureRemovedBeforeSendingIsNotUploaded() throws Exception {
		// An empty file is enough here: the test only needs a real path under external storage to
		// hand over as picpath.
		File dir = new File(Environment.getExternalStorageDirectory(), "3GNews/.gotempfile");
		dir.mkdirs();
		File pic = new File(dir, "share.png");
		new FileOutputStream(pic).close();
		ActivityShare share = open("新车上市了", pic.getPath());
		click(share.findViewById(R.id.ivDelPic));
		// Confirming through the dialog's positive button is what performs the removal. A negative
		// or cancelled dialog would leave the picture attached.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The count is taken just before sending. Upload requests from earlier tests stay in the
		// server's static log, so the assertion compares against this baseline instead of zero.
		int uploads = StandInServer.asked("statuses/upload.json");
		click(share.findViewById(R.id.btnSend));
		assertTrue(waitFor(() -> ShadowToast.showedToast(share.getString(R.string.send_sucess))));
		assertEquals(uploads, StandInServer.asked("statuses/upload.json"));
	}

	@Test
	public void aRefusedShareShowsTheError() {
		ActivityShare share = open("");
		click(share.findViewById(R.id.btnSend));
		String error = share.getString(R.string.send_failed) + ":HTTP 400 {\"error\":\"status is empty\"}";
		assertTrue(waitFor(() -> ShadowToast.showedToast(error)));
	}

	@Test
	public void aTextOverTheLimitDisablesSendAndShowsTheOverflow() {
		ActivityShare share = open("");
		StringBuilder text = new StringBuilder();
		// 150 copies of one character. If the expected counter value of 10 is the overflow, as the
		// test name has it, the limit is 140.
		for (int i = 0; i < 150; i++) {
			text.append('字');
		}
		((EditText) share.findViewById(R.id.etEdit)).setText(text);
		TextView count = (TextView) share.findViewById(R.id.tv_text_limit);
		// These checks follow setText with no waiting, so the screen must update the send button
		// and the counter synchronously on each text change.
		assertFalse(share.findViewById(R.id.btnSend).isEnabled());
		assertEquals("10", count.getText().toString());
		assertEquals(Color.RED, count.getCurrentTextColor());
	}
}
