/*
 * Decides where banner ads come from and reports them to an AdDataListener, using a local ad
 * database, a daily show-limit record and an HTTP adapter. getAdElement reads the limit record
 * stored under key 3. When that record is not from today, or too few local ads are stored, it
 * starts an asynchronous network request. Otherwise it returns stored ads directly, or hides the
 * listener's view once today's show budget is spent. Network replies come back through
 * onHandleHttpEvent(Object, int, int), which refreshes the limit record, stores the ads and hands
 * the reloaded local list to the listener. StartRun must run before getAdElement, because the app
 * ID and the required ad count come from it.
 */
package com.evrotia.advsdk.adcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.evrotia.advsdk.adcommon.AdDatabaseAdapter;
import com.evrotia.advsdk.adcommon.AdElement;
import com.evrotia.advsdk.adcommon.AdHttpAdapter;
import com.evrotia.advsdk.adcommon.AdLoadLimitElement;
import com.evrotia.advsdk.adcommon.AdResponse;
import com.evrotia.advsdk.adcommon.AdShowLimitDBAdapter;
import com.evrotia.advsdk.adcommon.IHttpEventObserver;
import com.evrotia.advsdk.adcommon.IsAdvValid;
import com.evrotia.advsdk.adcommon.IsSync;
import com.evrotia.advsdk.adcommon.ResponseStatus;
import com.evrotia.advsdk.adcommon.Util;
import com.evrotia.advsdk.adview.AdDataListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * <br>Class name: AdCore
 * <br>Class description:本类作为SDK的核心类，处理与自有服务器交互
 */
public class AdCore implements IHttpEventObserver {

	private static final String AdCore_TAG = "AdCore_TAG";
	private static final String AdView = null;
	/**存放广告数据的监听器*/
	private AdDataListener mDataListener = null;
	/**存放要展示广告的数量*/
	private int mAdvToShow = 1;
	/** application ID 在SDK注册的时候获取 **/
	private String mAppID = null;
	/** developer key 固定的key **/
	private String mDevKey = null;
	/**存放Application对象 根据这个Application获取Database和http*/
	private Context mContext = null;
	/**存放http对象*/
	private AdHttpAdapter mAdHttp = null;
	/**
	 * Passed as the period argument to every updateDisplayData and updateClickCount call.
	 */
	private int tPeriod = 10;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            context
	 * @param datalistener
	 *            这是一个广告数据响应监听器
	 */
	public AdCore(Context context, AdDataListener datalistener) {
		mDataListener = datalistener;
		mContext = context;
		// Registers this object as the HTTP observer, so network replies and errors return to
		// onHandleHttpEvent and onException.
		mAdHttp = new AdHttpAdapter(mContext, this);
	}

	/**
	 * 设置要展示广告的数量、App ID 和 Developer Key
	 * 
	 * @param appid
	 *            App ID
	 * @param developerKey
	 *            Developer Key
	 */
	public void StartRun(int nemptyLimit, String intentID, String appid,
			String developerKey) {
		// This value is both the minimum number of local ads needed to skip the network and the
		// row limit for getAllAdData.
		mAdvToShow = nemptyLimit;
		mAppID = appid;
		mDevKey = developerKey;
	}

	public AdResponse getAdElement() {
		// Starts as a synchronous success with no data; callers must treat IsSync.Aync as "ads
		// will arrive later through the listener".
		AdResponse adR = new AdResponse();
		adR.ID = 0;
		adR.IsSync = IsSync.Sync;
		adR.Status = ResponseStatus.Success;
		adR.MessageID = 0;
		adR.Message = 0;
		adR.Data = null;
		AdDatabaseAdapter adDBHelper = new AdDatabaseAdapter(mContext);
		AdShowLimitDBAdapter adLoadShowLimitAdapternew = new AdShowLimitDBAdapter(
				mContext);
		// Key 3 selects the banner's limit record, which holds the date it was last refreshed and
		// how many shows remain.
		AdLoadLimitElement adLoadLimitElement = adLoadShowLimitAdapternew
				.getAdData(3);
		adLoadShowLimitAdapternew.close();
		if (!IsTodayAds(adLoadLimitElement)) {
			adR.IsSync = IsSync.Aync;
			String userData = adDBHelper.getAllUserData(mAppID);
			getNetAdElement(userData);
			adDBHelper.close();
		} else {
			// The listener must also be a View; any other listener makes this cast throw
			// ClassCastException.
			View temp = (View) mDataListener;
			if (IsAdsShowMax(adLoadLimitElement)) {
				temp.setVisibility(View.GONE);
			} else {
				temp.setVisibility(View.VISIBLE);
				ArrayList<AdElement> adList = getLocalAdElement(adDBHelper);
				// With mAdvToShow = 2 and one stored ad, the local list is too short, so the call
				// falls through to a network request.
				if (adList != null && adList.size() >= mAdvToShow) {
					adR.Data = adList;
					Log.d(AdCore_TAG, "Get local AD ");
				} else {
					adR.IsSync = IsSync.Aync;
					String userData = adDBHelper.getAllUserData(mAppID);
					getNetAdElement(userData);
					Log.d(AdCore_TAG, "Get Net AD ");
				}
				// Closed on both branches, but only after any getAllUserData call has used it.
				adDBHelper.close();
			}
		}
		return adR;
	}
	public boolean IsTodayAds(AdLoadLimitElement ad) {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String dateString = formatter.format(currentTime);
		// The yyyyMMdd string parses to an eight-digit int, which is compared directly with the
		// stored mUpdateDate integer.
		int today = new Integer(dateString);
		boolean result;
		if (today == ad.mUpdateDate) {
			result = true;
		}
		else{
			result = false;
		}
		return result;
	}
	/**
	 * 调用http 去网络获取广告
	 */
	private void getNetAdElement(String adStats) {
		// Result is not returned here; it arrives later through onHandleHttpEvent or onException.
		mAdHttp.getAdData(mAppID, adStats);
	}

