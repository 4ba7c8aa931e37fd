/*
 * Shows a full-screen loading ad over the host activity, at app start or at app exit, and removes
 * it when the ad gif finishes playing. showAdv builds the view and calls init. init asks
 * AdLoadCore and the show-limit database whether an ad may be shown; if so, InitWindows adds this
 * view as a portrait window, Layout sizes the child views from the screen size, and both gif
 * players start. When the ad's play time ends, onPlayOver posts MSG_ADVEXIT to myHandler, which
 * runs ExitAdvView at most once; that call either tears down the start window and starts the
 * update, or ends the process for the exit page. A tap on the ad is reported to AdLoadCore with
 * the shown ad's id.
 */
package com.evrotia.advsdk.adview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrotia.ExGifPlayer2.GifPlayListener;
import com.evrotia.ExGifPlayer2.GifPlayview;
import com.evrotia.advsdk.adcommon.AdLoadElement;
import com.evrotia.advsdk.adcommon.AdLoadLimitElement;
import com.evrotia.advsdk.adcommon.AdShowLimitDBAdapter;
import com.evrotia.advsdk.adcommon.Util;
import com.evrotia.advsdk.adcore.AdLoadCore;
import com.evrotia.core.device.AndroidDevice;

import java.io.File;
import java.io.InputStream;

/**
 * 
 * <br>类描述: 动态加载广告管理类 Loading广告的进入退出，显示的广告等都由此处理。
 * 
 * <br>功能详细描述:
 */
public class AdLoadView extends FrameLayout implements GifPlayListener {

	/**
	 * Starting size for the ad view's LayoutParams; every branch of Layout overwrites both values,
	 * so these defaults never reach the screen.
	 */
	private int m_GifViewHeight = 228; // 默认GifView的高度
	private int m_GifViewWidth = 195; // 默认GifView的宽度
	private GifPlayview m_Advview = null; // gif控件
	private GifPlayview m_Loadingview = null; // loading控件
	private TextView m_LoadingTextview = null; // loadingtext控件
	private int m_BackgroundColor = 0xff202020; // 背景填充色
	/**
	 * Chooses the exit path: ADVTYPEOFF ends the process after the ad, and any other value is
	 * handled as a start page that removes the window and starts the update.
	 */
	private int m_nAdvType = ADVTYPESTART; // 广告类型 1表示开始页，2表示退出页
	private String m_strLoadingText = "Loading...";

	private AssetManager assetManager = null;
	public static final int ADVTYPESTART = 1; // 开始页
	public static final int ADVTYPEOFF = 2; // 退出页

	private WindowManager mWindowManager = null;

	/**
	 * Passed to AdLoadCore in init, so a change through SetAdvPID only counts if made before init.
	 */
	private String mAppId = "1"; // pid用来区分loading来源
	private AdLoadCore m_AdCore = null;
	public static final int MSG_ADVEXIT = 1;

	/**
	 * Stays -1 until init picks an ad whose media file exists; the touch listener reports clicks
	 * with this id.
	 */
	private int mAdvId = -1;
	/**
	 * startnow and endnow only time the ad lookup and the loading-gif read for the log.
	 */
	private long startnow;
	private long endnow;
	/**
	 * Filled by InitWindows and read by Layout, which is why init calls InitWindows before Layout.
	 */
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private boolean mbExit = false; // 防止出现ExitAdvView多次被调用的情况

	/**
	 * The context is cast to Activity, so it must be an Activity or construction throws
	 * ClassCastException; the activity is later used for orientation, the window manager and
	 * finish().
	 */
	public AdLoadView(Context context, AdLoadViewListener adListener, String appId) {
		super(context);

		m_Activity = (Activity) context;
		m_adListener = adListener;
		mAppId = appId;
		this.setBackgroundColor(m_BackgroundColor);
		assetManager = context.getAssets();
	}

	// ///////////////////////////////////////
	// 接口
	// ///////////////////////////////////////

