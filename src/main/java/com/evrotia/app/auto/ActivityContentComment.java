/*
 * Shows a content screen with a comment bar: it binds views, wires buttons for going back, saving
 * an image, sharing, dialing, commenting and a trial sign-up dialog, and picks the title and
 * visible buttons from the pageSt extra. initWindow must bind the views before setListen and
 * initData touch them. The getCommentCount runnable fetches the comment count on a worker thread,
 * stores it in commentCount and posts message 1 so handler writes it to the badge on the UI
 * thread; it is started at the end of initData and again in every onResume. Posting a comment and
 * submitting the sign-up both send HTTP requests through AsyncTasks and update views in
 * onPostExecute.
 */
package com.evrotia.app.auto;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.dao.CommentDao;
import com.evrotia.app.entity.CommentPage;
import com.evrotia.app.handler.DialogButtonHandler;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityContentComment extends BaseActivityGroup {
	public static final String TAG = "ActivityBaseContent";

	private RelativeLayout animeffect;
	private ImageButton btn_back;
	private TextView title_text, title_text_comment;
	private ImageView guide;
	private LinearLayout layoutTop, layoutBottom;
	private FrameLayout layoutMiddle;

	private ImageButton commentpicsubmit;
	private LinearLayout bottom_panel;
	private EditText commentstr;
	private Button button_confirm;
	private RelativeLayout comment_click;

	private ImageButton btn_collect, btn_share, ringNow;
	public ImageButton btn_download;
	private ImageView tab_split_right1, tab_split_right2; // 分隔線
	private Button btn_signup;

	private NotificationManager mNotificationManager;

	/**
	 * Base query for the count request; initData appends the ids when present, so with nid 12 and
	 * frid 3 the query ends in t=32&pid=12&frid=3.
	 */
	private String urlCommentCount = "http://auto-api.example/Interface/ICommentCount.ashx?t=32"; // 评论数量接口
	private String backurl = "";

	/**
	 * Page kind from the extras; 0 when absent triggers first-entry setup in initData, 1 to 7
	 * allow the guide overlay, and several values change the title bar buttons.
	 */
	private int pageSt = 0;
	private int mExiting = 0;
	/**
	 * nid and frid identify the item, sent as pid and frid in the count, save and ActivityComment
	 * requests; commentCount is written by the worker thread and read by handler.
	 */
	private int nid = 0, frid = 0, commentCount = 0;
	/**
	 * A value of 1 hides the bottom bar and stops back from reopening MainScreen.
	 */
	private int jumpfrom = 0;
	/**
	 * Cached nav_onoff value; "off" hides the top and bottom bars on every page except 16.
	 */
	private String onoff = "";

	/**
	 * Created with no looper argument while the activity is built on the UI thread, so it runs
	 * there; only what 1 is handled, copying commentCount into the badge.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				title_text_comment.setText(Integer.toString(commentCount));
				break;
			}
		}
	};

	/**
	 * The response text must parse as an integer; otherwise the exception is logged, no message is
	 * sent and the badge keeps its previous text.
	 */
	private Runnable getCommentCount = new Runnable() {

		@Override
		public void run() {
			try {
				commentCount = Integer.valueOf(Commond.GetHttpData(
						urlCommentCount, "").toString());
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	};

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		// The layout must be set before every findViewById below, or those lookups return null.
		setContentView(R.layout.content_comment);

		animeffect = (RelativeLayout) findViewById(R.id.animeffect);
		btn_back = (ImageButton) findViewById(R.id.btn_home);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		guide = (ImageView) findViewById(R.id.guide);
		layoutTop = (LinearLayout) findViewById(R.id.layoutTop);
		layoutBottom = (LinearLayout) findViewById(R.id.layoutBottom);
		layoutMiddle = (FrameLayout) findViewById(R.id.layoutMiddle);

		commentpicsubmit = (ImageButton) findViewById(R.id.commentpicsubmit);
		bottom_panel = (LinearLayout) findViewById(R.id.bottom_panel);
		commentstr = (EditText) findViewById(R.id.commentstr);
		comment_click = (RelativeLayout) findViewById(R.id.comment_click);
		button_confirm = (Button) findViewById(R.id.commentsubmit);
		title_text_comment = (TextView) findViewById(R.id.title_text_comment);
		onoff = Commond.getCacheStr(
				ActivityContentComment.getInstance(), "nav_onoff");

		btn_signup = (Button) findViewById(R.id.btn_signup);
		ringNow = (ImageButton) findViewById(R.id.ring);
		tab_split_right1 = (ImageView) findViewById(R.id.tab_split_right1);
		btn_share = (ImageButton) findViewById(R.id.btn_share);
		tab_split_right2 = (ImageView) findViewById(R.id.tab_split_right2);
		btn_collect = (ImageButton) findViewById(R.id.btn_collect);
		btn_download = (ImageButton) findViewById(R.id.btn_download);

	}

	@Override
	protected void setListen() {
		// Opens MainScreen, finishes this screen, then applies the fade-in transition.
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ActivityContentComment.getInstance(),
						MainScreen.class));
				finish();
				Commond.overridePendingTransition(ActivityContentComment
						.getInstance(), R.anim.fade_in, R.anim.hold);
			}
		});
		btn_download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogAuto.log(TAG, "Commond.PIC_URL:" + Commond.PIC_URL
						+ " Commond.PIC_NAME:" + Commond.PIC_NAME);
				// Saving runs only when external storage reports MEDIA_MOUNTED; the image address
				// and file name are read from static Commond fields, not from this screen's
				// extras.
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					Commond.DownPic(Commond.PIC_URL, Commond.PIC_NAME);
					Commond.ShowInfo(ActivityContentComment.getInstance(),
							"成功将图片保存到/sdcard/GOAuto/");
				} else {
					Commond.ShowInfo(ActivityContentComment.getInstance(),
							"你的手机没有sdcard,暂不支持下载图片");
				}
			}
		});
		btn_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Builds a plain-text ACTION_SEND from the static share title and content and lets
				// the user pick the target app through a chooser.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent
						.putExtra(android.content.Intent.EXTRA_SUBJECT,
								"分享我刚在GO汽车客户端看到的新闻");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, "分享:"
						+ Commond.SHARE_TITLE + " " + Commond.SHARE_CONTENT
						+ " (自#GO汽车#客户端)");
				intent.setType("text/plain");
				startActivity(Intent.createChooser(intent, "分享"));
				LogAuto.log(TAG, "btn_share");
			}
		});

		ringNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dials the static Commond.PHONENUM number.
				Commond.dial(ActivityContentComment.getInstance(),
						Commond.PHONENUM);
				LogAuto.log(TAG, "btn_collect");
			}
		});

		commentpicsubmit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Swaps the comment icon for the input panel and focuses the field so the soft
				// keyboard types into it; back keys and a successful post swap them back.
				commentpicsubmit.setVisibility(View.GONE);
				bottom_panel.setVisibility(View.VISIBLE);
				commentstr.setFocusable(true);
				commentstr.requestFocus();
				Commond
						.showSoftInput(ActivityContentComment
								.getInstance());
			}
		});
		button_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String strCommentContent = commentstr.getText().toString();
					// Empty input is refused before any request is built.
					if (Commond.isNullOrBlank(strCommentContent)) {
						Commond.ShowInfo(ActivityContentComment.getInstance(),
								"请输入评论内容");
					} else {
						// The text is URL-encoded as UTF-8 so spaces and Chinese characters
						// survive the query; for example "a b" is sent as "a+b".
						String strSave = "http://auto-api.example/Interface/ISaveComment.ashx?t=32&pid="
								+ nid
								+ "&p=0&frid="
								+ frid
								+ "&c="
								+ URLEncoder
										.encode(strCommentContent, "utf-8");
						// The comment is posted off the UI thread. A null item means the server did not
						// accept it, and the typed text is kept so the user can retry.
						button_confirm.setEnabled(false);
						// Disabling the button before starting stops a second post while one is in
						// flight; onPostExecute re-enables it on both outcomes.
						new AsyncTask<String, Integer, CommentPage.CommentItem>() {
							@Override
							protected CommentPage.CommentItem doInBackground(String... params) {
								try {
									return CommentDao.getInstance().getCommentItem(
											ActivityContentComment.getInstance(), params[0], "");
								} catch (Exception e) {
									LogAuto.error(TAG, "error:" + e.toString());
								}
								return null;
							}

							@Override
							protected void onPostExecute(CommentPage.CommentItem item) {
								button_confirm.setEnabled(true);
								try {
									if (item != null) {
										// The badge is bumped from its displayed text, not from
										// commentCount, so "7" becomes "8"; text that is not a
										// number throws, is logged, and skips the remaining
										// success steps.
										int num = Integer.valueOf(
												title_text_comment.getText().toString())
												.intValue() + 1;
										title_text_comment.setText(String.valueOf(num));
										Commond
												.hideSoftInput(ActivityContentComment
														.getInstance());
										commentstr.setText("");
										commentpicsubmit.setVisibility(View.VISIBLE);
										bottom_panel.setVisibility(View.GONE);
										Commond.ShowInfo(
												ActivityContentComment.getInstance(),
												"发表成功");

										// The new item travels as the serializable extra
										// CommentItem under this action, for any receiver of that
										// action to pick up.
										Bundle bundle = new Bundle();
										bundle.putSerializable("CommentItem", item);
										Intent intent = new Intent();
										intent
												.setAction("android.intent.action.content.ActivityNewsContentAddComment");
										intent.putExtras(bundle);
										sendBroadcast(intent);
									} else {
										Commond
												.ShowInfo(
														ActivityContentComment
																.getInstance(),
														"对不起，发表评论失败");
									}
								} catch (Exception e) {
									LogAuto.error(TAG, "error:" + e.toString());
								}
							}
						}.execute(strSave);
					}
				} catch (Exception e) {
					LogAuto.error(TAG, "error:" + e.toString());
				}
			}
		});

		// Opens the full comment list for the same item, passing pid and frid.
		comment_click.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("pid", nid);
				bundle.putInt("frid", frid);
				Intent intent = new Intent();
				intent
						.setClass(
								ActivityContentComment.getInstance(),
								ActivityComment.class);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
		});
		// Tapping the guide overlay dismisses it.
		guide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				guide.setVisibility(View.GONE);
			}
		});
		btn_signup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inflated with no parent because the dialog hosts the view.
				View view = getLayoutInflater().inflate(R.layout.user_signup,
						null);
				final EditText etUserName = (EditText) view
						.findViewById(R.id.etUserName);
				final EditText etPhone = (EditText) view
						.findViewById(R.id.etPhone);
				final EditText etCityName = (EditText) view
						.findViewById(R.id.etCityName);

				AlertDialog dg = new AlertDialog.Builder(
						ActivityContentComment.this).setView(view).setTitle(
						getString(R.string.dialog_signup_title)).setPositiveButton(
						getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									etUserName.setFocusable(true);
									Commond
											.showSoftInput(ActivityContentComment
													.getInstance());
									// Fields are encoded before the checks; validation stops at
									// the first empty field in the order name, phone, city,
									// focusing it and showing a prompt.
									String strUserName = URLEncoder.encode(
											(etUserName.getText().toString()),
											"utf-8");
									String strPhone = URLEncoder.encode(
											(etPhone.getText().toString()),
											"utf-8");
									String strCityName = URLEncoder.encode(
											(etCityName.getText().toString()),
											"utf-8");

									if (Commond.isNullOrBlank(strUserName)) {
										etUserName.requestFocus();
										Commond
												.ShowInfo(
														ActivityContentComment
																.getInstance(),
														"请输入姓名");
									} else if (Commond.isNullOrBlank(strPhone)) {
										etPhone.requestFocus();
										Commond
												.ShowInfo(
														ActivityContentComment
																.getInstance(),
														"请输入电话");
									} else if (Commond
											.isNullOrBlank(strCityName)) {
										etCityName.requestFocus();
										Commond
												.ShowInfo(
														ActivityContentComment
																.getInstance(),
														"请输入城市");
									} else {
										// The sign-up request carries the encoded name, phone and
										// city plus the current nid.
										String strSave = "http://auto-api.example/Interface/ITrailSignUp.ashx?t=32&un="
												+ strUserName
												+ "&p="
												+ strPhone
												+ "&ctn="
												+ strCityName
												+ "&nid="
												+ nid;
										// The reply is awaited off the UI thread, with OK off
										// until it comes.
										final Button ok = ((AlertDialog) dialog)
												.getButton(DialogInterface.BUTTON_POSITIVE);
										ok.setEnabled(false);
										new AsyncTask<String, Integer, String>() {
											@Override
											protected String doInBackground(String... params) {
												return Commond.GetHttpData(params[0]);
											}

											@Override
											protected void onPostExecute(String result) {
												ok.setEnabled(true);
												// Only the exact reply "true" counts as success and
												// closes the dialog; any other reply leaves it open
												// with its fields kept for another try.
												if (result.equals("true")) {
													Commond.ShowInfo(
															ActivityContentComment
																	.getInstance(),
															"提交成功");
													dialog.cancel();
												} else {
													Commond.ShowInfo(
															ActivityContentComment
																	.getInstance(),
															"提交失败");
												}
											}
										}.execute(strSave);
									}
								} catch (Exception e) {
									LogAuto.error(TAG, "error:" + e.toString());
								}

							}
						}).setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel closes the dialog without sending anything.
								dialog.cancel();
							}
						}).create();

				// Swap the dialog's internal handler so button clicks don't auto-dismiss it
				try {
					// Reads the dialog's private mAlert field, then that object's mHandler, and
					// replaces it with a DialogButtonHandler bound to this dialog; if any lookup
					// fails the error is logged and the dialog is shown with its stock handler.
					Field field;
					field = dg.getClass().getDeclaredField("mAlert");
					field.setAccessible(true);
					Object obj = field.get(dg);
					field = obj.getClass().getDeclaredField("mHandler");
					field.setAccessible(true);
					field.set(obj, new DialogButtonHandler(dg));
				} catch (Exception e) {
					LogAuto.error(TAG, "error:" + e.toString());
				}
				// Shown only after the handler swap so the replacement is in place before any
				// click.
				dg.show();

			}
		});
	}

	@Override
	protected void initData() {
		// Every key is optional; fields keep their defaults when a key is missing or there are no
		// extras.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("urlToGo")
					&& !Commond.isNullOrBlank("urlToGo")) {
				urlToGo = bundle.getString("urlToGo");
			}
			if (bundle.containsKey("urlToCome")
					&& !Commond.isNullOrBlank("urlToCome")) {
				urlToCome = bundle.getString("urlToCome");
			}
			if (bundle.containsKey("pageSt")) {
				pageSt = bundle.getInt("pageSt");
			}
			if (bundle.containsKey("backurl")) {
				backurl = bundle.getString("backurl");
			}
			if (bundle.containsKey("jumpfrom")) {
				jumpfrom = bundle.getInt("jumpfrom");
			}

			if (bundle.containsKey("nid")) {
				nid = bundle.getInt("nid");
				// The ids are appended to the count query in the order pid then frid, each only
				// when its key exists.
				urlCommentCount += "&pid=" + nid;
			}
			if (bundle.containsKey("frid")) {
				frid = bundle.getInt("frid");
				urlCommentCount += "&frid=" + frid;
			}
		}
		// With pageSt 0, first-entry setup runs: guide flags are initialised, an offline cache
		// string is reset, the news directory is created, and LOGINTIMETEMP is stamped once in
		// yyyy-MM-dd HH:mm:ss 24-hour form if still blank.
		if(pageSt==0){
		Commond.guideInit(this);
		Commond.setCacheStr(this, " OffLine_Str", "|0|0|0|0");
		Commond.CreateGoNewsDir();
		LogAuto.log(
				TAG,
				"---------guideHasPass1:" + Commond.guideHasPass1
						+ " guideHasPass2:" + Commond.guideHasPass2
						+ " guideHasPass3:" + Commond.guideHasPass3);
		if (Commond.isNullOrBlank(Commond.LOGINTIMETEMP)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 24小时
			Commond.LOGINTIMETEMP = sdf.format(new Date()).toString();
		}
		}
		String title;

		// Maps pageSt to a title, a refresh action and a current-activity name; 16, 20 and 30 use
		// the one-argument setCurrentActivity, 18 and 19 leave the refresh action unset here, and
		// any unlisted value, including 0, falls to the default.
		switch (pageSt) {
		case 1:
			title = "最新";
			intentRefresh
					.setAction("android.intent.action.ActivityNewsContent");
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		case 2:
			title = "新车";
			intentRefresh
					.setAction("android.intent.action.ActivityNewsContent");
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		case 3:
			title = "导购";
			intentRefresh
					.setAction("android.intent.action.ActivityNewsContent");
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		case 4:
			title = "评测";
			intentRefresh
					.setAction("android.intent.action.ActivityNewsContent");
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		case 5:
			title = "行情";
			intentRefresh
					.setAction("android.intent.action.ActivityNewsContent");
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		case 6:
			title = "业界";
			intentRefresh
					.setAction("android.intent.action.ActivityNewsContent");
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		case 7:
			title = "极品";
			intentRefresh
					.setAction("android.intent.action.ActivityNewsContent");
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		case 13:
			title = "试驾信息";
			intentRefresh
					.setAction("android.intent.action.ActivityNewsContent");
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		case 20:
			title = "酷图";
			intentRefresh
					.setAction("android.intent.action.ActivityPhotoContent");
			setCurrentActivity("ActivityPhotoContent");
			break;
		case 16:
			title = "预约商家";
			intentRefresh
					.setAction("android.intent.action.ActivityDriveVendorContent");
			setCurrentActivity("ActivityDriveVendorContent");
			break;
		case 30:
			title = "车图";
			intentRefresh
					.setAction("android.intent.action.ActivityAutolibSeriesPhotoContent");
			setCurrentActivity("ActivityAutolibSeriesPhotoContent");
			break;
		case 17:
			title = "热讯";
			intentRefresh
					.setAction("android.intent.action.ActivityNewsContent");
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		case 14:
			title = "精彩回顾";
			intentRefresh
					.setAction("android.intent.action.ActivityNewsContent");
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		case 18:
			title = "热门试驾";
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		case 19:
			title = "我的关注";
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		default:
			title = "正文";
			intentRefresh
					.setAction("android.intent.action.ActivityNewsContent");
			setCurrentActivity("ActivityNewsContent", pageSt);
			break;
		}
		title_text.setText(title);

		// 提示用户首次打开正文页面
		if (!(Commond.guideHasPass3 != 0 || pageSt < 1 || pageSt > 7)) {
			guide.setVisibility(View.VISIBLE);
			Commond.guideHasPass3 = 1;
			Commond.guideSet(
					ActivityContentComment.getInstance(), 3); // 设置首次进入过标志位：1
		}

		if (jumpfrom == 1) {
			layoutBottom.setVisibility(View.GONE);
		}
		// Exactly one group of title bar buttons appears: 20 or 30 save the image, 13 or 16 dial
		// with a centred title, 18 signs up, and every other page gets share and collect with
		// their separators.
		if (pageSt == 20 || pageSt == 30) {
			btn_download.setVisibility(View.VISIBLE);
		} else if (pageSt == 13 || pageSt == 16) {
			ringNow.setVisibility(View.VISIBLE);
			title_text.setGravity(Gravity.CENTER);
		} else if (pageSt == 18) {
			btn_signup.setVisibility(View.VISIBLE);
		} else {
			tab_split_right1.setVisibility(View.VISIBLE);
			btn_share.setVisibility(View.VISIBLE);
			tab_split_right2.setVisibility(View.VISIBLE);
			btn_collect.setVisibility(View.VISIBLE);
		}
		// Page 17 cancels notification id 0, shows the back button and vertically centres the
		// title.
		if (pageSt == 17) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(0);
			btn_back.setVisibility(View.VISIBLE);
			title_text.setGravity(Gravity.CENTER_VERTICAL);
		}
		LogAuto.log(TAG, "onoff:" + onoff + "  pageSt:" + pageSt);
		// Checked after the jumpfrom and button choices, so "off" overrides them on every page but
		// 16.
		if ("off".equals(onoff) && pageSt != 16) {
			layoutTop.setVisibility(View.INVISIBLE);
			layoutBottom.setVisibility(View.GONE);
		}
		LogAuto.log("Commond2", "activityContent()  COLLECT:" + Commond.COLLECT);

		// First count fetch for this launch; onResume starts another, so returning to the screen
		// refreshes the badge.
		Thread thread = new Thread(getCommentCount);
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the guide shows, any key only hides it and is consumed; back then closes an open
		// comment panel, or else finishes and reopens MainScreen unless jumpfrom is 1 or pageSt is
		// 16; other keys go to the parent.
		boolean bKeyRet = true;
		LogAuto.log(TAG, "onKeyDown:" + keyCode
				+ " KeyEvent.KEYCODE_BACK:" + KeyEvent.KEYCODE_BACK);
		if (guide.getVisibility() == View.VISIBLE) {
			guide.setVisibility(View.GONE);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bottom_panel.getVisibility() == View.VISIBLE) {
				commentpicsubmit.setVisibility(View.VISIBLE);
				bottom_panel.setVisibility(View.GONE);
				LogAuto.log(TAG, "~~~~~");
			} else {
				finish();
				if (jumpfrom != 1 && pageSt != 16) {
					Intent intent = new Intent();
					intent.setClass(ActivityContentComment
							.getInstance(), MainScreen.class);
					startActivity(intent);
				}
			}
		} else {
			bKeyRet = super.onKeyDown(keyCode, event);
		}
		return bKeyRet;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On back release with the panel still open, the typed text is discarded along with hiding
		// the keyboard and panel; a back release is always consumed.
		boolean bKeyRet = true;
		LogAuto.log(TAG, "2  onKeyDown:" + keyCode
				+ " KeyEvent.KEYCODE_BACK:" + KeyEvent.KEYCODE_BACK);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bottom_panel.getVisibility() == View.VISIBLE) {
				Commond.hideSoftInput(ActivityContentComment
						.getInstance());
				commentstr.setText("");
				commentpicsubmit.setVisibility(View.VISIBLE);
				bottom_panel.setVisibility(View.GONE);
			}
		} else {
			bKeyRet = super.onKeyUp(keyCode, event);
		}
		return bKeyRet;
	}

	@Override
	protected void onResume() {
		// Refetches the count on a new thread each time the screen resumes, before the parent's
		// resume runs.
		Thread thread = new Thread(getCommentCount);
		thread.start();
		super.onResume();
	}
}
