/*
 * Feedback form: the submit button URL-encodes the content and phone fields, rejects blank values
 * with a toast, and sends both as query parameters through Commond.GetHttpData on a one-off
 * background task, keeping the button disabled until the reply arrives. initData and the
 * "android.intent.action.ActivityFeedBack" broadcast each run FeedBackAsyncTask, which loads
 * nothing: it waits half a second and then hides the parent's loading indicator. onResume finishes
 * the screen when the shared Commond.mExiting flag equals 4.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.net.URLEncoder;

public class ActivityFeedBack extends BaseActivity {
	private static final String TAG = "ActivityfeedBack";

	private EditText etFeedbackContent;
	private EditText etFeedbackPhone;
	private Button btnSummit;

	private FeedBackAsyncTask task;
	private MyReceiver receiver;
	/**
	 * Base submit URL; the phone and content parameters are appended to it on each submit.
	 */
	private String url = "http://api.example/Interface/ISuggest.ashx?t=32";

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.feedback);

		etFeedbackContent = (EditText) findViewById(R.id.etFeedbackContent);
		etFeedbackPhone = (EditText) findViewById(R.id.etFeedbackPhone);
		btnSummit = (Button) findViewById(R.id.btnSubmit);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityFeedBack");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		btnSummit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Encoding happens before the blank check, so the checks below test encoded
					// text, in which a space becomes "+".
					String strFeedbackContent = URLEncoder.encode(etFeedbackContent.getText()
							.toString(),"utf-8");
					String strFeedbackPhone = URLEncoder.encode(etFeedbackPhone.getText().toString(),"utf-8");
					if (Commond.isNullOrBlank(strFeedbackContent)) {
						Toast.makeText(ActivityFeedBack.getInstance(), "意见内容不能为空!",
								Toast.LENGTH_SHORT).show();
						return;
					}

					if (Commond.isNullOrBlank(strFeedbackPhone)) {
						Toast.makeText(ActivityFeedBack.getInstance(), "联系电话不能为空!",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// The phone is sent twice, as p and e. Example: content "hi there" and phone
					// "123" give url + "&p=123&c=hi+there&e=123".
					String strFeedbackUrl = url + "&p=" + strFeedbackPhone + "&c=" + strFeedbackContent
							+ "&e=" + strFeedbackPhone;

					// The HTTP call runs off the UI thread, with submit off until the response
					// returns.
					btnSummit.setEnabled(false);
					new AsyncTask<String, Integer, String>() {
						@Override
						protected String doInBackground(String... params) {
							// Runs on the background thread; params[0] is the strFeedbackUrl
							// passed to execute below.
							return Commond.GetHttpData(params[0]);
						}

						@Override
						protected void onPostExecute(String result) {
							// Re-enabled before the result is inspected, so the user can resubmit
							// after either outcome.
							btnSummit.setEnabled(true);
							// Success is judged only by the substring "true" appearing anywhere in
							// the response text.
							if (result.contains("true")) {
								Toast.makeText(ActivityFeedBack.getInstance(), "发表成功，非常感谢",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ActivityFeedBack.getInstance(), "对不起,发表失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}.execute(strFeedbackUrl);
				} catch (Exception ex) {
					LogAuto.error(TAG, "error:" + ex.toString());
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Does no network work; it only delays half a second before hiding the loading indicator.
		task = new FeedBackAsyncTask();
		task.execute(new String[] { "" });
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}

		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();

		LogAuto.log(TAG, "ActivityfeedBack mExiting:" + Commond.mExiting);
		// Commond.mExiting is shared static state; the value 4 makes this screen close itself
		// whenever it returns to the foreground.
		if (Commond.mExiting == 4) {
			LogAuto
					.log(TAG, "ActivityfeedBack mExiting==4 mExiting:"
							+ Commond.mExiting);
			finish();
		}
		LogAuto.log(TAG, "onResume~~~");
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.ActivityFeedBack")) {
				// Shows the loading indicator, then reruns the half-second delay task that hides
				// it again.
				showLoading(true);
				task = new FeedBackAsyncTask();
				task.execute(new String[] { "" });
			}
		}
	}
	
	@Override
	public void showLoading(boolean isShow) {
		// Acts only when this activity is hosted inside an ActivityContentBase; otherwise the call
		// does nothing.
		if (getParent() instanceof ActivityContentBase) {
			((ActivityContentBase) getParent()).loadingProgressBar
					.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((ActivityContentBase) getParent()).content
					.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}

	private class FeedBackAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... views) {
			try {
				// An interrupted sleep is logged, and the task still returns "" so onPostExecute
				// runs.
				Thread.sleep(500);

			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}

			return "";
		}

		@Override
		protected void onPostExecute(String str) {
			try {
				showLoading(false);
				
				isCancelled();
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}

}