	/**
	 * type : 1 显示启动时的广告 2 显示退出时的广告
	 * 
	 * @param activity
	 * @param adListener
	 * @param advType
	 * @param promptMsg
	 */
	public static boolean showAdv(Activity activity, AdLoadViewListener adListener, int advType, String promptMsg,
			String appId) {

		Util.writeLog("showAdv start", null);
		// api 版本小于6的时候不显示
		if (AndroidDevice.getSDKVersionNumber() >= 6) {

			// Returns true whenever the view was built and init ran, even if init decided to show
			// nothing; for the exit page init may end the process before returning.
			Util.writeLog("showAdv new AdLoadView", null);
			AdLoadView advView = new AdLoadView(activity, adListener, appId);
			advView.SetAdvType(advType);
			advView.SetLoadingText(promptMsg);
			advView.init();
			return true;
		} else {
			Util.writeLog("showAdv end", null);
			return false;
		}
	}

	/**
	 * 关闭Adv View
	 */
	private synchronized void ExitAdvView() {
		Util.writeLog("ExitAdvView", null);
		// The synchronized guard lets only the first call act, whether it comes from init or from
		// the handler after playback; later calls do nothing.
		if (!mbExit) {
			mbExit = true;
			// 退出页
			if (m_nAdvType == ADVTYPEOFF) {
				// listener
				if (m_adListener != null) {
					m_adListener.onAdExit();
				}

				if (m_Activity != null) {
					if (!m_Activity.isFinishing()) {
						m_Activity.finish(); // 关闭初始化广告的activity
					}
				}
				// Ends the whole process after the exit ad, so nothing after the listener call and
				// finish() gets a chance to run asynchronously.
				System.exit(0);
			}
			// 开始页
			else {
				// 停止iv
				stopGifView();

				// 移除view
				if (mWindowManager != null) {
					// mWindowManager is set only in InitWindows, so when init exits early (show
					// maximum or missing file) no window is removed and the orientation is left
					// alone.
					mWindowManager.removeView(this);
					
					// 还原Orientation
					if (mIsOrientChange) {
						Log.i("ADV", "restore Orientation:" + mOrient);
						m_Activity.setRequestedOrientation(mOrient);
					}
				}

				// The update starts only after the ad window is gone, matching the paths in init
				// that start it directly when no ad is shown.
				m_AdCore.StartUpdate();
				// listener
				if (m_adListener != null) {
					m_adListener.onAdExit();
				}
			}
		}
	}
	/**
	 * Created on the thread that builds the view, so ExitAdvView runs on that thread's looper no
	 * matter which thread calls onPlayOver.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_ADVEXIT:
					ExitAdvView();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Must run after SetAdvType, SetLoadingText and any SetAdvPID call, since it reads those
	 * fields to choose the ad and build the views.
	 */
	public void init() {
		// 和更新库联系
		m_AdCore = new AdLoadCore(getContext());
		m_AdCore.setAppID(mAppId);
		// 截取是否达到广告最大显示次数
		AdShowLimitDBAdapter adLoadShowLimitAdapternew = new AdShowLimitDBAdapter(this.getContext());
		// The limit record is read once here to decide the early exits, and the adapter is closed
		// before any decision is made.
		AdLoadLimitElement adLoadLimitElement = adLoadShowLimitAdapternew.getAdData(4);
		adLoadShowLimitAdapternew.close();
		// When there are no ads for today, the start page just starts the update and returns, and
		// the exit page ends the process at once.
		if (!m_AdCore.IsTodayAds(adLoadLimitElement)) {
			// 启动广告
			if (m_nAdvType == ADVTYPESTART) {
				m_AdCore.StartUpdate();
				return;
			} else {// 结束广告
				System.exit(0);
			}
		}
		// At the show maximum, the start page exits at once through ExitAdvView, which starts the
		// update and calls the listener.
		if (m_AdCore.IsAdsShowMax(adLoadLimitElement)) {
			// 启动广告
			if (m_nAdvType == ADVTYPESTART) {
				ExitAdvView();
			} else {// 结束广告
				System.exit(0);
			}
		} else {
			startnow = SystemClock.uptimeMillis();
			// 获得广告信息
			AdLoadElement advInfo = null;
			if (m_nAdvType == ADVTYPESTART) {// 启动广告
				// true asks for a start-page ad and false for an exit-page ad.
				advInfo = m_AdCore.getAdvInfo(true);
			} else {// 结束广告
				advInfo = m_AdCore.getAdvInfo(false);
			}
			endnow = SystemClock.uptimeMillis();
			Util.writeLog("AdLoadView::init getAdvInfo time: " + (endnow - startnow) + " ms", null);
			if (advInfo != null) {
				// 格式如：/data/data/packagename/files/100.gif
				String strFileName = String.format("%s/%d.%s", this.getContext().getFilesDir(),
						advInfo.m_nAdvId, advInfo.m_strMediaType);

				File file = new File(strFileName);
				// The ad media must already be on disk; if the file is missing, init exits through
				// ExitAdvView without showing a window.
				if (file.exists()) {
					Util.writeLog(String.format("AdLoadView::init id=%d, name=%s, Position=%d, default=%d",
							advInfo.m_nAdvId, advInfo.m_strAdvName, advInfo.m_nAdvposition, advInfo.m_nIsDefault),
							null);
				} else {
					ExitAdvView();
					return;
				}

				// Recorded before the views are built so that a tap during playback reports the
				// right ad.
				mAdvId = advInfo.m_nAdvId;

				// 初始化Windows
				InitWindows();

				// 获得gif控件
				m_Advview = new GifPlayview(this.getContext());
				// This view becomes the player's listener, so the end of the ad's play time
				// (m_niShowTime) triggers onPlayOver and the exit.
				m_Advview.SetGifPlayListener(this);
				m_Advview.SetPlayTime(advInfo.m_niShowTime);

				// 添加触摸监听器
				m_Advview.setOnTouchListener(onTouchListener);

				m_LoadingTextview = new TextView(this.getContext());
				m_LoadingTextview.setText(m_strLoadingText);

				// 获得gif控件
				m_Loadingview = new GifPlayview(this.getContext());
				m_Loadingview.SetLoopPlay(true);
				// Layout must come after all three views exist, because it sets their layout
				// params and the ad's background and margins.
				Layout(advInfo);
				// FrameLayout draws later children on top, so the loading text and the loading gif
				// appear over the ad view.
				addView(m_Advview);
				addView(m_LoadingTextview);
				addView(m_Loadingview);

				startnow = SystemClock.uptimeMillis();
				// If the asset cannot be read, getbyteFromAssetFile returns null and that null is
				// passed to the loading player.
				byte[] loadingIconData = getbyteFromAssetFile("loading.gif");
				endnow = SystemClock.uptimeMillis();
				Util.writeLog("AdLoadView::init getloadinggif time: " + (endnow - startnow) + " ms", null);
				m_Loadingview.StartPlay(loadingIconData, "gif");

				// The ad plays from the media file checked above, while the loading gif loops from
				// the asset.
				m_Advview.StartPlay(strFileName);
				// The limit record is read again and written back with mShowLitmitTimes one lower,
				// so the count drops only when an ad is actually shown.
				AdShowLimitDBAdapter dataBase = new AdShowLimitDBAdapter(this.getContext());
				AdLoadLimitElement element = dataBase.getAdData(4);
				element.mShowLitmitTimes--;
				dataBase.addAdData(element);
				dataBase.close();

			} else {
				Util.writeLog("AdLoadView::init getAdvInfo == null", null);
				// Without ad info, the start page skips the window and starts the update, and
				// ExitAdvView is never called on this path.
				if (m_nAdvType == ADVTYPESTART) {
					m_AdCore.StartUpdate();
				} else {
					// 退出页没有广告则直接退出程序
					System.exit(0);
				}
			}
		}
	}

