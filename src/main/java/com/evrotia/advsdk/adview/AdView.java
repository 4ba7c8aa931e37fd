/*
 * Shows a banner of ad text rows, one per ad delivered by AdThreadManage, with an optional close
 * button. The manager reports back through the AdDataListener methods, which post message codes to
 * myHandler; the handler then rebuilds the rows, reinitialises data or closes the view on the
 * thread that created the view. init() must run once the view is attached, because it moves the
 * view and its parent into the grandparent and creates the manager. resetSize turns screen metrics
 * into pixel sizes and margins, ViewPattern decides whether a close button appears and what
 * closing does, and screen on/off broadcasts and window focus pause or resume the manager.
 */
package com.evrotia.advsdk.adview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evrotia.advsdk.adcommon.AdElement;
import com.evrotia.advsdk.adcore.AdCore;
import com.evrotia.advsdk.adcore.AdThreadManage;
import com.evrotia.advsdk.exception.NotPointException;
import com.evrotia.core.device.AndroidDevice;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AdView extends FrameLayout implements AdDataListener {
	/**
	 * Message codes for myHandler; handleMessage has no case for GUIUPDATEIDENTIFIER, so that code
	 * falls to default and does nothing.
	 */
	final static protected int GUIUPDATEIDENTIFIER = 257;
	final static protected int GUIREINITAD = 258;
	final static protected int GUIADD = 259;
	final static protected int GUICLOSE = 260;
	
	/**
	 * Created only by init(), and each use is null-checked, so before init() the clicks, shows,
	 * pauses and refreshes sent to it are skipped.
	 */
	private AdThreadManage mAdThreadManage = null;
	/**
	 * Registered by setScreenOnOff in each constructor and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver = null;
	
	/*
	 * 接口变量 *****************************************************************
	 */

	private AdListener miListenter = null; // 回调接口

	/**
	 * Ads from the last onAdDataReceived; each row's mCurrIndex is a position in this list.
	 */
	private List<AdvInfo> mAdvInfoList = null;
	/**
	 * Row views inside layout, kept in the same order as mAdvInfoList.
	 */
	private List<AdBodyText> mBodyTextList = null;
	
	private CloseButton mbutton1 = null;
	private LinearLayout layout = null;

	/*
	 * 属性变量 *****************************************************************
	 */
	// 样式
	private ViewPattern miViewPattern = ViewPattern.BottonWait; // 样式
	/**
	 * Set by mClosedView; with BottonClose it makes init() skip and refresh() return early, and
	 * with BottonWait it makes refresh() start the wait instead of a data refresh.
	 */
	private boolean mClickClosed = false; // 用以在退出后刷新页面后再次打开。
	private int madvShowCount = 1; // 每次显示内容数。
	private String mAppID = null; // 当前应用程序名 appinfo = application
									// information;
	private String mDevKey = null; // 开发者Key
	// 外观
	private int mBgColor1 = 0xB4494D53; // 背景色
	private int mBgColor2 = 0xB4282A2D; // 背景色
	private int mFontColor = Color.WHITE; // 文字颜色
	/**
	 * resetSize overwrites the size and margin fields below with values converted from dip, so
	 * these defaults only hold until its first call.
	 */
	private int mButtonWidth = 32; // 关闭按钮的宽度
	private int mFontSize = 18; // 文字大小
	private int m3gFontSize = 15; // 3G文字大小
	private int mTopMargins = 10; // 顶边空
	private int mTextTopMargins = 21;// 文字居中处理。文字顶边空。
	private int m3gBottonMargins = 4; // 3G文字居中处理
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private int mViewHeight = 80;
	private int mBgImageHeight = 6;
	private int mViewTopMargin = 0;
	private int mViewBottomMargin = 0;
	/**
	 * Set by whichever of setTopMargins or setBottomMargins was called last.
	 */
	private int mAdvViewGravity = Gravity.BOTTOM;
	private boolean mShow = true; 
	
	private Bitmap mBgImage = null;
	private Bitmap mBgBitmap = null;
	private Bitmap mCloseImage = null;
	
	private AssetManager assetManager = null;
	
	/**
	 * resetSize copies mTopMargins into the top margin; no shown code changes the other three, so
	 * they stay 0.
	 */
	private int mCloseBtnLeftMargin = 0;
	private int mCloseBtnTopMargin = 0;
	private int mCloseBtnRightMargin = 0;
	private int mCloseBtnBottomMargin = 0;
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException; the soft-input mode
	 * is applied to that Activity's whole window.
	 */
	public AdView(Context context) {
		super(context);
		// 用于解决click的时候EditText无法获得焦点
		Activity windows = (Activity) context;
		windows.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mBodyTextList = new ArrayList<AdBodyText>();
		mAdvInfoList = new ArrayList<AdvInfo>();
		
		assetManager = context.getAssets();
		
		setScreenOnOff(context);
	}
	
	public AdView(Context context, AttributeSet att) {
		super(context, att);

		// 用于解决click的时候EditText无法获得焦点
		Activity windows = (Activity) context;
		windows.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mBodyTextList = new ArrayList<AdBodyText>();
		mAdvInfoList = new ArrayList<AdvInfo>();
		
		if(assetManager == null){
			assetManager = context.getAssets();
		}
		
		setScreenOnOff(context);
	}

	public int getTopMargins() {
		return mViewTopMargin;
	}

	/**
	 * Negative values are ignored; a valid value also anchors the view to the top, replacing any
	 * bottom anchoring from setBottomMargins.
	 */
	public void setTopMargins(int value) {
		if (value >= 0) {
			mViewTopMargin = value;
			mAdvViewGravity = Gravity.TOP;
		}

	}

	public int getBottomMargins() {
		return mViewBottomMargin;
	}

	public void setBottomMargins(int value) {
		if (value >= 0) {
			mViewBottomMargin = value;
			mAdvViewGravity = Gravity.BOTTOM;
		}

	}
	
	/**
	 * Index 0 selects the first colour; every other index selects the second.
	 */
	public int getBgColor(int bgColorIndex) {
		return bgColorIndex == 0 ? mBgColor1 : mBgColor2;
	}

	public void setBgColor(int value1, int value2) {
		mBgColor1 = value1;
		mBgColor2 = value2;

	}

	public int getFontColor() {
		return mFontColor;
	}

	public void setFontColor(int value) {
		mFontColor = value;

	}
	
	public String getDevKey() {
		return mDevKey;
	}

	public void setDevKey(String value) {
		mDevKey = value;

	}

	public int getShowCount() {
		return madvShowCount;
	}

	/**
	 * Read only when init() creates AdThreadManage, as are the app ID and developer key, so
	 * changes after the first init() do not reach the manager.
	 */
	public void setShowCount(int value) {
		madvShowCount = value;

	}
	
	public String getAppID() {
		return mAppID;
	}

	public void setAppID(String value) {
		mAppID = value;
	}
	
	public ViewPattern getViewPattern() {
		return miViewPattern;
	}

	public void setViewPattern(ViewPattern aViewPattern) {
		miViewPattern = aViewPattern;
	}

	public void setListener(AdListener listenter) {
		miListenter = listenter;
	}
	
	/**
	 * Forwards a click as a new AdvInfo holding only ID and text, with counts and application ID
	 * zeroed and no icon; nothing happens without a listener.
	 */
	public void onAfterClick(AdElement object, String[] aArgs) {
		if (miListenter != null) {
			AdvInfo miAdvInfo = new AdvInfo();
			// 点击被触发
			miAdvInfo.mID = object.mAdID;
			miAdvInfo.mText = object.mAdText;
			miAdvInfo.mCurrShowCount = 0;
			miAdvInfo.mCurrClickCount = 0;
			miAdvInfo.mApplicationID = 0;
			miListenter.onAfterAdClick(miAdvInfo, aArgs);
		}
	}

	/**
	 * A null list leaves mAdvInfoList empty and posts nothing, so the rows on screen stay; an
	 * empty non-null list still posts GUIADD and rebuilds an empty layout.
	 */
	public void onAdDataReceived(List<AdElement> ads, String[] aArgs) {
		Log.d("ttt", "onAdDataReceived");
		if (mAdvInfoList != null) {
			mAdvInfoList.clear();
		} else {
			mAdvInfoList = new ArrayList<AdvInfo>();
		}
		if (ads != null) {
			for (AdElement ad : ads) {
				AdvInfo miAdvInfo = new AdvInfo();
				miAdvInfo.mID = ad.mAdID;
				miAdvInfo.mText = ad.mAdText;
				miAdvInfo.miIcon = ad.mIcon;
				miAdvInfo.mCurrShowCount = ad.mDisplayCount;
				miAdvInfo.mCurrClickCount = ad.mClickCount;
				miAdvInfo.mApplicationID = 0;
				mAdvInfoList.add(miAdvInfo);
			}
			
			/**
			 * 将消息加入消息队列中
			 */
			postMessage(GUIADD);
		}

		
	}

	/**
	 * Going through myHandler makes the UI work run on the handler's thread instead of the
	 * caller's.
	 */
	private void postMessage(int messageID) {
		Message message = new Message();
		message.what = messageID;
		myHandler.sendMessage(message);
	}
	
	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs
	 * this view.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {//主线程更新界面
			super.handleMessage(msg);
			// GUIREINITAD asks the manager to reload data, GUIADD rebuilds the rows and counts
			// them as shown, and GUICLOSE hides the view.
			switch (msg.what) {
			case GUIREINITAD: // 重新初始化数据
				if(mAdThreadManage != null){
					mAdThreadManage.initData();
				}
				break;
			case GUIADD:
				addAdBody(true);
				break;
			case GUICLOSE:
				mClosedView();
				break;
			default:
				break;
			}
		}
	};
		
	/**
	 * 重新刷新整个Body,并布局
	 */
	private void addAdBody(boolean isUpdataShow) {
		mShow = true;
		
		resetSize();

			Log.d("ttt", "addAdBody");
			// On the first call mBodyTextList is empty, so the still-null layout is never used
			// here; old rows and the close button are only detached when new data is non-empty.
			if (mAdvInfoList.size() > 0) {
				if (mBodyTextList != null) {
					for (AdBodyText body : mBodyTextList) {
						layout.removeView(body);

					}
					mBodyTextList.clear();
					if(mbutton1 != null && this.indexOfChild(mbutton1) >= 0){
						this.removeView(mbutton1);
					}
				}
			}
			
			if (mShow) {
				int i = 0;
				// Each call replaces the previous LinearLayout of this view with a new one.
				if (layout != null) {
					this.removeView(layout);
				}
				// A new vertical LinearLayout holds one row per ad and takes the removed layout's
				// place.
				layout = new LinearLayout(getContext());
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				layout.setOrientation(LinearLayout.VERTICAL);
				
				if (mBodyTextList == null) {
					mBodyTextList = new ArrayList<AdBodyText>();
				}
				
				// Rows get consecutive indices, so three ads give rows 0, 1 and 2, matching their
				// positions in mAdvInfoList.
				for (AdvInfo miAdvInfo : mAdvInfoList) {
					AdBodyText miBodyText = new AdBodyText(getContext());
					miBodyText.mAdID = miAdvInfo.mID;
					if(miAdvInfo.miIcon != null){
						// Icon width and height are passed through getPixFromDip and the bitmap is
						// rescaled to the result; a null icon is copied through unchanged.
						int imgW = AndroidDevice.getPixFromDip(miAdvInfo.miIcon.getWidth(), getContext());
						int imgH = AndroidDevice.getPixFromDip(miAdvInfo.miIcon.getHeight(), getContext());
						miBodyText.miIcon = Bitmap.createScaledBitmap(miAdvInfo.miIcon, imgW, imgH, true);
					}else{
						miBodyText.miIcon = miAdvInfo.miIcon;
					}
					miBodyText.mCurrIndex = i++;
					Log.d("ttt", "getWidth=" + getWidth());
					// getWidth() is 0 until this view has been laid out.
					miBodyText.mWidth = getWidth();
					miBodyText.setBgColor(mBgColor1, mBgColor2);
					miBodyText.setBgImage(mBgImage);
					miBodyText.setFontColor(getFontColor());
					miBodyText.setFontSize(mFontSize);
					miBodyText.setTopMargins(mTopMargins, mTextTopMargins, m3gBottonMargins);
					miBodyText.set3gFontSize(m3gFontSize);
					// BottonNoClose draws no close button, so its text keeps a right margin of 15
					// instead of 30.
					if (miViewPattern == ViewPattern.BottonNoClose) {
						miBodyText.setRightMargins(15);
					} else {
						miBodyText.setRightMargins(30);
					}
					
					miBodyText.setText(miAdvInfo.mText);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT);
					layout.addView(miBodyText, params);
					// A tap marks the ad clicked in the manager, then passes the AdvInfo at the
					// row's index to the listener; the size check skips the callback if the list
					// has since shrunk.
					miBodyText
							.setOnClickListener(new android.view.View.OnClickListener() {
								public void onClick(View v) {
									AdBodyText body = (AdBodyText) v;
									try {
										if(mAdThreadManage != null){
											mAdThreadManage.mAdClick(body.mAdID);//置状态
										}
									} catch (NotPointException e) { // 无效指针处理异常
										e.printStackTrace();
									}
									if (miListenter != null && body.mCurrIndex < mAdvInfoList.size()) {
										AdvInfo eventInfo = mAdvInfoList.get(body.mCurrIndex);
										miListenter.onAdClick(eventInfo, null);
									}
								}
							});
					mBodyTextList.add(miBodyText);

					// Shows are reported once per row per rebuild; the handler always passes true.
					if (isUpdataShow) {
						try {
							if(mAdThreadManage != null){
								mAdThreadManage.mAdShow(miAdvInfo.mID);
							}
						} catch (NotPointException e) { // 无效指针处理异常
							e.printStackTrace();
						}
					}
					mShow = true;
				}
				this.addView(layout,
						layoutparams);
				// The close button is only considered when there is at least one ad, and initView
				// adds it only for BottonClose and BottonWait.
				if(mAdvInfoList.size() > 0){
					initView();
				}
			}
			// 刷新显示
			this.refresh();

	}
	
	public void resetSize(){
		// Picks a size tier from the longer screen side so rotating the device keeps the same
		// tier: up to 320, 321 to 480, 481 to 900, and above 900, the last two with equal values.
		// For example, 480x800 gives 800 and the 80 dip tier.
		AndroidDevice.ScreenMetrics screen = AndroidDevice.getMetrics(getContext());
		
		int height = screen.getMetricsY();
		int width = screen.getMetricsX();
		height = height < width ? width : height;
		
			if(height <= 320){
				mViewHeight = AndroidDevice.getPixFromDip(32, getContext()) - 1;
				mBgImageHeight = AndroidDevice.getPixFromDip(2, getContext());
				mButtonWidth = AndroidDevice.getPixFromDip(13, getContext());
				mTopMargins = AndroidDevice.getPixFromDip(4, getContext());
				mTextTopMargins = AndroidDevice.getPixFromDip(9, getContext());
				m3gBottonMargins = AndroidDevice.getPixFromDip(2, getContext()) + 1;
				mFontSize = AndroidDevice.getPixFromDip(11, getContext());
				m3gFontSize = AndroidDevice.getPixFromDip(9, getContext());
			}else if(height > 320 && height <= 480){
				mViewHeight = AndroidDevice.getPixFromDip(48, getContext());
				mBgImageHeight = AndroidDevice.getPixFromDip(4, getContext());
				mButtonWidth = AndroidDevice.getPixFromDip(20, getContext());
				mTopMargins = AndroidDevice.getPixFromDip(6, getContext());
				mTextTopMargins = AndroidDevice.getPixFromDip(13, getContext());
				m3gBottonMargins = AndroidDevice.getPixFromDip(3, getContext());
				mFontSize = AndroidDevice.getPixFromDip(13, getContext());
				m3gFontSize = AndroidDevice.getPixFromDip(10, getContext());
			}else if (height > 480 && height <= 900) {
				mViewHeight = AndroidDevice.getPixFromDip(80, getContext());
				mBgImageHeight = AndroidDevice.getPixFromDip(6, getContext());
				mButtonWidth = AndroidDevice.getPixFromDip(34, getContext());
				mTopMargins = AndroidDevice.getPixFromDip(10, getContext());
				mTextTopMargins = AndroidDevice.getPixFromDip(23, getContext());
				m3gBottonMargins = AndroidDevice.getPixFromDip(5, getContext());
				mFontSize = AndroidDevice.getPixFromDip(20, getContext());
				m3gFontSize = AndroidDevice.getPixFromDip(14, getContext());
			} else{
				mViewHeight = AndroidDevice.getPixFromDip(80, getContext());
				mBgImageHeight = AndroidDevice.getPixFromDip(6, getContext());
				mButtonWidth = AndroidDevice.getPixFromDip(34, getContext());
				mTopMargins = AndroidDevice.getPixFromDip(10, getContext());
				mTextTopMargins = AndroidDevice.getPixFromDip(23, getContext());
				m3gBottonMargins = AndroidDevice.getPixFromDip(5, getContext());
				mFontSize = AndroidDevice.getPixFromDip(20, getContext());
				m3gFontSize = AndroidDevice.getPixFromDip(14, getContext());
			}
			
			// The close button's top margin tracks the tier's top margin.
			mCloseBtnTopMargin = mTopMargins;
			
            mScreenWidth = screen.getMetricsX();
			mScreenHeight = screen.getMetricsY();
			
			int viewHeightPx = AndroidDevice.getPixFromDip(mScreenHeight, getContext());
			int viewWidthPx = AndroidDevice.getPixFromDip(mScreenWidth, getContext());

			// The background strip is scaled from topbg.png, decoded once and kept in mBgBitmap,
			// to the converted screen width and the tier's strip height.
			if (mBgImage == null || mScreenWidth != screen.getMetricsX()) {
				if(mBgBitmap == null){
					mBgBitmap = getImageFromAssetFile("topbg.png");
				}
				mBgImage = Bitmap.createScaledBitmap(mBgBitmap, viewWidthPx, mBgImageHeight, true);
			}

			int maxMargin = 0;
			maxMargin = viewHeightPx - mViewHeight;
			// maxMargin is the converted screen height minus the view height minus 50, the largest
			// margin that keeps the banner on screen.
			maxMargin = maxMargin - 50;	// 50防止广告超出屏幕
			
			// The layout params must be non-null FrameLayout.LayoutParams, so the view must
			// already sit in a FrameLayout when this runs.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)getLayoutParams();

			params.height = mViewHeight;
			if(mAdvViewGravity == Gravity.TOP && mViewTopMargin > maxMargin){
				// A margin beyond maxMargin is rescaled by height over width and then capped; with
				// margin 700, width 480, height 800 and maxMargin 670, h = 750 / 480 * 800 - 50 =
				// 1200, capped to 670.
				int h = (int)( (mViewTopMargin + 50) * 1.0 / viewWidthPx * viewHeightPx - 50);
				h = h >= maxMargin ? maxMargin : h;
				params.topMargin = h;
			}else if(mAdvViewGravity == Gravity.BOTTOM && mViewBottomMargin > maxMargin){
				int h = (int)( (mViewBottomMargin + 50) * 1.0 / viewWidthPx * viewHeightPx - 50);
				h = h >= maxMargin ? maxMargin : h;
				params.bottomMargin = h;
			}else{
				// Within range, both stored margins are applied unchanged and the gravity picks
				// which one counts.
				params.topMargin = mViewTopMargin;
				params.bottomMargin = mViewBottomMargin;
			}
			params.gravity = mAdvViewGravity;
			setLayoutParams(params);
		
	}
	
	/**
	 * 初始化广告类
	 */
	public void init() {
		// Skipped once a BottonClose view has been closed. It needs a parent with layout params
		// inside a ViewGroup grandparent: the parent is re-added at the top of the grandparent
		// with its old size, and this view is added straight to the grandparent with its own old
		// size.
		if (!(miViewPattern == ViewPattern.BottonClose && mClickClosed)) {
			Log.d("ttt", "init--重新布局当前VIEW");
			ViewGroup.LayoutParams oldviewparam = this.getLayoutParams();
			int userWidth = oldviewparam.width;
			int userHeight = oldviewparam.height;

			ViewGroup mAdvParentView = (ViewGroup) getParent();
			ViewGroup.LayoutParams oldParentviewparam = mAdvParentView.getLayoutParams();
			int userparentWidth = oldParentviewparam.width;
			int userparentHeight = oldParentviewparam.height;

			mAdvParentView.removeView(this);
			ViewGroup mAdvGrandView = (ViewGroup) mAdvParentView.getParent();
			mAdvGrandView.removeView(mAdvParentView);
			FrameLayout.LayoutParams userViewparams = new FrameLayout.LayoutParams(
					userparentWidth, userparentHeight, Gravity.TOP);
			mAdvGrandView.addView(mAdvParentView, userViewparams);

			FrameLayout.LayoutParams params;
			if (mAdvViewGravity == Gravity.TOP) {
				params = new FrameLayout.LayoutParams(userWidth, userHeight,
						Gravity.TOP);
				params.topMargin = mTopMargins;
			} else {
				params = new FrameLayout.LayoutParams(userWidth, userHeight,
						Gravity.BOTTOM);
				// The bottom-anchored case also uses mTopMargins as its margin.
				params.bottomMargin = mTopMargins;
			}
			mAdvGrandView.addView(this, params);
			// The manager is created only on the first init() that gets this far; later calls just
			// redo the layout.
			if(mAdThreadManage == null){
				mAdThreadManage = new AdThreadManage(miViewPattern, getContext(), this, madvShowCount, mAppID, mDevKey);
			}
		}
		
	}

	/**
	 * 初始化组件。
	 */
	private void initView() {
		// Only BottonClose and BottonWait get a close button; BottonNoClose and any other pattern
		// add nothing.
		switch(miViewPattern){
		case BottonClose:
		case BottonWait:
			addButton();
			break;
		case BottonNoClose:
		default:
		}		
	}

	private void addButton() {
		// A new button is made on each call; addAdBody removes the previous one first only when
		// the new data is non-empty. close.png is decoded once and cached.
		mbutton1 = new CloseButton(getContext());
		if(mCloseImage == null){
			mCloseImage = getImageFromAssetFile("close.png");
		}
		mbutton1.setIcon(mCloseImage);
		mbutton1.setButtonWidth(mButtonWidth);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				mButtonWidth, mButtonWidth, Gravity.RIGHT);

		params.setMargins(mCloseBtnLeftMargin, mCloseBtnTopMargin, mCloseBtnRightMargin, mCloseBtnBottomMargin);
		addView(mbutton1, params);
		// Closing hides the view first, then gives the listener the ads that were showing.
		mbutton1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mClosedView();

				if (miListenter != null) {
					miListenter.onClickAdClose(mAdvInfoList, null);
				}
			}
		});

	}

	/**
	 * 刷新
	 */
	private void refresh() {
		// A closed BottonClose view returns here with no animation or callback. A closed
		// BottonWait view tells the manager it closed and starts the wait instead of a data
		// refresh; every other case asks for a data refresh.
		boolean over = false;
		switch(miViewPattern){
		case BottonClose:
			if(mAdThreadManage != null && mClickClosed){
				return;
			}
			break;
		case BottonWait:
			if(mAdThreadManage != null && mClickClosed){
				over = true;
				mAdThreadManage.runViewClosed();
				mAdThreadManage.runShowWait();
			}
			break;
		case BottonNoClose:
		default:
			break;
		
		}
		
		if(!over && mAdThreadManage != null){
			mAdThreadManage.runDataRefresh();
		}
		
		Animation anim = randomAnimation();

		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setDuration(1000);

		// 立即显示
		setVisibility(VISIBLE);
		startAnimation(anim);

		if (miListenter != null) {
			// 触发刷新
			miListenter.onRefresh(mAdvInfoList, null);
		}

	}
	
	private Animation randomAnimation() {
		// randomNumber is 0 to 9: 0 to 2 slides in (30%), 3 to 4 fades (20%), 5 to 6 spins (20%),
		// and 7 to 9 grows from the centre (30%), so the default branch is never taken.
		int randomNumber = (int) (10 * Math.random());
		Animation anim = null;
		switch(randomNumber) {
			case 0:
			case 1:
			case 2:
				// Offsets are in pixels: the view starts 80 pixels below its place and moves up.
				anim = new TranslateAnimation(0, 0, 80, 0);
				break;
				
			case 3:
			case 4:
				anim = new AlphaAnimation(0.1f, 1.0f);
				break;
				
			case 5:
			case 6:
				anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
						0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				break;
				
			case 7:
			case 8:
			case 9:
				anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
						break;
			default:
		}
		
		return anim;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 关闭当前的View
	 */
	private void mClosedView() {
		// 关闭当前的view不让它显示，停掉刷新数据，并把关闭标志置位
		mClickClosed = true; //按钮点击
		// Reached from the close button and from GUICLOSE. The view is hidden in every pattern,
		// but only BottonClose and BottonWait stop the data refresh, and BottonWait also starts
		// the wait period.
		mShow = false; 
		setVisibility(View.GONE);
		switch(miViewPattern){
		case BottonClose:
			if(mAdThreadManage != null){
				mAdThreadManage.stopDataRefresh(); //停止刷新。
			}
			break;
		case BottonWait:
			if(mAdThreadManage != null){
				mAdThreadManage.stopDataRefresh(); //停止刷新。
				mAdThreadManage.runShowWait();
				}
			break;
		case BottonNoClose:
		default:
			break;
		}
	}
	
	/**
	 * The host must call this to stop the manager thread and unregister the receiver added in the
	 * constructor.
	 */
	public void onDestroy(){
		if(mAdThreadManage != null){
			mAdThreadManage.stopViewThread();
		}
		if(mReceiver != null){
			getContext().unregisterReceiver(mReceiver);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.d("ttt", "onWindowFocusChanged()" + hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
		// Losing window focus pauses the manager thread and regaining it resumes it, like the
		// screen on/off receiver below.
		if(hasWindowFocus){			
			if (mAdThreadManage != null) {
				mAdThreadManage.restoreThread();
			}
			
		}else{
			if (mAdThreadManage != null) {
				mAdThreadManage.pauseThread();
			}
		}
	}
	
	private void setScreenOnOff(final Context context){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.SCREEN_OFF");
		intentFilter.addAction("android.intent.action.SCREEN_ON");
		// Screen off pauses the manager thread and screen on resumes it; both do nothing before
		// init() creates the manager.
		mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (Intent.ACTION_SCREEN_OFF.equals(action)) {
						Log.d("ttt", " Intent.ACTION_SCREEN_OFF");
						
						if (mAdThreadManage != null) {
							mAdThreadManage.pauseThread();
						}
						
					} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
						Log.d("ttt", " Intent.ACTION_SCREEN_ON");
						
						if (mAdThreadManage != null) {
							mAdThreadManage.restoreThread();
						}
								
					}
					
				}
			};
		
		// Registered on the constructor's context, the same one onDestroy unregisters from through
		// getContext().
		context.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * Called by the manager; it posts GUIREINITAD so initData runs on the handler's thread.
	 */
	public void onThreadRefreshData(){
		Log.d("ttt", "onThreadRefreshData");
		postMessage(GUIREINITAD);
	}
	
	public void onWaitShowTime(){
		
	}
	
	public void onClosedTime(){
		// The close is posted rather than run directly so the view is hidden on the handler's
		// thread.
		postMessage(GUICLOSE);
	}
	
	public void onTimeOver(int type){
		
	}
	
	public void dropTable(Context context){
		// Passes straight to AdCore with the given context; this view's state is not touched.
		AdCore.dropTable(context);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//更准确的获取尺寸，而不需要明确设定 .得到尺寸调整大小
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// After the superclass measures, sizes, margins and layout params are recomputed on every
		// measure pass.
		resetSize();
	}
	
	private Bitmap getImageFromAssetFile(String fileName) { 
        Bitmap image = null; 
        try { 
            // Returns null when the asset cannot be opened or decoded, because every exception is
            // caught and dropped.
            InputStream is = assetManager.open(fileName); 
            image = BitmapFactory.decodeStream(is); 
            is.close(); 
        } 
        catch (Exception e) { 
        } 
        return image; 
    } 
	
	public void onGetAdException(int reason){
		// A failed fetch asks the manager for another data refresh; reason is not used.
		if(mAdThreadManage != null){
			mAdThreadManage.runDataRefresh();
		}
	}
}