	/**
	 * 获取本地广告
	 */
	private ArrayList<AdElement> getLocalAdElement(AdDatabaseAdapter adDBHelper) {
		ArrayList<AdElement> adList = adDBHelper.getAllAdData(mAdvToShow);
		return adList;
	}

	/**
	 * 更改剩余展示次数，并更新广告的展示记录
	 */
	public void updateShowAd(int adId) {
		// 把展示次数减1，更新记录
		AdShowLimitDBAdapter dataBase = new AdShowLimitDBAdapter(mContext);
		AdLoadLimitElement element = dataBase.getAdData(3);
		// Remaining shows can go below zero, and IsAdsShowMax still treats any value of zero or
		// less as exhausted.
		element.mShowLitmitTimes--;
		Util.writeLog("mShowLitmitTimes=" + element.mShowLitmitTimes, null);
		dataBase.addAdData(element);
		dataBase.close();
        // update loaded Ad info
     	AdDatabaseAdapter mAdDBHelper = new AdDatabaseAdapter(mContext);
     	// A failed update is only logged; the show-limit decrement above is already saved.
     	if(IsAdvValid.illegal == mAdDBHelper.updateDisplayData(adId, tPeriod)){
     		Log.d(AdCore_TAG, "Update DisplayData Failed adID, = " + adId);
     	}
     	mAdDBHelper.close();
	}

	/**
	 * 处理广告点击，并通知监听器
	 */
	public void handleAdClick(int adId) {
		AdDatabaseAdapter mAdDBHelper = new AdDatabaseAdapter(mContext);
		// retrieve loaded Ad info
		AdElement clickAd = mAdDBHelper.getAdData(adId);
		mAdDBHelper.close();
     	// An ID not found in the database causes no browser launch and no listener callback.
     	if(clickAd != null){
     		AdAfterClickOperation(clickAd, adId);
     		mDataListener.onAfterClick(clickAd, null);    		
     	}
	}
	public void onHandleHttpEvent(Object object) {
	}
	public void onException(int ErrorCode){
		// Errors are forwarded only when a listener exists.
		if(mDataListener != null) mDataListener.onGetAdException(ErrorCode);
    };
	public static void dropTable(Context context) {
		AdDatabaseAdapter adDBHelper = new AdDatabaseAdapter(context);
		if (adDBHelper != null)
			adDBHelper.dropTable();
	}
	/**
	 * mDate and times come from the server reply and replace the stored daily limit only when the
	 * date differs, so repeat replies on the same day keep the decremented count.
	 */
	public void onHandleHttpEvent(Object object, int mDate, int times) {
		AdShowLimitDBAdapter adLoadShowLimitAdapter = new AdShowLimitDBAdapter(
				mContext);
		AdLoadLimitElement adLoadLimitElement = adLoadShowLimitAdapter
				.getAdData(3);
		if (adLoadLimitElement.mUpdateDate != mDate) {
			// Update it;
			adLoadLimitElement.mUpdateDate = mDate;
			adLoadLimitElement.mShowLitmitTimes = times;
			adLoadShowLimitAdapter.addAdData(adLoadLimitElement);
		}
		adLoadShowLimitAdapter.close();
		ArrayList<AdElement> adList = null;
		// process the AD data
		AdDatabaseAdapter adDBHelper = new AdDatabaseAdapter(mContext);
		adList = (ArrayList<AdElement>) object;
		// An empty reply keeps the stored ads, but the local list is still reloaded and may be
		// delivered below.
		if (adList == null || adList.size() == 0) {
		} else {
			adDBHelper.deleteExpireData();
			adDBHelper.insertAdElements(adList);
		}
		// The list delivered is what the database returns after the insert, capped at mAdvToShow,
		// not the raw reply.
		adList = getLocalAdElement(adDBHelper);
		adDBHelper.close();
		if (adList == null || adList.size() == 0) {
			// AD not available
		}else{
			mDataListener.onAdDataReceived(adList, null);
		}
	}
	/**
	 * 打开网页或者下载
	 */
	private void AdAfterClickOperation(AdElement clickAd, int adId){
		Uri uri = Uri.parse(clickAd.mAdOptData);
		// An empty or invalid mAdOptData can still produce a Uri, so the VIEW intent is started
		// for any non-null result.
		if (uri != null) {
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(it);
		}
		
		AdDatabaseAdapter mAdDBHelper = new AdDatabaseAdapter(mContext);
     	if(IsAdvValid.illegal == mAdDBHelper.updateClickCount(adId, tPeriod)){
     		Log.d(AdCore_TAG, "Update ClickCount Failed, adID = " + adId);
     	}
     	mAdDBHelper.close();
	}
	/**
	 * 广告条的广告达到今天展示最大次数
	 */
	public boolean IsAdsShowMax(AdLoadLimitElement ad) {
		// True for zero or negative remaining shows.
		return ad.mShowLitmitTimes <= 0 ? true : false;
	}
}