	/**
	 * 设置广告类型，1表示开始页，2表示退出页
	 * 
	 * @param advType
	 */
	public void SetAdvType(int advType) {
		m_nAdvType = advType;
	}

	/**
	 * 设置广告的PID
	 * 
	 * @param pid
	 */
	public void SetAdvPID(String pid) {
		// Not called by showAdv; it only affects the ad source when called before init.
		mAppId = pid;
	}

	/**
	 * 设置Loading Text
	 * 
	 * @param strLoading
	 */
	public void SetLoadingText(String strLoading) {
		m_strLoadingText = strLoading;
	}

	/**
	 * 获得Loading Text
	 */
	public String GetLoadingText() {
		return m_strLoadingText;
	}

	/**
	 * Set by InitWindows only when it had to force portrait, so ExitAdvView restores mOrient only
	 * in that case.
	 */
	private boolean mIsOrientChange = false;

	private Activity m_Activity;
	private AdLoadViewListener m_adListener = null;

	private int mOrient = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/**
	 * 停止Gif播放
	 */
	private void stopGifView() {
		// Each view may still be null when ExitAdvView runs before init built the views, hence the
		// checks.
		if (m_Advview != null) {
			m_Advview.StopPlay();
		}
		if (m_Loadingview != null) {
			m_Loadingview.StopPlay();
		}
	}

