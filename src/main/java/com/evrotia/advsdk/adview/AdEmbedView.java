/*
 * Shows a vertical stack of ad text rows as a bar at the bottom of the host Activity, fed by an
 * AdThreadManage that init creates. After init, a timer event comes back through onTimeOver and a
 * Handler to InitEx. InitEx moves the host's content view and this view into a new TableLayout,
 * with the content above and the ad bar below. Manager callbacks post messages to myHandler, so
 * view changes run on the thread that built this view. mIsRun is toggled by window focus and by
 * screen on/off broadcasts, and it decides whether received ads are shown; mClickClosed and
 * miViewPattern decide whether refresh keeps polling or waits after a close.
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
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.evrotia.advsdk.adcommon.AdElement;
import com.evrotia.advsdk.adcore.AdThreadManage;
import com.evrotia.advsdk.exception.NotPointException;
import com.evrotia.core.device.AndroidDevice;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// 广告View
public class AdEmbedView extends FrameLayout implements
		AdDataListener {

	/**
	 * Created only in init, so it stays null until then; every use below checks for null first.
	 */
	private AdThreadManage mAdThreadManage = null; // adthread管理
	private AdListener miListenter = null;
	/**
	 * Replaced by a new list on each onAdDataReceived; body rows look up their entry by index at
	 * click time, so a click always reads the current list.
	 */
	private List<AdvInfo> mAdvInfoList = null; // advinfo广告信息列表
	private List<AdBodyText> mBodyTextList = null; // bodytext列表
	private CloseButton mbutton1 = null; // 按钮
	private LinearLayout layout = null; // 主体文本layout
	private ScrollView mbaseUserview = null;
	private ViewGroup mUserview = null;
	private TableLayout mTableview =null;
	/**
	 * Set only here; with BottonNoClose, initView adds no close button and body rows get a right
	 * margin of 15 instead of 30.
	 */
	private ViewPattern miViewPattern = ViewPattern.BottonNoClose;
	/**
	 * Set true by mClosedView and never set back to false here, so after one close refresh always
	 * takes the closed branch for BottonClose and BottonWait.
	 */
	private boolean mClickClosed = false; // 点击关闭按钮
	private int madvShowCount = 1; // adview广告
	private String mAppID = null ;
	private String mDevKey = null;
	/**
	 * Colors are ARGB ints; the 0xb4 alpha makes both background colors partly transparent.
	 */
	private int mBgColor1 = 0xb4494d53;
	private int mBgColor2 = 0xb4282a2d;
	private int mFontColor = 0xffffffff;
	/**
	 * These sizes are defaults only; resetSize overwrites them for screens whose larger side is at
	 * most 900, and above that they keep their current values.
	 */
	private int mButtonWidth = 32;
	private int mFontSize = 18;
	private int m3gFontSize = 15;
	private int mTopMargins = 10;
	private int mTextTopMargins = 21;
	private int m3gBottomMargins = 4;
	/**
	 * Filled by resetSize from the display metrics; the content height is computed from
	 * mScreenHeight.
	 */
	private int mScreenWidth = 0;; // 屏幕宽
	private int mScreenHeight = 0;; // 屏幕高
	/**
	 * Height of this bar's row in the table; the content row gets the screen height minus the
	 * header and minus this value.
	 */
	private int mViewHeight = 80; // 主体view的高
	private int mBgImageHeight = 6; // 背景图的高
	private boolean mShow = true;
	/**
	 * While false, onAdDataReceived drops incoming data; focus changes and screen broadcasts
	 * switch it.
	 */
	private boolean mIsRun = false; // 可以运行
	/**
	 * mBgBitmap is the raw asset, loaded once; mBgImage is its copy scaled to the screen width and
	 * rebuilt by resetSize when needed.
	 */
	private Bitmap mBgImage = null;
	private Bitmap mBgBitmap = null;
	private AssetManager assetManager = null;
	private Bitmap mCloseImage = null;

	// 初始化及更新事件
	protected static final int INIT_TIME_EVENT = 34;
	protected static final int GUIUPDATEIDENTIFIER =257;
	protected static final int GUIREINITAD = 258;
	protected static final int GUIADD = 259;
	protected static final int GUICLOSE = 260;
	
	private Activity mActivity = null;
	// 左边留的空
	private int  mCloseBtnLeftMargin = 0;
