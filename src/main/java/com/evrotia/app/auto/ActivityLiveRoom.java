/*
 * Hosts the live-room screen: a four-tab bottom menu switches child activities, refreshes room
 * data or opens a comment panel, while a header shows room details fetched in the background.
 * initWindow binds the views and registers a receiver for the room's refresh action, setListen
 * wires the tabs, the comment panel, the nickname dialog and comment posting, and initData builds
 * the request URL from the intent extras before starting the first fetch. The fetch stores its
 * result in info, which a 5-second timer then reads through the handler to alternate two header
 * links. Tab 3 and external senders trigger a refetch by broadcasting the refresh action that
 * MyReceiver handles.
 */
package com.evrotia.app.auto;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evrotia.app.dao.LiveTimelyDao;
import com.evrotia.app.entity.LiveTimelyItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 直播间二级页面
 * */
public class ActivityLiveRoom extends BaseActivityGroup implements
		ViewSwitcher.ViewFactory {

	public static final String TAG = "ActivityLiveRoom";

	private LiveTimelyAsyncTask task;
	/**
	 * Last fetched room data, written on the worker thread by doInBackground and read on the main
	 * thread by the handler; it keeps its previous value if a later fetch throws.
	 */
	private LiveTimelyItem info;
	private Timer timer;
	/**
	 * Base feed URL; initData may replace it with the "urlToGo" extra and then appends "&lid=".
	 */
	private String url = "http://live.example:88/goscore/Livedata/EmceeSentenceTimely.ashx?t=32&eid=0";
	/**
	 * Base URL for posting comments; the submit handler appends lid, n, c and p parameters.
	 */
	private String urlChat = "http://live.example:88/goscore/Livedata/UserChatTimely.ashx?t=32&eid=0";
	private MyReceiver receiver;

	private int screenwidth = 0;
	private int itemwidth = 0;
	private int itemheight = 0;
	public int animationSt = 0;
	/**
	 * Room id from the "lid" extra, 0 when absent; it is sent with every posted comment.
	 */
	public int lid = 0;

	private LinearLayout Activity1Layout;
	private ImageView Activity1PicUp;
	private TextView Activity1WordDown;
	private LinearLayout Activity2Layout;
	private ImageView Activity2PicUp;
	private TextView Activity2WordDown;
	private LinearLayout Activity3Layout;
	private ImageView Activity3PicUp;
	private TextView Activity3WordDown;
	private LinearLayout Activity4Layout;
	private ImageView Activity4PicUp;
	private TextView Activity4WordDown;
	private ImageView MenuSelImg;

	private TextView txtName;
	private TextView txtOnlineNum;
	private TextView txtCommentNum;
	private TextSwitcher txtLink;
	private TextView txtChatNum;

	public LinearLayout bottom_layout1;
	public LinearLayout bottom_layout2;
	public ImageView imgHide;
	public EditText comment_content;
	private Button btnNickName;
	private Button comment_submit;

	/**
	 * Static, so it is shared by all instances and survives between them; holds the 1–4 index of
	 * the last selected tab, which AnimMenu uses as the slider's starting point.
	 */
	public static int PrevFlag = 1;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.live_room);

		txtName = (TextView) findViewById(R.id.txtName);
		txtOnlineNum = (TextView) findViewById(R.id.txtOnlineNum);
		txtCommentNum = (TextView) findViewById(R.id.txtCommentNum);
		txtLink = (TextSwitcher) findViewById(R.id.txtLink);
		// Must be set before any setText call, since the switcher asks makeView for the two
		// TextViews it alternates between.
		txtLink.setFactory(this);
		txtChatNum = (TextView) findViewById(R.id.txtChatNum);

		bottom_layout1 = (LinearLayout) findViewById(R.id.bottom_layout1);
		bottom_layout2 = (LinearLayout) findViewById(R.id.bottom_layout2);
		imgHide = (ImageView) findViewById(R.id.imgHide);
		comment_content = (EditText) findViewById(R.id.comment_content);
		btnNickName = (Button) findViewById(R.id.btnNickName);
		comment_submit = (Button) findViewById(R.id.comment_submit);
		comment_content = (EditText) findViewById(R.id.comment_content);

		MenuSelImg = (ImageView) findViewById(R.id.MenuSelImg);
		Activity1Layout = (LinearLayout) findViewById(R.id.Activity1Layout);
		Activity1PicUp = (ImageView) findViewById(R.id.Activity1PicUp);
		Activity1WordDown = (TextView) findViewById(R.id.Activity1WordDown);
		Activity2Layout = (LinearLayout) findViewById(R.id.Activity2Layout);
		Activity2PicUp = (ImageView) findViewById(R.id.Activity2PicUp);
		Activity2WordDown = (TextView) findViewById(R.id.Activity2WordDown);
		Activity3Layout = (LinearLayout) findViewById(R.id.Activity3Layout);
		Activity3PicUp = (ImageView) findViewById(R.id.Activity3PicUp);
		Activity3WordDown = (TextView) findViewById(R.id.Activity3WordDown);
		Activity4Layout = (LinearLayout) findViewById(R.id.Activity4Layout);
		Activity4PicUp = (ImageView) findViewById(R.id.Activity4PicUp);
		Activity4WordDown = (TextView) findViewById(R.id.Activity4WordDown);

		// Listens for the refresh action that tab 3 broadcasts; it is unregistered in onDestroy.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityLiveRoom");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {

		// Each tab click resets the other tabs, slides the indicator from PrevFlag and only then
		// stores the new index, because AnimMenu needs the old value.
		Activity1Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initToolbar(1);
				AnimMenu(PrevFlag, 1);
				PrevFlag = 1;
				setCurrentActivity("ActivityLiveOn");
			}
		});

		Activity2Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initToolbar(2);
				AnimMenu(PrevFlag, 2);
				PrevFlag = 2;
				setCurrentActivity("ActivityLiveChat");
			}
		});

		Activity3Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initToolbar(3);
				AnimMenu(PrevFlag, 3);
				PrevFlag = 3;
				// Tab 3 does not switch content: the broadcast reaches MyReceiver, which reruns
				// the fetch, and the success toast appears before that fetch finishes.
				sendBroadcast(new Intent().setAction("android.intent.action.ActivityLiveRoom"));
				Commond.ShowInfo(getInstance(), "刷新成功");
			}
		});

		// Slides the comment panel up, then focuses the input and shows the keyboard; clearing
		// CHATROOMSTR means a prefix set elsewhere is not added to a comment started from this
		// tab.
		Activity4Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initToolbar(4);
				AnimMenu(PrevFlag, 4);
				PrevFlag = 4;
				Animation ac = AnimationUtils.loadAnimation(getInstance(),
						R.anim.push_up_in);
				ac.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						bottom_layout2.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bottom_layout2.setVisibility(View.VISIBLE);
						comment_content.setFocusable(true);
						comment_content.requestFocus();
						Commond.showSoftInput(getInstance());
						Commond.CHATROOMSTR = "";
					}
				});
				bottom_layout2.startAnimation(ac);
			}
		});

		// The panel stays visible while it slides out and is only set GONE when the animation
		// ends, together with hiding the keyboard.
		imgHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation ac = AnimationUtils.loadAnimation(getInstance(),
						R.anim.push_down_out);
				ac.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						bottom_layout2.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bottom_layout2.setVisibility(View.GONE);
						Commond.hideSoftInput(getInstance());
					}
				});
				bottom_layout2.startAnimation(ac);
			}
		});

		// The dialog is prefilled from the Live_User and Live_Phone cache keys; OK writes both
		// back even when empty, and an empty nickname puts the dialog title string back on the
		// button.
		btnNickName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strNick = getResources().getString(
						R.string.dialog_livechat_setting);
				String strCancel = getResources().getString(R.string.cancel);

				LayoutInflater factory = LayoutInflater
						.from(getInstance());
				final View textEntryView = factory.inflate(
						R.layout.alert_dialog, null);

				final EditText nickNameEdit = (EditText) textEntryView
						.findViewById(R.id.nickName_edit);
				final EditText phoneNumEdit = (EditText) textEntryView
						.findViewById(R.id.phoneNum_edit);

				nickNameEdit.setText(Commond.getCacheStr(getInstance(),
						"Live_User"));
				phoneNumEdit.setText(Commond.getCacheStr(getInstance(),
						"Live_Phone"));

				AlertDialog dlg = new AlertDialog.Builder(ActivityLiveRoom.this)
						.setTitle(strNick)
						.setView(textEntryView)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										String nickName = nickNameEdit.getText()
												.toString();
										String phoneNum = phoneNumEdit.getText()
												.toString();

										if (!"".equals(nickName)) {
											btnNickName.setText(nickName);
										} else {
											btnNickName.setText(strNick);
										}
										Commond.setCacheStr(getInstance(),
												"Live_User", nickName);
										Commond.setCacheStr(getInstance(),
												"Live_Phone", phoneNum);

										Commond.showSoftInput(getInstance());
									}
								})
						.setNegativeButton(strCancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								}).create();
				dlg.show();

				// Focus is moved to the nickname field after the dialog is shown so the keyboard
				// opens on it.
				textEntryView.setFocusable(true);
				textEntryView.requestFocus();
				nickNameEdit.setFocusable(true);
				nickNameEdit.requestFocus();
				Commond.showSoftInput(getInstance());
			}
		});

		comment_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank comments are rejected; otherwise CHATROOMSTR, if set, is prepended, a
				// blank nickname becomes "3G网友", the phone gets an "e" prefix, and every value is
				// UTF-8 URL-encoded. Example: lid 5, nickname "Tom", comment "hi", empty phone
				// gives "&lid=5&n=Tom&c=hi&p=e".
				String strComment = comment_content.getText().toString();
				if (Commond.isNullOrBlank(strComment)) {
					Commond.ShowInfo(getInstance(), "请输入评论内容");
				} else {
					if (!Commond.isNullOrBlank(Commond.CHATROOMSTR)) {
						strComment = Commond.CHATROOMSTR + strComment;
					}
					try {
						String nickName = Commond.getCacheStr(
								getInstance(), "Live_User");
						String phoneNum = Commond.getCacheStr(
								getInstance(), "Live_Phone");
						String urlStr = urlChat
								+ "&lid="
								+ lid
								+ "&n="
								+ URLEncoder.encode(Commond
										.isNullOrBlank(nickName) ? "3G网友"
										: nickName, "utf-8") + "&c="
								+ URLEncoder.encode(strComment, "utf-8")
								+ "&p="
								+ URLEncoder.encode("e" + phoneNum, "utf-8");

						// The response is not inspected, so "发表成功" is shown whenever this call
						// does not throw.
						Commond.GetHttpData(urlStr);

						// The panel is collapsed and the keyboard hidden only when bottom_layout1
						// is visible; the input is cleared in both cases.
						if (bottom_layout1.getVisibility() == View.VISIBLE) {
							Commond.hideSoftInput(getInstance());
							comment_content.setText("");
							bottom_layout1.setVisibility(View.VISIBLE);
							bottom_layout2.setVisibility(View.GONE);
						}
						comment_content.setText("");
						Commond.ShowInfo(getInstance(), "发表成功");
						Commond.CHATROOMSTR = "";

						// Notifies any receiver registered for the chat action that a new comment
						// was posted.
						Intent intent = new Intent();
						intent.setAction("android.intent.action.ActivityLiveChat");
						sendBroadcast(intent);
					} catch (Exception e) {
						Commond.ShowInfo(getInstance(), "发表失败");
						LogAuto.error(TAG, "error:" + e.toString());
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		// "urlToGo" replaces the base URL only when it is non-blank, and "&lid=" is appended to
		// whichever URL is in effect, so a replacement must already carry a query string.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("urlToGo")) {
				if (!Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
					url = bundle.getString("urlToGo");
				}
			}
			if (bundle.containsKey("lid")) {
				lid = bundle.getInt("lid");
				url += "&lid=" + lid;
			}
		}

		screenwidth = Commond.GetW(this);
		if (screenwidth > 320) {
			animationSt = 1;
			LogAuto.log(TAG, "screenwidth>320");
		}

		// Each menu item takes a quarter of the screen, and the 64-pixel slider is centred in item
		// 1 at x = itemwidth/2 - 32; e.g. width 480 gives itemwidth 120 and x 28.
		itemwidth = screenwidth / 4;
		AbsoluteLayout.LayoutParams laParams = new AbsoluteLayout.LayoutParams(
				64, ViewGroup.LayoutParams.MATCH_PARENT, itemwidth / 2 - 32, 0);
		MenuSelImg.setLayoutParams(laParams);

		// Places the chat-count badge at x = 2*itemwidth - itemwidth/3, y 3; for itemwidth 120
		// that is 200, inside tab 2, which spans 120–240.
		AbsoluteLayout.LayoutParams txtParams = new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				itemwidth * 2 - itemwidth / 3, 3);
		txtChatNum.setLayoutParams(txtParams);

		task = new LiveTimelyAsyncTask();
		task.execute("");

		String nickName = Commond
				.getCacheStr(getInstance(), "Live_User");
		if (!Commond.isNullOrBlank(nickName)) {
			btnNickName.setText(nickName);
		}

		// alternate between the two links every 5 seconds
		timer = new Timer();
		// Runs on the timer thread immediately and then every 5000 ms; when the tag shows link 1
		// it asks for link 2, otherwise for link 1, and the handler does the view update on the
		// main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {

				boolean st = txtLink.getTag() != null
						&& Integer.valueOf(txtLink.getTag().toString()) == 1;

				Message msg = new Message();
				msg.what = st ? 2 : 1;
				handler.sendMessage(msg);
			}
		}, 0, 5000);

		try {
			// The first tab is highlighted directly here because no slide animation runs on
			// startup to apply the highlight.
			initToolbar(1);
			Activity1Layout.setBackgroundColor(getResources().getColor(R.color.livebg));
			Activity1PicUp.setImageResource(R.drawable.live_live_on);
			Activity1WordDown.setTextColor(Color.WHITE);
			setCurrentActivity("ActivityLiveOn");
		} catch (Exception e) {
			LogAuto.error(TAG, "error:" + e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Cancelling the timer stops further messages to the handler after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		System.gc();
	}

	/**
	 * Resets every tab except st to its unselected icon and grey text; the selected tab's
	 * highlight is applied by AnimMenu when its slide ends, or directly in initData.
	 */
	private void initToolbar(int st) {
		if (st != 1) {
			Activity1Layout.setBackgroundDrawable(null);
			Activity1PicUp.setImageResource(R.drawable.live_live);
			Activity1WordDown.setTextColor(Color.parseColor("#6C6C6C"));
		}
		if (st != 2) {
			Activity2Layout.setBackgroundDrawable(null);
			Activity2PicUp.setImageResource(R.drawable.live_chat);
			Activity2WordDown.setTextColor(Color.parseColor("#6C6C6C"));
		}
		if (st != 3) {
			Activity3Layout.setBackgroundDrawable(null);
			Activity3PicUp.setImageResource(R.drawable.live_reflash);
			Activity3WordDown.setTextColor(Color.parseColor("#6C6C6C"));
		}
		if (st != 4) {
			Activity4Layout.setBackgroundDrawable(null);
			Activity4PicUp.setImageResource(R.drawable.live_comment);
			Activity4WordDown.setTextColor(Color.parseColor("#6C6C6C"));
		}
	}

	/**
	 * The parameter PrevFlag shadows the static field. The slider is moved to its new position at
	 * once, and the animation starts it (PrevFlag - i)*itemwidth away and slides it to zero; from
	 * tab 1 to 3 with itemwidth 120, the new x is 268 and it starts at offset -240, i.e. visually
	 * at 28.
	 */
	public void AnimMenu(int PrevFlag, int i) {
		Animation localanim = new TranslateAnimation(Animation.ABSOLUTE, (PrevFlag - i)
				* itemwidth, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0);
		localanim.setInterpolator(new DecelerateInterpolator());
		localanim.setDuration(200);

		localanim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (i == 1) {
					Activity1Layout.setBackgroundColor(getResources().getColor(R.color.livebg));
					Activity1PicUp.setImageResource(R.drawable.live_live_on);
					Activity1WordDown.setTextColor(Color.WHITE);
				} else if (i == 2) {
					Activity2Layout.setBackgroundColor(getResources().getColor(R.color.livebg));
					Activity2PicUp.setImageResource(R.drawable.live_chat_on);
					Activity2WordDown.setTextColor(Color.WHITE);
				} else if (i == 3) {
					Activity3Layout.setBackgroundColor(getResources().getColor(R.color.livebg));
					Activity3PicUp.setImageResource(R.drawable.live_reflash_on);
					Activity3WordDown.setTextColor(Color.WHITE);
				} else if (i == 4) {
					Activity4Layout.setBackgroundColor(getResources().getColor(R.color.livebg));
					Activity4PicUp.setImageResource(R.drawable.live_comment_on);
					Activity4WordDown.setTextColor(Color.WHITE);
				}
			}
		});
		// Attached rather than started; it runs when the view next draws, which the layout change
		// below prompts.
		MenuSelImg.setAnimation(localanim);

		AbsoluteLayout.LayoutParams newLayPms = new AbsoluteLayout.LayoutParams(
				64,
				ViewGroup.LayoutParams.MATCH_PARENT,
				(i - 1) * itemwidth + itemwidth / 2 - 32, 0);
		MenuSelImg.setLayoutParams(newLayPms);
	}

	@Override
	public View makeView() {
		// Each switcher view shows white, non-underlined text with clickable links, so anchors
		// inside the HTML links respond to taps.
		TextView tv = new TextView(this);
		tv.setTextColor(Color.WHITE);
		tv.setLinkTextColor(Color.WHITE);
		tv.setTextSize(12);
		tv.setLinksClickable(true);
		tv.getPaint().setUnderlineText(false);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		return tv;
	}

	private class LiveTimelyAsyncTask extends
			AsyncTask<String, Integer, LiveTimelyItem> {

		@Override
		protected LiveTimelyItem doInBackground(String... params) {
			try {
				info = LiveTimelyDao.getInstance().getLiveTimely(
						getInstance(), url, "");
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
			return info;
		}

		@Override
		protected void onPostExecute(LiveTimelyItem result) {
			try {
				// Nothing is updated for a cancelled task or a null result. The chat badge caps at
				// "100+" for counts above 100 (101 gives "100+", 100 gives "100"), and tag 1 makes
				// the next timer tick switch to link 2.
				if (!this.isCancelled() && result != null) {
					txtName.setText(result.getName());
					txtOnlineNum.setText(String.valueOf(result.getOnline()));
					txtCommentNum.setText(String.valueOf(result
							.getUserComment()));
					txtChatNum.setText(result.getUserComment() > 100 ? "100+"
							: String.valueOf(result.getUserComment()));
					txtLink.setText(Html.fromHtml(result.getLink()
							.getLink1()));
					txtLink.setTag(1);
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}

	/**
	 * Created on the main thread, so its messages run there; what 1 shows link 1 and what 2 shows
	 * link 2, each recording the choice in the tag, and ticks are ignored while info is still
	 * null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (info != null) {
				switch (msg.what) {
				case 1:
					txtLink.setText(Html.fromHtml(info.getLink()
							.getLink1()));
					txtLink.setTag(1);
					break;
				case 2:
					txtLink.setText(Html.fromHtml(info.getLink()
							.getLink2()));
					txtLink.setTag(2);
					break;
				}
			}
		}
	};

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.ActivityLiveRoom")) {
				// A new task is needed for each refresh because an AsyncTask instance can be
				// executed only once; the earlier task is not cancelled, so overlapping fetches
				// may each update the views.
				task = new LiveTimelyAsyncTask();
				task.execute("");
			}
		}
	}

}