	/**
	 * 初始化windows
	 */
	public void InitWindows() {
		mWindowManager = (WindowManager) m_Activity.getSystemService(Context.WINDOW_SERVICE);

		// 设置Orientation,由于我们根据Width和Height做layout,而Width和height会改变
		// 所以这里必需要设置好watch portrait
		mOrient = m_Activity.getRequestedOrientation();
		// Portrait is forced because Layout sizes everything from the width and height, and the
		// previous request is kept in mOrient for restoring.
		if (mOrient != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			m_Activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mIsOrientChange = true;
		}

		AndroidDevice.ScreenMetrics screen = AndroidDevice.getPhysicalMetrics(getContext());
		mScreenHeight = screen.getMetricsY();
		mScreenWidth = screen.getMetricsX();
		// The window height is the screen height converted from dip to pixels plus the decor
		// height from AndroidDevice; the width fills the parent.
		int advWindowsHeight = AndroidDevice.getPixFromDip(mScreenHeight, getContext());
		int docorHgiht = AndroidDevice.getDocorHeight(getContext());
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.MATCH_PARENT, advWindowsHeight
				+ docorHgiht, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING, PixelFormat.OPAQUE);

		// If adding the window fails, the exception is only printed and init still builds and
		// starts the players.
		try {
			mWindowManager.addView(this, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// /////////////////////////////////////////////////////////////////
	// gif play 回调
	// /////////////////////////////////////////////////////////////////

	@Override
	public void onPlayOver() {
		// 发送退出事件
		postMessage(MSG_ADVEXIT);
	}

	/**
	 * Sends through myHandler instead of calling ExitAdvView directly, so the exit happens on the
	 * handler's thread.
	 */
	private void postMessage(int messageID) {
		Message message = new Message();
		message.what = messageID;
		myHandler.sendMessage(message);
	}

	// ///////////////////////////////////////
	// 触摸监听器
	// ///////////////////////////////////////

	private int mTouchStart_x = 0; // 触摸的x位置
	private int mTouchStart_y = 0; // 触摸的y位置

	/**
	 * Movement threshold converted by getDipFromPix before comparison; a press that ends closer
	 * than that to where it began counts as a tap.
	 */
	private static final int TOUCH_MOVESPAN = 50; // 触摸移动间距50不算有移动

	// 运动事件
	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.i("ADV", "onTouch," + v.toString() + " " + event.getAction());
			// Only the ad view consumes events; returning true on ACTION_DOWN is what makes
			// Android deliver the matching ACTION_UP.
			if (m_Advview == v) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTouchStart_x = (int) event.getX();
					mTouchStart_y = (int) event.getY();

					break;
				case MotionEvent.ACTION_UP:

					int endX = (int) event.getX();
					int endY = (int) event.getY();

					int diffX = endX - mTouchStart_x;
					int diffY = endY - mTouchStart_y;

					// Straight-line distance between press and release, for example a press at
					// (100,100) and a release at (130,140) gives sqrt(900+1600) = 50.
					int moveSpan = (int) Math.sqrt(diffX * diffX + diffY * diffY);

					int touch_moveSpan = AndroidDevice.getDipFromPix(TOUCH_MOVESPAN, getContext());

					// Below the threshold the gesture counts as a tap and AdCore records a click
					// for mAdvId; longer drags are ignored.
					if (moveSpan < touch_moveSpan) {// 没有移动
						m_AdCore.onAdClick(mAdvId);
					}
					break;
				}

				return true;
			} else {
				return false;
			}
		}

	};

	/**
	 * Picks sizes and top margins in dip from the larger screen dimension and the ad mode (1 for
	 * the tall ad, any other value for the short one), loads the matching background asset, then
	 * converts everything to pixels.
	 */
	private void Layout(AdLoadElement advInfo) {
		if (advInfo == null)
			return;
		if (advInfo == null)
			return;
		int height = 0;
		// Uses the larger dimension, so a landscape reading still selects the same size bucket.
		if (mScreenHeight > mScreenWidth) {
			height = mScreenHeight;
		} else {
			height = mScreenWidth;
		}
		int nBorderTopMargin = 0; // 边框上边空白
		int nBorderBottomMargin = 0; // 边框下边空白
		int nBorderLeftMargin = 0; // 边框左边空白
		int nBorderRightMargin = 0; // 边框右边空白
		FrameLayout.LayoutParams advparams = new FrameLayout.LayoutParams(m_GifViewWidth, m_GifViewHeight);
		advparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		// The loading gif keeps a fixed 105 by 15 size; only its top margin goes through the dip
		// conversion below.
		FrameLayout.LayoutParams loadingparams = new FrameLayout.LayoutParams(105, 15);
		loadingparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		FrameLayout.LayoutParams loadingTextparams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingTextparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

		// Buckets are up to 320, 321 to 480, 481 to 900, and above 900; for example, height 800
		// with mode 1 gives an ad top margin of (int)(800*0.146) = 116, text at 680, loading at
		// 720, and a 334 by 457 ad.
		if (height <= 320) {
			nBorderTopMargin = 4;
			nBorderBottomMargin = 6;
			nBorderLeftMargin = 5;
			nBorderRightMargin = 5;
			if (advInfo.m_nAdvMode == 1) {
				advparams.topMargin = (int) (height * 0.075);
				loadingTextparams.topMargin = (int) (height * 0.86);
				loadingparams.topMargin = (int) (height * 0.93);
				advparams.width = 195;
				advparams.height = 228;
			} else {
				advparams.topMargin = (int) (height * 0.344);
				loadingTextparams.topMargin = (int) (height * 0.65);
				loadingparams.topMargin = (int) (height * 0.72);
				advparams.width = 195;
				advparams.height = 58;
			}
		} else if (height > 320 && height <= 480) {
			nBorderTopMargin = 7;
			nBorderBottomMargin = 9;
			nBorderLeftMargin = 8;
			nBorderRightMargin = 8;
			if (advInfo.m_nAdvMode == 1) {
				advparams.topMargin = (int) (height * 0.146);
				loadingTextparams.topMargin = (int) (height * 0.85);
				loadingparams.topMargin = (int) (height * 0.9);
				advparams.width = 217;
				advparams.height = 309;
			} else {
				advparams.topMargin = (int) (height * 0.344);
				loadingTextparams.topMargin = (int) (height * 0.62);
				loadingparams.topMargin = (int) (height * 0.69);
				advparams.width = 217;
				advparams.height = 70;
			}
		} else if (height > 480 && height <= 900) {
			nBorderTopMargin = 7;
			nBorderBottomMargin = 9;
			nBorderLeftMargin = 8;
			nBorderRightMargin = 8;
			if (advInfo.m_nAdvMode == 1) {
				advparams.topMargin = (int) (height * 0.146);
				loadingTextparams.topMargin = (int) (height * 0.85);
				loadingparams.topMargin = (int) (height * 0.9);
				advparams.width = 334;
				advparams.height = 457;
			} else {
				advparams.topMargin = (int) (height * 0.344);
				loadingTextparams.topMargin = (int) (height * 0.62);
				loadingparams.topMargin = (int) (height * 0.69);
				advparams.width = 334;
				advparams.height = 132;
			}
		} else {
			nBorderTopMargin = 7;
			nBorderBottomMargin = 9;
			nBorderLeftMargin = 8;
			nBorderRightMargin = 8;
			if (advInfo.m_nAdvMode == 1) {
				advparams.topMargin = (int) (height * 0.146);
				loadingTextparams.topMargin = (int) (height * 0.85);
				loadingparams.topMargin = (int) (height * 0.9);
				advparams.width = (int) (mScreenWidth * 0.7);
				advparams.height = (int) (mScreenHeight * 0.7);
			} else {
				advparams.topMargin = (int) (height * 0.344);
				loadingTextparams.topMargin = (int) (height * 0.62);
				loadingparams.topMargin = (int) (height * 0.69);
				advparams.width = (int) (mScreenWidth * 0.7);
				advparams.height = (int) (mScreenHeight * 0.35);
			}
		}
		// 上面的尺寸以dip为单位，先按尺寸取对应的背景图，
		// 再把尺寸和边框空白转换成像素
		String strBgFile = String.format("%dx%d.png", advparams.width, advparams.height);

		// The background asset name comes from the chosen ad size, such as 334x457.png; above 900
		// the size is 70% of the screen, so the name follows the device.
		Drawable bg = Drawable.createFromStream(getStreamFromAssetFile(strBgFile), "src");
		m_Advview.setBackgroundDrawable(bg);

		// Converted only after the asset name is built, because the name must use the dip sizes.
		advparams.topMargin = AndroidDevice.getPixFromDip(advparams.topMargin, getContext());
		loadingTextparams.topMargin = AndroidDevice.getPixFromDip(loadingTextparams.topMargin, getContext());
		loadingparams.topMargin = AndroidDevice.getPixFromDip(loadingparams.topMargin, getContext());
		// The border is added to the ad size so the frame fits around the gif; for example 334 + 8
		// + 8 = 350 dip wide and 457 + 7 + 9 = 473 dip tall before conversion.
		advparams.width = AndroidDevice.getPixFromDip(advparams.width + nBorderLeftMargin + nBorderRightMargin,
				getContext());
		advparams.height = AndroidDevice.getPixFromDip(advparams.height + nBorderTopMargin + nBorderBottomMargin,
				getContext());

		m_Advview.setLayoutParams(advparams);
		// The same borders go to the gif player in pixels, so the gif is drawn inside the frame of
		// the background.
		nBorderTopMargin = AndroidDevice.getPixFromDip(nBorderTopMargin, getContext());
		nBorderBottomMargin = AndroidDevice.getPixFromDip(nBorderBottomMargin, getContext());
		nBorderLeftMargin = AndroidDevice.getPixFromDip(nBorderLeftMargin, getContext());
		nBorderRightMargin = AndroidDevice.getPixFromDip(nBorderRightMargin, getContext());
		m_Advview.SetMargin(nBorderTopMargin, nBorderBottomMargin, nBorderLeftMargin, nBorderRightMargin);

		m_Loadingview.setLayoutParams(loadingparams);
		m_LoadingTextview.setLayoutParams(loadingTextparams);

	}

	/**
	 * 从asset读取文件得到byte流
	 * 
	 * @param fileName
	 * @return
	 */
	private byte[] getbyteFromAssetFile(String fileName) {
		// Returns null when the asset is missing or cannot be read.
		byte[] data = null;
		try {
			InputStream is = assetManager.open(fileName);
			data = Util.fileConnect(is);
			is.close();
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * 从asset读取文件得到Inputstream
	 * 
	 * @param fileName
	 * @return
	 */
	private InputStream getStreamFromAssetFile(String fileName) {
		// Returns null when the asset cannot be opened; the caller gets the open stream, which is
		// not closed here.
		InputStream is = null;
		try {
			is = assetManager.open(fileName);
		} catch (Exception e) {
		}
		return is;
	}

}
