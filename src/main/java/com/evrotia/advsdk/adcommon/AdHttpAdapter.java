/*
 * Builds ad requests, hands them to an HttpConnectScheduler and passes results back through an
 * IHttpEventObserver. getAdData builds the query URL from device, location and uploaded user data,
 * and httpGetData queues it with a data operator. downFile queues a download with a separate
 * operator. Both kinds of request share one ConnectListener. On a finished type-2 response it
 * stores the server's id limit and forwards the ad list with the current day and a validity value;
 * failures reach the observer as a reason code.
 */
package com.evrotia.advsdk.adcommon;

import android.content.Context;
import android.util.Log;

import com.evrotia.advsdk.adcommon.Net.AdDataHttpOperator;
import com.evrotia.advsdk.adcommon.Net.AdDownHttpOperator;
import com.evrotia.core.device.AndroidDevice;
import com.evrotia.core.net.HttpConnectScheduler;
import com.evrotia.core.net.IConnectListener;
import com.evrotia.core.net.request.THttpRequest;
import com.evrotia.core.net.response.IResponse;
import com.evrotia.core.net.util.NetLog;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 广告网络请求类
 */
public class AdHttpAdapter {
	private Context mContext = null;
	private IHttpEventObserver mObserver = null;
	
	private HttpConnectScheduler mConnectScheduler = null;
	private IConnectListener mConnectListener = null;
	/**
	 * Request limit: getAdData sends only while mCurAdvId is below it, and each handled response
	 * overwrites it with the server's value.
	 */
	private int mMaxAdvId = 2;
	private int mCurAdvId = 0;
	/**
	 * Number of ads asked for, sent as the n parameter.
	 */
	private int mMaxAdvNum = 5;
	/**
	 * 网络请求数据结果容器
	 */
	public static class AdResponseData {
		public int mMaxAdId = 2;
		public int mDaliayShowTimes;
		public ArrayList<AdElement> mAdList = null;
	}

	/**
	 * 网络请求连接侦听内部类
	 */
	class ConnectListener implements IConnectListener {
		
		@Override
		public void onStart(THttpRequest request) {
			Log.i("Ad_TAG","onStart");
		}
		@Override
		public void onFinish(THttpRequest request, IResponse response) {
			NetLog.info("4. onFinish()" + response.getResponseType(), null);
			// Only response type 2 is treated as ad data; other types finish without reaching the
			// observer.
			if (response.getResponseType() == 2) {
				AdResponseData resData = (AdResponseData)response.getResponse();
				mMaxAdvId = resData.mMaxAdId;
				ArrayList<AdElement> resList = resData.mAdList;
				Util.writeLog("responseData dataCount = " + resList.size() + ";", null);
				
				int vaildtime = resData.mDaliayShowTimes;
				Date nowDate = new Date();
				// The day is packed into an eight-digit int in yyyyMMdd form, which fits in int
				// range, and is passed along with the validity value from the response.
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd");
				String dateString = formatter.format(nowDate);	
				int showBeginime = new Integer(dateString);
				
				if (mObserver != null) {
					mObserver.onHandleHttpEvent(resList, showBeginime, vaildtime);
				}
			}
		}
		@Override
		public void onException(THttpRequest request, int reason) {
			if (mObserver != null) {
				mObserver.onException(reason);
			}
			Log.i("Ad_TAG","onException");
		}
	}

	public AdHttpAdapter(Context context, IHttpEventObserver observer) {
		mContext = context;
		mObserver = observer;
		mConnectScheduler = new HttpConnectScheduler(context);
		mConnectListener = new ConnectListener();
	}
	
	/**
	 * 下载广告文件。
	 * @param url 待下载文件地址全路径
	 */
	public void downFile(String url) {
		// Errors while building or queueing the request are printed and dropped, so nothing is
		// queued and the observer is not told.
		try {
			THttpRequest request = new THttpRequest(url, null, mConnectListener);
			request.addHeader("Content-Type", "application/octet-stream");
			AdDownHttpOperator downHttpOperator = new AdDownHttpOperator();
			request.setOperator(downHttpOperator);
			mConnectScheduler.addRequest(request);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 普通http GET请求。
	 * @param url 待请求连接Url接口
	 */
	public void httpGetData(String url) {
		if (url != null) {
			try {
				String getUrl = url;
				if (url.indexOf("http://") < 0) {
					String httpRequestString = "http://";
					httpRequestString += url;
					getUrl = httpRequestString;
				}
				Util.writeLog("httpGetData url = " + url + ";", null);
				THttpRequest request = new THttpRequest(getUrl, null, mConnectListener);
				request.addHeader("Content-Type", "application/octet-stream");
				AdDataHttpOperator dataHttpOperator = new AdDataHttpOperator();
				request.setOperator(dataHttpOperator);
				// Socket timeout of 20 seconds for ad data requests.
				request.setSocketTimeoutValue(20*1000);
				mConnectScheduler.addRequest(request);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void getAdData(String appID, String userData) {
		// No request is sent when the limit is reached or when the URL could not be built because
		// there is no context.
		if (mCurAdvId < mMaxAdvId) {
			String url = compoundAdUrl(appID, userData);
			if (url != null) {
				httpGetData(url);
			}
		}
	}
	
	private String compoundAdUrl(String appID, String userData) {
		String url = null;
		if (mContext != null) {	
			String connectMark = "&";
			String methodName = "adv.do?";
			String back = "funid=3";
			String base = "http://ads.example:8083/mobiAdv/";
			url = base;
			url += methodName;
			url += back;
			url += connectMark;
			url += "vps=";
			String vps = Util.getVps(mContext);
			url += vps;
			url += connectMark;
			url += "pid=";
			url += appID;
			url += connectMark;
			AndroidDevice.GPS gps = AndroidDevice.getGPS(mContext);
			url += "gps=";
			url += gps.latitude;
			url += "_";
			url += gps.longitude;
			url += connectMark;
			url += "n=";
			url += mMaxAdvNum;
			url += connectMark;
			url += "rd=";
			// rd is a random value from 0 to 999,999. It is the key for encrypting tda and is also
			// appended to the ciphertext before hashing, which ties info to both.
			int rand = (int)(1000000 * Math.random());
			String strRand = String.valueOf(rand);
			url += strRand;
			url += connectMark;
			url += "tda="; // 用户上报数据
			if (userData != null && userData.length() > 0) {
				Util.writeLog(userData, null);
			}
			String encrypData = null;
			// With null userData, tda and info are both left empty.
			if (userData != null) {
				encrypData = Util.encrypt(userData, strRand);
				if (encrypData != null) {
					String encodeUserData = URLEncoder.encode(encrypData);
					url += encodeUserData;
				}
			}
			url += connectMark;
			url += "info=";
			if (encrypData != null) { 
				encrypData += strRand;
	            // info is the MD5 of the encrypted text followed by rd, URL-encoded.
	            String result = Util.mD5generator(encrypData, "UTF-8");
	            String encodeInfo = URLEncoder.encode(result);
	            url += encodeInfo;
			}
			Log.d("HttpHelper", "URL is = " + url);
		}
		return url;
	}
}