//	 顶部的空
	private int  mCloseBtnTopMargin = 0;
//	 里面右边的空
	private int  mCloseBtnRightMargin = 0;
//	底部的空
	private int  mCloseBtnBottomMargin = 0;
	/**
	 * Handles only the delayed init event, separately from the GUI messages handled by myHandler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case INIT_TIME_EVENT:
					InitEx();
					break;
			}
		}
	};
	/**
	 * Receives the messages sent by postMessage, so manager callbacks that may arrive on another
	 * thread reach the views through this handler's queue.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GUIREINITAD:
					if (mAdThreadManage != null) {
						mAdThreadManage.initData();
					}
					break;
				case GUIADD:
					addAdBody(true);
					break;
				case GUICLOSE:
					mClosedView();
					break;
			}
				
		}
	};

	
	/**
	 * The context must be an Activity, or the cast throws. The soft input mode resizes the window
	 * for the keyboard and starts with the keyboard hidden. The constructor also registers the
	 * screen on/off receiver.
	 */
	public AdEmbedView(Context context) {
		super(context);
		Activity windows = (Activity) context;
		windows.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (mBodyTextList == null) {
			mBodyTextList = new ArrayList<AdBodyText>();
		}
		if (mAdvInfoList == null) {
			mAdvInfoList = new ArrayList<AdvInfo>();

		}
		if(assetManager ==null){
		assetManager = context.getAssets();
		}
		setScreenOnOff(context);
	}

	/**
	 * Used for inflation from XML, and follows the same steps as the single-argument constructor.
	 */
	public AdEmbedView(Context context, AttributeSet att) {
		super(context, att);
		Activity windows = (Activity) context;
		windows.getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if(assetManager ==null){
		assetManager = context.getAssets();
		}
		mBodyTextList = new ArrayList<AdBodyText>();
		mAdvInfoList = new ArrayList<AdvInfo>();
		setScreenOnOff(context);
	}

	/**
	 * Any index other than 0 returns the second color.
	 */
	public int getBgColor(int bgColorIndex) {
		return  (bgColorIndex == 0) ? mBgColor1 : mBgColor2;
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

	/**
	 * Like the app ID and the show count, this is read only when init first creates the
	 * AdThreadManage, so it must be set before init.
	 */
	public void setDevKey(String value) {
		mDevKey = value;
	}

	public int getShowCount() {
		return madvShowCount;
	}
	public void setShowCount(int value) {
		madvShowCount = value;
	}
	
	public String getAppID() {
		return mAppID;
	}

	public void setAppID(String value) {
		mAppID = value;
	}
	
	public void setListener(AdListener listenter) {
		this.miListenter = listenter;
	}
	
	@Override
	public void onAfterClick(AdElement object, String[] aArgs) {
		if(miListenter!=null )
		{
			AdvInfo miAdvInfo = new AdvInfo();
			miAdvInfo.mID = object.mAdID;
			miAdvInfo.mText = object.mAdText;
			miAdvInfo.mCurrShowCount = 0;
			miAdvInfo.mCurrClickCount = 0;
			miAdvInfo.mApplicationID = 0;
			
			miListenter.onAfterAdClick(miAdvInfo, aArgs);
			}
	}
	
	@Override
	public void onAdDataReceived(List<AdElement> ads, String[] args) {
		if(mIsRun){
		Log.d("ttt", "onAdDataReceived");
		mAdvInfoList = new ArrayList<AdvInfo>();
		if ( ads != null) {

			for (AdElement object : ads) {
				AdvInfo miAdvInfo = new AdvInfo();
				miAdvInfo.mID =  object.mAdID;
				miAdvInfo.mText = object.mAdText;
				miAdvInfo.miIcon = object.mIcon;
				miAdvInfo.mCurrShowCount = object.mDisplayCount;
				miAdvInfo.mCurrClickCount = object.mClickCount;
				miAdvInfo.mApplicationID = 0;
				mAdvInfoList.add(miAdvInfo);
			}
			
			postMessage(GUIADD );
		}
		}
	}

	/**
	 * Each call queues a new Message, so repeated IDs are all delivered in order.
	 */
	private void postMessage(int messageID) {
		Message message = new Message();
		message.what = messageID;
		myHandler.sendMessage(message);
		
	}
	// 添加广告内容
	private void addAdBody(boolean isUpdataShow) {
		mShow = true;
		// Old rows and the close button are removed only when there is new data. With an empty
		// list the old button stays, though the layout that held the old rows is still replaced
		// below.
		if (mAdvInfoList.size() > 0 && mBodyTextList != null) {
			for (AdBodyText miBodyText : mBodyTextList) {
				layout.removeView(miBodyText);
			}
			mBodyTextList = new ArrayList<AdBodyText>();

			if ((mbutton1 != null)) {
				if (this.indexOfChild(mbutton1) >= 0) {
					removeView(mbutton1);
				}
			}
		}
		if (mShow) {
			int i = 0;

			// Each call replaces the previous LinearLayout of this view with a new one.
			if (layout != null) {
				removeView(layout);
			}
			layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			if (mBodyTextList == null) {
				mBodyTextList = new ArrayList<AdBodyText>();
			}
			// Each row stores its position i, which its click listener uses to find the matching
			// AdvInfo.
			for (AdvInfo miAdvInfo : mAdvInfoList) {
				AdBodyText miBodyText = new AdBodyText(getContext());
				miBodyText.mAdID = miAdvInfo.mID;
				if (miAdvInfo.miIcon != null) {
					// The icon's pixel width and height are passed through getPixFromDip, and the
					// bitmap is rescaled to the result.
					int imgW = AndroidDevice.getPixFromDip(
							miAdvInfo.miIcon.getWidth(), getContext());
					int imgH = AndroidDevice.getPixFromDip(
							miAdvInfo.miIcon.getHeight(), getContext());
					miBodyText.miIcon = Bitmap.createScaledBitmap(
							miAdvInfo.miIcon, imgW, imgH, true);
				} else {
					miBodyText.miIcon = miAdvInfo.miIcon;
				}
				miBodyText.mCurrIndex = i;
				Log.d("ttt","getWidth="+getWidth());
				// getWidth returns 0 if this view has not been laid out yet; the row keeps
				// whatever width is current at this moment.
				miBodyText.mWidth = getWidth();
				miBodyText.setBgColor(mBgColor1, mBgColor2);
				miBodyText.setBgImage(mBgImage);
				miBodyText.setFontColor(getFontColor());
				miBodyText.setFontSize(mFontSize);
				miBodyText.setTopMargins(mTopMargins,mTextTopMargins,m3gBottomMargins);
				miBodyText.set3gFontSize(m3gFontSize);
				// The smaller right margin applies when no close button is shown; the other
				// patterns leave room for the button.
				if(miViewPattern == ViewPattern.BottonNoClose)
				{
					miBodyText.setRightMargins(15);
				}else
				{
					miBodyText.setRightMargins(30);
				}
				miBodyText.setText(miAdvInfo.mText);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				layout.addView(miBodyText, params);
				miBodyText.setOnClickListener(new OnClickListener() {
					// 点击广告主体
					public void onClick(View v) {
						AdBodyText body = (AdBodyText) v;

						// The click is first reported to the manager by ad ID, and then to the
						// listener.
						try {
							if (mAdThreadManage != null) {
								mAdThreadManage
										.mAdClick(body.mAdID);
							}
						} catch (NotPointException e) {
							e.printStackTrace();
						}

						
						// The index check guards against the list having been replaced by a
						// shorter one after this row was built.
						if(miListenter!=null && body.mCurrIndex < mAdvInfoList.size())
						{
							 AdvInfo eventInfo = mAdvInfoList.get(body.mCurrIndex);
							miListenter.onAdClick(eventInfo,null  );
						}
						 
					}
				});
				mBodyTextList.add(miBodyText);
				// True when called from GUIADD, so each displayed ad reports a show to the
				// manager.
				if (isUpdataShow) {
					try {
						if (mAdThreadManage != null) {
							mAdThreadManage
									.mAdShow(miAdvInfo.mID);
						}
					} catch (NotPointException e) {
						e.printStackTrace();
					}
				}
				mShow = true;
				i++;
			}
			LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			addView(layout, layoutparams);
			// The close button is added only when there are ads to show.
			if (mAdvInfoList.size() > 0) {
				initView();
			}
		}
		// Runs even when the list is empty, so the polling and the animation continue either way.
		refresh();
	}
	
	//调整控件大小
	public void resetSize() {

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		mScreenWidth = displayMetrics.widthPixels;
		mScreenHeight = displayMetrics.heightPixels;

		
		
		// Takes the larger of the two metrics, so rotation does not change the size tier; for
		// example, 480x800 gives 800, which falls in the third tier.
		AndroidDevice.ScreenMetrics screen = AndroidDevice.getMetrics(getContext());
        int height = screen.getMetricsY();
        {
                int width = screen.getMetricsX();
                if (height < width) {
                        height = width;
                        }
                  }
        if (height <= 320) {
                mViewHeight = AndroidDevice.getPixFromDip(32, getContext())-1;
                mBgImageHeight = AndroidDevice.getPixFromDip(2, getContext());
				mButtonWidth = AndroidDevice.getPixFromDip(13, getContext());
				mTopMargins =AndroidDevice.getPixFromDip(4, getContext());
				mTextTopMargins =AndroidDevice.getPixFromDip(9, getContext());
				m3gBottomMargins =AndroidDevice.getPixFromDip(2, getContext())+1;
				mFontSize = AndroidDevice.getPixFromDip(11, getContext());
				m3gFontSize =AndroidDevice.getPixFromDip(9, getContext());
				}
				else if (height > 320 && height <= 480)
              {
                	mViewHeight = AndroidDevice.getPixFromDip(48, getContext());
                	mBgImageHeight= AndroidDevice.getPixFromDip(4, getContext());
					mButtonWidth = AndroidDevice.getPixFromDip(20, getContext());
					mTopMargins =AndroidDevice.getPixFromDip(6, getContext());
					mTextTopMargins =AndroidDevice.getPixFromDip(13, getContext());
					m3gBottomMargins =AndroidDevice.getPixFromDip(3, getContext());
					mFontSize = AndroidDevice.getPixFromDip(13, getContext());
					m3gFontSize = AndroidDevice.getPixFromDip(10, getContext());
                	
                }
			else if (height > 480 && height <= 900) {
                mViewHeight = AndroidDevice.getPixFromDip(80, getContext());
                mBgImageHeight = AndroidDevice.getPixFromDip(6, getContext());
				mButtonWidth = AndroidDevice.getPixFromDip(34, getContext());
				mTopMargins =AndroidDevice.getPixFromDip(10, getContext());
				mTextTopMargins =AndroidDevice.getPixFromDip(23, getContext());
				m3gBottomMargins =AndroidDevice.getPixFromDip(5, getContext());
				mFontSize = AndroidDevice.getPixFromDip(20, getContext());
				m3gFontSize = AndroidDevice.getPixFromDip(14, getContext());
				} 
			
			// The close button's top margin follows the text's top margin for the chosen tier.
			mCloseBtnTopMargin = mTopMargins;
		// The background is rescaled only when it is missing or the measured width differs from
		// the stored screen width.
		if (    (mBgImage == null) || 
				(mScreenWidth != screen.getMetricsX())) {
			if (mBgBitmap == null) {
				mBgBitmap = getImageFromAssetFile("topbg.png");
			}
			mBgImage = Bitmap.createScaledBitmap(mBgBitmap,
					AndroidDevice.getPixFromDip(screen.getMetricsX(), getContext()),
					mBgImageHeight, true);
		}
		// The arguments are ignored; SizeChange reads only the fields set above.
		SizeChange(0,0,0,0);

	}


	/**
	 * Needs layout params to be present, as when the view has been inflated into a parent. The
	 * height is set to 0 so the bar takes no space until InitEx. The manager is created only once,
	 * but each call registers the timer again.
	 */
	public void init(Activity aActivity) {
		mActivity = aActivity;
		this.getLayoutParams().height = 0;
		if (mAdThreadManage == null) {
			
			mAdThreadManage = new AdThreadManage(miViewPattern, getContext(), this, madvShowCount,mAppID, mDevKey );
		}
		mAdThreadManage.AddTime(INIT_TIME_EVENT, 3 );
	}
	
	@Override
	public void onTimeOver(int atype) {
		// Only the init event is handled; it is forwarded through the handler so that InitEx runs
		// on that handler's thread.
		if(atype ==INIT_TIME_EVENT)
		{
			Message msg = handler.obtainMessage(INIT_TIME_EVENT);
			handler.sendMessage(msg);
		}
	}

	private void InitEx()
	{
		// Needs mActivity from init, and needs this view's parent and grandparent to be
		// ViewGroups. Example: with a screen height of 800, a header of 73 and a bar of 80, the
		// content row gets 647 px.
		mIsRun = true;
		resetSize();
		int view_head = GetTitleHeight();
		mUserview = (ViewGroup)this.getParent();
		ViewGroup userParentView = (ViewGroup)mUserview.getParent();
		// Both views must be detached before they can be added to the new table, because a view
		// can have only one parent.
		mUserview.removeView(this);
		userParentView.removeView(mUserview);
		mTableview = new TableLayout(getContext());
		userParentView.addView(mTableview);
		
	// When a direct child is a ListView, the content goes straight into the table; otherwise it is
	// wrapped in a ScrollView so it can scroll within the reduced height.
	boolean	bHavelistview = IsGroupHaveListView(mUserview);
	if(bHavelistview){
			LayoutParams userViewparams = new LayoutParams(
				LayoutParams.FILL_PARENT,mScreenHeight-view_head-mViewHeight
				);
		mTableview.addView(mUserview, userViewparams);
	}
	else{
		mbaseUserview = new ScrollView(getContext());
		LayoutParams baseuserViewparams = new LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT
				);
		mbaseUserview.addView(mUserview, baseuserViewparams);	
		LayoutParams userViewparams = new LayoutParams(
				LayoutParams.FILL_PARENT,mScreenHeight-view_head-mViewHeight
				);
			mTableview.addView(mbaseUserview, userViewparams);			
			}
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, mViewHeight);
		mTableview.addView(this, params);
		if(mAdThreadManage!=null)
		{
			// Asks the manager to fetch and show ads now, instead of waiting for its normal
			// timing.
			mAdThreadManage.ShowAdImmediately();
		}

	}
	
	public void  SizeChange(int w,int h,int oldw,int oldh)
	{
		
		// Keeps the content row in step with any new screen or header size; it does nothing before
		// InitEx has built the table.
		if (mbaseUserview != null) { 
			int view_head = GetTitleHeight();
			TableLayout.LayoutParams linearParams = (TableLayout.LayoutParams) mbaseUserview.getLayoutParams(); 
			linearParams.height = mScreenHeight-view_head-mViewHeight; 
			Log.i("11",String.valueOf(linearParams.height));
			mbaseUserview.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
			}
		if(mTableview!=null)
		{
			int view_head = GetTitleHeight();
			mUserview.getLayoutParams().height =mScreenHeight-view_head-mViewHeight;
			// Sets the table to the screen height minus the header height, so repeated calls give
			// the same size.
			mTableview.getLayoutParams().height =mScreenHeight-view_head;
		}
	}
		// 状态栏与标题栏的总高度
		private int  GetTitleHeight()
		{
			// The status bar height is the top of the visible frame, set to 0 in fullscreen; the
			// title bar height is the content view's top minus that value, when positive. Example:
			// a frame top of 25 and a content top of 73 give a title bar of 48 and a result of 73.
			Rect frame = new Rect();
	        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight= frame.top;
			WindowManager.LayoutParams attr = mActivity.getWindow().getAttributes();
			int flag = attr.flags; 
			if((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN)>0){
				statusBarHeight =0;
			}
			int contentViewTop =  mActivity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop(); 
			int title_bar = 0;
			if(contentViewTop>statusBarHeight){
				title_bar =contentViewTop -statusBarHeight;
			}
			int view_head = statusBarHeight+title_bar;
			return view_head;
			
		}
	private void initView() {

		// Only BottonClose and BottonWait get a close button.
		switch (miViewPattern) {
		case BottonClose:
			addButton();
			break;
		case BottonWait:
			addButton();
			break;
		default:
			break;

	
		}
	}

	private void addButton() {
		
			// A new button is created on each call; the close image is loaded from the assets only
			// once.
			mbutton1 = new CloseButton(getContext());
			if(mCloseImage ==null)
			{
			mCloseImage = getImageFromAssetFile("close.png");
			}
			mbutton1.setIcon(mCloseImage);
			mbutton1.setButtonWidth(mButtonWidth);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					mButtonWidth, mButtonWidth, Gravity.RIGHT);
			
			params.setMargins(
					mCloseBtnLeftMargin, 
					mCloseBtnTopMargin,
					mCloseBtnRightMargin, 
					mCloseBtnBottomMargin);
			addView(mbutton1, params);
			mbutton1
					.setOnClickListener(new android.view.View.OnClickListener() {

						// The bar is hidden first, and then the listener gets the current ad list.
						public void onClick(View v) {

							mClosedView();
							if(miListenter!=null){
								miListenter.onClickAdClose( mAdvInfoList, null);
								}					
						}
					});
	}

	private void refresh() {
		Boolean alreadyRefreshed = false;
		// After a close, BottonClose returns early, with no animation and no listener call.
		// BottonWait starts its wait cycle instead of a data refresh. Every other case asks the
		// manager for a data refresh.
		switch (miViewPattern) {
		case BottonClose:
			if ((mAdThreadManage != null) && (mClickClosed)) {
				return;
			}
			break;
		case BottonWait:
			if (  (mAdThreadManage != null)&& (mClickClosed)) {
				alreadyRefreshed = true;
				mAdThreadManage.runViewClosed();
				mAdThreadManage.runShowWait();
				
			}
			break;
		default:
			break;
		}// switch
		if (!alreadyRefreshed) {
			if (mAdThreadManage != null) {
				mAdThreadManage.runDataRefresh();
			}// if
		}// if
		Animation anim = randomAnimation();
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setDuration(1000);
		setVisibility(VISIBLE);
		startAnimation(anim);
		if (miListenter != null) {
			miListenter.onRefresh( mAdvInfoList, null);
		}// if
	}

	private Animation randomAnimation() {

		Animation anim = null;
		// Math.random is in the range [0,1), so the number is 0 to 9 and every case is covered:
		// slide up 80 px 3 times in 10, fade 2, spin 2, grow 3.
		int randomNumber = (int) (Math.random() * 10);
		switch (randomNumber) {
		case 0:
		case 1:
		case 2:
			anim = new TranslateAnimation(0, 0, 80, 0);
			break;
		case 3:
		case 4:
			anim = new AlphaAnimation(0.1f, 1);
			break;
		case 5:
		case 6:
			anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		case 7:
		case 8:
		case 9:
			anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			break;
		}
		return anim;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		 Log.i("11","OnSizeChanged, ");
			super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * Reached from the close button or from GUICLOSE. BottonClose stops refreshing; BottonWait
	 * stops refreshing and starts the wait before the bar shows again.
	 */
	private void mClosedView() {
		mClickClosed = true;
		mShow = false;
		this.setVisibility(View.GONE);
		switch (miViewPattern) {
		case BottonClose:
			if (mAdThreadManage != null) {
				mAdThreadManage.stopDataRefresh();
			}
			break;
		case BottonWait:
			if (mAdThreadManage != null) {
				mAdThreadManage.stopDataRefresh();
				mAdThreadManage.runShowWait();
			}
			break;
		default:
			break;
		}
	}
	
	public void onDestroy()
	{
		// Stops the manager's view thread; the view itself is not changed.
		if(mAdThreadManage!=null)
		{
			mAdThreadManage.stopViewThread();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Log.d("ttt", "onWindowFocusChanged()"+ hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
		// Losing focus pauses the manager and blocks new data; regaining focus resumes both.
		if (hasWindowFocus) {
			mIsRun = true;
			if (mAdThreadManage != null) {
				mAdThreadManage.restoreThread();
			}
		} else {
			mIsRun = false;
			if (mAdThreadManage != null) {
				mAdThreadManage.pauseThread();
			}
		}
	}
	

	
	
	/**
	 * Registered on the given context; screen off and screen on do the same as losing and
	 * regaining window focus.
	 */
	private void setScreenOnOff(Context context) {

		IntentFilter intentFilter = new IntentFilter();
		// 屏幕灭屏广播
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// 屏幕亮屏广播
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		BroadcastReceiver mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					Log.d("ttt", " Intent.ACTION_SCREEN_OFF");
					mIsRun = false;
					if (mAdThreadManage != null) {
						mAdThreadManage.pauseThread();
					}

				} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
					Log.d("ttt", " Intent.ACTION_SCREEN_ON");
					mIsRun = true;
					if (mAdThreadManage != null) {
						mAdThreadManage.restoreThread();
					}
				}
			}

		};
		context.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onThreadRefreshData( ) {
		Log.d("ttt", "onThreadRefreshData");
		// Re-initialises the manager's data through myHandler, not on the calling thread.
		postMessage(GUIREINITAD);
	}
	
	@Override
	public void onWaitShowTime() {
		}

	@Override
	public void onClosedTime() {
		// Closes the bar through myHandler, with the same result as pressing the close button but
		// without notifying the listener.
		postMessage(GUICLOSE);
		}

	/**
	 * Returns null if the asset cannot be opened or decoded; the exception is caught and ignored.
	 */
	private Bitmap getImageFromAssetFile(String fileName) {
		Bitmap image = null;
		try {
			InputStream is = assetManager.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
		}
		return image;
	}
	
	
	/**
	 * 判断ViewGroup中是否有ListView
	 * @param aGroupView
	 * @return
	 */
	
private	boolean IsGroupHaveListView(ViewGroup aGroupView)
	{
	boolean bRet = false;
	int iViewCnt = aGroupView.getChildCount();
	for (int i=0;i<iViewCnt;i++)
	{
		View v =aGroupView.getChildAt(i);
		
	// Only direct children whose class is exactly ListView match; subclasses and nested lists are
	// not found.
	if(  v.getClass() == ListView.class)
	{
		bRet = true;
		break;
	}
	
	}
	return bRet;
	
		
	}

	@Override
	public void onGetAdException(int reason) {
		 // For any reason code, the manager is asked to refresh its data again.
		 if(mAdThreadManage!=null)
		 {
			 mAdThreadManage.runDataRefresh();	 
		 }
	}


}
