/*
 * Picks full ads for two display positions, boot (1) and closed (2), from a local database. It
 * counts each show and sets a flag when new ads should be fetched. StartUpdate checks that flag
 * and starts an AdThread, which calls onTimerOver on its own thread. onTimerOver posts a message
 * to a Handler that runs getNetAdElement on the thread that built this object. The request carries
 * stored user data, the known ad IDs and mLastGetAdvTime. The reply goes to onHandleHttpEvent,
 * which updates the daily limit record (key 4), drops hidden ads and ads without images, writes
 * inline images to private files and stores the rest. onAdClick carries out an ad's click action
 * and records the click.
 */
package com.evrotia.advsdk.adcore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.evrotia.advsdk.adcommon.AdLoadDatabaseAdapter;
import com.evrotia.advsdk.adcommon.AdLoadElement;
import com.evrotia.advsdk.adcommon.AdLoadHttpAdapter;
import com.evrotia.advsdk.adcommon.AdLoadLimitElement;
import com.evrotia.advsdk.adcommon.AdShowLimitDBAdapter;
import com.evrotia.advsdk.adcommon.IHttpEventObserver;
import com.evrotia.advsdk.adcommon.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class AdLoadCore implements IHttpEventObserver, AdThreadLister {
	private static final String TAG = "ADV";
	/**
	 * Row limit passed to every getAllAdData query.
	 */
	private static int ADVMAXNUM = 10;
	/**广告条的单个广告最小显示间隔*/
	private static int MINSHOWSPACE = 30;
	/**
	 * Passed to AdThread as its start argument.
	 */
	private int mStartTime = 2;
	/** 标记当前是否需要去网络获取广告 **/
	private boolean m_bAdvReq;
	/**
	 * Used both as the AdThread type code and as the Handler message code, so the two must stay
	 * equal.
	 */
	private final int CODE_NETTHREAD = 0;
	/** 广告的获取时间戳 **/
	private String mLastGetAdvTime = "";
	private Context mContext = null;
	private AdLoadHttpAdapter mAdHttp = null;
	/** 网络更新线程 **/
	private AdThread mNetAdThread = null;
	/** application ID 在SDK注册的时候获取 **/
	private String mAppID = "1";

	public void setAppID(String AppId){
		mAppID = AppId;
	}
	public String getAppID(){
		return mAppID;
	}
	public AdLoadCore(Context context) {
		mContext = context;
		mAdHttp = new AdLoadHttpAdapter(mContext, this);
	}
	public AdLoadElement getAdvInfo(boolean bStart) {
		if (bStart) {
			return getBootAdv();
		}
		else
			return getClosedAdv();
	}

	public void onHandleHttpEvent(Object object) {
	}
	public void onHandleHttpEvent(Object object, int nDate, int nShowTimes) {
		ArrayList<AdLoadElement> adList = null;
		adList = (ArrayList<AdLoadElement>) object;
		AdShowLimitDBAdapter adLoadShowLimitAdapter = new AdShowLimitDBAdapter(
				mContext);
		// Key 4 selects this class's daily limit record; AdCore uses key 3.
		AdLoadLimitElement adLoadLimitElement = adLoadShowLimitAdapter.getAdData(4);
		if (adLoadLimitElement.mUpdateDate != nDate) {
			// Update it;
			adLoadLimitElement.mUpdateDate = nDate;
			adLoadLimitElement.mShowLitmitTimes = nShowTimes;
			adLoadShowLimitAdapter.addAdData(adLoadLimitElement);
		}
		adLoadShowLimitAdapter.close();
		// An empty reply still updates the limit record above but leaves stored ads untouched.
		if (adList == null || adList.size() <= 0){
			return;
		}
		else{
			Util.writeLog("AdLoadCore::onHandleHttpEvent responseData Count = " + adList.size() + ";", null);
			
			// 更新及插入平台广告的内容到DB
			AdLoadDatabaseAdapter dbHelper = new AdLoadDatabaseAdapter(mContext);
			Iterator<AdLoadElement> adIterator = adList.iterator();
			while (adIterator.hasNext()) {
				AdLoadElement advInfo = adIterator.next();
				// Ads the server marks as not shown are removed from the list, so they are never
				// inserted.
				if (advInfo.m_nIsShow != 1) { // drop disabled advs
					adIterator.remove();
					continue;
				}
				// Deal with image data
				if (advInfo.m_IconData != null && advInfo.m_IconData.length > 0) {
					Log.i(TAG, "AdLdCr::onHdlHttpEvt, IconData itself!");
					// write image data to metafile
					String strFilename = String.format("%d.%s", advInfo.m_nAdvId, advInfo.m_strMediaType);
					// write file into the device
					FileOutputStream trace;
					// A write failure is only printed, and the ad stays in the list and is still
					// inserted.
					try {
						trace = mContext.openFileOutput(strFilename, 
								Context.MODE_PRIVATE);
						Log.i(TAG, "m_IconData.length=" + advInfo.m_IconData.length);
						trace.write(advInfo.m_IconData);
						trace.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				else{
					// check if adv already exists
					dbHelper.getAdData(advInfo.m_nAdvId);
					
					String strName = String.format("%d.%s", advInfo.m_nAdvId, advInfo.m_strMediaType);
					String strF = String.format("%s/%s", mContext.getFilesDir(), strName);
					File file = new File(strF);
					
					// Without inline data, an ad is kept only if an image file from an earlier
					// reply already exists; a name containing a path separator is always dropped.
					if(strName.indexOf(File.separatorChar) >= 0 || !file.exists()){
						Log.i(TAG, "AdLdCr::onHdlHttpEvt, IconData is null, droped it!");
						adIterator.remove();
					}
				}
			}	
			
			// Expired rows are deleted only when at least one new ad will be inserted.
			if(adList.size() > 0){
				dbHelper.deleteExpireData();
				Log.i(TAG, "AdLdCr::onHdlHttpEvt, insertAdLoadElements!count:" + adList.size());
				dbHelper.insertAdLoadElements(adList);
			}		
			dbHelper.close();
			return;
		}	
	}
	public void onException(int ErrorCode){
		Log.i(TAG, "AdLdCr::onHdlHttpEvt, onException");
		return;
    };
	/**
	 * 调用http 去网络获取广告
	 */
	public void getNetAdElement() {
		AdLoadDatabaseAdapter dbHelper = new AdLoadDatabaseAdapter(mContext);
		String userData = dbHelper.getAllUserData();
		dbHelper.close();
		String AdvIDs = getAdvIds();
		Util.writeLog("user log: " + userData + "; adv Ids: " + AdvIDs, null);
		Util.writeLog("begin to get advs from net ", null);
		mAdHttp.getAdData(mAppID, userData, AdvIDs, mLastGetAdvTime);
	}
	/**
	 * Boot广告 首先从数据库中查询符合条件的广告，如果没有查询到，取默认广告，并把标记设为需要获取广告
	 */
	public AdLoadElement getBootAdv(){
		AdLoadElement advInfo;
		advInfo = getAdvDetailInfo(1, 0);
		// The stored ad is used while its show count is under its limit; for example, with
		// m_nAdvTimes 3 and a count of 2, this show raises the count to 3 and sets the fetch flag.
		if (advInfo != null && advInfo.m_nIsShow == 1 && advInfo.m_nDisplayCount < advInfo.m_nAdvTimes) {
			advInfo.m_nDisplayCount++;
			if(advInfo.m_nDisplayCount >= advInfo.m_nAdvTimes){
				SetAdvRequest(true);
			}
			
			long startnow = SystemClock.uptimeMillis();
			AdLoadDatabaseAdapter dbHelper = new AdLoadDatabaseAdapter(mContext);
			dbHelper.updateDisplayData(advInfo, MINSHOWSPACE);
			dbHelper.close();
			long endnow = SystemClock.uptimeMillis();
			Util.writeLog("AdLoadCore::getBootAdv updateDisplayData time: " + (endnow - startnow) + " ms", null);

			return advInfo;
		}else{
			// When no usable non-default boot ad exists, the fetch flag is set and the default ad
			// (m_nIsDefault 1) is tried instead.
			SetAdvRequest(true);
			advInfo = getAdvDetailInfo(1, 1);
			if (advInfo != null && advInfo.m_nIsShow == 1) {
				advInfo.m_nDisplayCount++;
				//Update DB
				AdLoadDatabaseAdapter adDBHelper = new AdLoadDatabaseAdapter(mContext);
				adDBHelper.updateDisplayData(advInfo, MINSHOWSPACE);
				adDBHelper.close();
				return advInfo;
			}
		}
		return null;
	}
	/**
	 * Closed广告 首先从数据库中查询符合条件的广告，如果没有查询到，取默认广告
	 */
	public AdLoadElement getClosedAdv(){
		// Closed ads never request a fetch; the flag is cleared even if it was set earlier.
		SetAdvRequest(false);
		AdLoadElement advInfo;
		advInfo = getAdvDetailInfo(2, 0);
		if (advInfo != null && advInfo.m_nIsShow == 1 && advInfo.m_nDisplayCount < advInfo.m_nAdvTimes)
		{
			advInfo.m_nDisplayCount++;
			long startnow = SystemClock.uptimeMillis();
			AdLoadDatabaseAdapter dbHelper = new AdLoadDatabaseAdapter(mContext);
			dbHelper.updateDisplayData(advInfo, MINSHOWSPACE);
			dbHelper.close();
			long endnow = SystemClock.uptimeMillis();
			Util.writeLog("AdLoadCore::getClosedAdv updateDisplayData time: " + (endnow - startnow) + " ms", null);
			return advInfo;
		}
		else{
			//Default Closed Advertisements
			advInfo = getAdvDetailInfo(2, 1);
			if (advInfo != null && advInfo.m_nIsShow == 1) {
				advInfo.m_nDisplayCount++;
				//Update DB
				AdLoadDatabaseAdapter dbHelper = new AdLoadDatabaseAdapter(mContext);
				dbHelper.updateDisplayData(advInfo, MINSHOWSPACE);
				dbHelper.close();
				return advInfo;
			}
		}
		return null;
	}
	/**
	 * 查询广告 首先从数据库中查询符合条件的广告
	 */
	public AdLoadElement getAdvDetailInfo(int advPosition, int advdefault){
		// Returns the first matching row in database order; position 3 matches both boot and
		// closed requests.
		long startnow = SystemClock.uptimeMillis();
		AdLoadElement AdvInfo=null;
		AdLoadDatabaseAdapter dbHelper = new AdLoadDatabaseAdapter(mContext);
		ArrayList<AdLoadElement> alList = dbHelper.getAllAdData(ADVMAXNUM, advPosition);
		dbHelper.close();
		long endnow = SystemClock.uptimeMillis();
		Util.writeLog("AdLoadCore::getAdvDetailInfo getAllAdData time: " + (endnow - startnow) + " ms", null);
		Iterator<AdLoadElement> iterator = alList.iterator();
		while (iterator.hasNext()) {
			AdvInfo = iterator.next();
			if ((AdvInfo.m_nAdvposition == advPosition || AdvInfo.m_nAdvposition==3 )
					&& AdvInfo.m_nIsDefault == advdefault) {
				return AdvInfo;
			}
		}
		return null;
	}

	/**
	 * 更改获取广告的标志
	 */
	void SetAdvRequest(boolean aReq) {
		m_bAdvReq = aReq;
	}

	/**
	 * 返回是否需要去服务器获取新的广告
	 */
	boolean getAdvRequest() {
		// A raised flag is confirmed against the stored ads and timestamp; a cleared flag always
		// means no fetch.
		if(m_bAdvReq )
			return IsNeedGetAdv();
		else 
			return m_bAdvReq;
	}
	/**
	 * Does nothing unless a fetch is needed; the network call happens later on the Handler's
	 * thread.
	 */
	public void StartUpdate() {	
		if (getAdvRequest()) {
			mNetAdThread = new AdThread(this, CODE_NETTHREAD, mStartTime);
			Util.writeLog("AdLoadCore::StartUpdate NetAdThread start", null);
			mNetAdThread.start();
		}
	}
	/**
	 * 是否需要网络获取广告
	 */
	boolean IsNeedGetAdv() {
		// An empty table keeps the default, so an empty database always triggers a fetch.
		boolean bFlag = true; // 默认为需要网络获取广告
		AdLoadDatabaseAdapter dbHelper = new AdLoadDatabaseAdapter(mContext);
		ArrayList<AdLoadElement> alList = dbHelper.getAllAdData(ADVMAXNUM,0);
		dbHelper.close();
		for (AdLoadElement advInfo : alList) {
			// Hidden ads with a newer server time move the timestamp forward and clear the flag;
			// the first shown ad forces a fetch and ends the loop.
			if (advInfo != null && advInfo.m_nIsShow != 1) {
				// 一个IsShow=0,以此为准判断
				if(advInfo.m_strServerTime.compareTo(mLastGetAdvTime) >0){
					mLastGetAdvTime = advInfo.m_strServerTime;
					bFlag = false; 
				}					
			}
			else if(advInfo != null && advInfo.m_nIsShow == 1){
				bFlag = true; // 需要网络获取广告
				break;
			}
		}
		
		if(!bFlag){
			// 时间戳是否到期
			String strCurTime = Util.getCurrentDateTime("yyyyMMddhhmmss", 24);
			// Both strings are fixed-width digit strings, so string comparison orders them the
			// same way as the times they hold.
			if (strCurTime.compareTo(mLastGetAdvTime) >= 0){
				bFlag = true; // 需要网络获取广告
			}
		}		
		return bFlag;
	}
	/**
	 * Runs on the AdThread, so it only posts a message and does not touch the network or UI here.
	 */
	public void onTimerOver(AdThread adthread, int aType) {
		Util.writeLog("NetAdThread time over", null);
		switch (aType) {
		case CODE_NETTHREAD:
			postMessage(CODE_NETTHREAD);
			break;
		default:
			break;
		}
	}
	/**
	 * A no-argument Handler binds to the Looper of the thread creating this object, so AdLoadCore
	 * must be built on a thread that has one.
	 */
	private Handler myHandler = new Handler() {// 在主线程中处理网络线程发来的消息
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// process incoming messages here
			switch (msg.what) {
			case CODE_NETTHREAD:
				getNetAdElement();
				break;
			}
		}
	};
	/**
	 * Post message
	 */
	private void postMessage(int messageID) {
		Message message = new Message();
		message.what = messageID;
		myHandler.sendMessage(message);
	}
	/**
	 * get advertisements id and append them as 'id1_id2_...'
	 */
	public String getAdvIds(){
		// Builds an underscore-joined list of stored ad IDs with duplicates skipped; IDs 5, 7, 5
		// give "5_7".
		String AdvIds = "";
		
		AdLoadDatabaseAdapter dbHelper = new AdLoadDatabaseAdapter(mContext);
		ArrayList<AdLoadElement> adDBList = dbHelper.getAllAdData(ADVMAXNUM,0);
		dbHelper.close();
		
		ArrayList<Integer> advIdArray = new ArrayList<Integer>();
		for (AdLoadElement advInfo : adDBList) {
				// check if already exist
				boolean bCanAdd = true;
				for(int advID : advIdArray){
					if(advID == advInfo.m_nAdvId){
						bCanAdd = false;
						break;
					}			
				}
				if(bCanAdd){
					// append id
					if(AdvIds.length() == 0){
						AdvIds = AdvIds + String.format("%d", advInfo.m_nAdvId); 
					}
					else{
						AdvIds = AdvIds + String.format("_%d", advInfo.m_nAdvId);
					}
					advIdArray.add(advInfo.m_nAdvId);
				}
		}
		return AdvIds;
	}
	/**
	 * Returns false only when the ad ID is not stored; any found ad returns true, even with an
	 * unknown operator.
	 */
	public boolean onAdClick(int adId) {
		Util.writeLog("onAdClick", null);
		boolean result= true;
		AdLoadDatabaseAdapter dbHelper = new AdLoadDatabaseAdapter(mContext);
		// retrieve loaded Ad info
     	AdLoadElement clickAd = dbHelper.getAdData(adId);
     	if(clickAd != null){
     		// Do default Operation
     		switch(clickAd.m_nOperator){
     		case 0:	// no operation
     			Util.writeLog("Clicked AD, no operation", null);
     			break;
     		case 1:	// hyperlink
     			{
     				Util.writeLog("Clicked AD, Open browser", null);
	     			String url = clickAd.m_strOperatorData;
	     			if(url != null && !url.equals("")){
		     			String comUrl;
		     			if(url.indexOf("http://") < 0){
		     				comUrl = "http://";
		     				comUrl += url;
		     			}
		     			else{
		     				comUrl = url;
		     			}
	     				Uri browserUri = Uri.parse(comUrl);   
	     				if(browserUri != null) {   
	     					Intent it = new Intent(Intent.ACTION_VIEW, browserUri);   
	     					mContext.startActivity(it);
	     				}
	     			}
     			}
     			break;
     		case 2: // download
     			Util.writeLog("Clicked AD, download and install", null);
     			// Downloading is handed to the HTTP adapter with the operator data as its
     			// argument.
     			mAdHttp.downFile(clickAd.m_strOperatorData);
     			break;
     		// Operator 5 behaves the same as operator 1.
     		case 5: // hyperlink
     			Util.writeLog("Clicked AD, Open browser", null);
     			String url5 = clickAd.m_strOperatorData;
     			if(url5 != null && !url5.equals("")){
		     			String comurl5;
		     			if(url5.indexOf("http://") < 0){
		     				comurl5 = "http://";
		     				comurl5 += url5;
		     			}
		     			else{
		     				comurl5 = url5;
		     			}
	     				Uri browserUri5 = Uri.parse(comurl5);   
	     				if(browserUri5 != null) {   
	     					Intent it = new Intent(Intent.ACTION_VIEW, browserUri5);   
	     					mContext.startActivity(it);
	     				}
	     			}
     			break;     		
     		default:
     			break;
     		}
     		// update loaded Ad info
     		dbHelper.updateClickCount(adId, MINSHOWSPACE);
     		dbHelper.close();
     		result = true;
     	}else{
     		dbHelper.close();
    		result = false;
     	}
     	return result;
	}
	public boolean IsTodayAds(AdLoadLimitElement ad) {
		boolean z = true;
		Date currentTime = new Date();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String dateString = formatter.format(currentTime);
		int today = new Integer(dateString);
		// A missing or stale limit record also raises the fetch flag as a side effect.
		if (ad == null || today != ad.mUpdateDate) {
			SetAdvRequest(true);
			z = false;
		}
		return z;
	}
	/**
	 * 广告条的广告达到今天展示最大次数
	 */
	public boolean IsAdsShowMax(AdLoadLimitElement ad) {
		return ad.mShowLitmitTimes <= 0 ? true : false;
	}
	/**
	 * 返回广告的限制展示次数
	 */
	public int getAdvLimtiShowTime() {
		AdLoadLimitElement temp;
		AdShowLimitDBAdapter adLoadShowLimitAdapter = new AdShowLimitDBAdapter(
				mContext);
		// Reads the key 4 record without closing the adapter.
		temp = adLoadShowLimitAdapter.getAdData(4);
		return temp.mShowLitmitTimes;
	}
    public int getAdvShowTime(){
    	// Returns the show count of the first stored row, or -1 when the table is empty.
    	int show=-1;
		AdLoadDatabaseAdapter dbHelper = new AdLoadDatabaseAdapter(mContext);
		ArrayList<AdLoadElement> adDBList = dbHelper.getAllAdData(ADVMAXNUM,0);
		dbHelper.close();
		ArrayList<Integer> advIdArray = new ArrayList<Integer>();
		for (AdLoadElement advInfo : adDBList) {					
			show=advInfo.m_nDisplayCount;	
			break;
		}
		return show;
   } 
	public int getAdvShowMAxTime(){
    	// Returns the show limit of the first stored row, or -1 when the table is empty.
    	int MAxshow=-1;
		AdLoadDatabaseAdapter dbHelper = new AdLoadDatabaseAdapter(mContext);
		ArrayList<AdLoadElement> adDBList = dbHelper.getAllAdData(ADVMAXNUM,0);
		dbHelper.close();
		ArrayList<Integer> advIdArray = new ArrayList<Integer>();
		for (AdLoadElement advInfo : adDBList) {					
			MAxshow=advInfo.m_nAdvTimes;	
			break;
		}
		return MAxshow;
   } 
}
