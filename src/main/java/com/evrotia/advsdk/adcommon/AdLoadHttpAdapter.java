/*
 * Builds advertisement request URLs from device and app data and queues them on an
 * HttpConnectScheduler. Completed responses reach the inner ConnectListener. For a type-2
 * response, it takes the ad list and a yyyyMMdd date and passes them to the IHttpEventObserver.
 * The listener and scheduler are created once in the constructor and shared by every request, so
 * all results arrive through the same observer.
 */
package com.evrotia.advsdk.adcommon;

import android.content.Context;
import android.util.Log;

import com.evrotia.advsdk.adcommon.Net.AdLoadDataHttpOperator;
import com.evrotia.core.device.AndroidDevice;
import com.evrotia.core.net.HttpConnectScheduler;
import com.evrotia.core.net.IConnectListener;
import com.evrotia.core.net.operator.ByteArrayHttpOperatror;
import com.evrotia.core.net.request.THttpRequest;
import com.evrotia.core.net.response.IResponse;
import com.evrotia.core.net.util.NetLog;

import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdLoadHttpAdapter {
	private Context mContext = null;
	private IHttpEventObserver mObserver = null;
	private HttpConnectScheduler mConnectScheduler = null;
	private IConnectListener mConnectListener = null;

	/**
	 * getAdData sends nothing once mCurAdvId reaches mMaxAdvId; with the initial values 0 and 2
	 * requests go out.
	 */
	private int mMaxAdvId = 2;
	private int mCurAdvId = 0;
	private int mMaxAdvNum = 4;
	private int mType = 1;
	/**
	 * Milliseconds (three minutes), applied as both the socket and the connection timeout in
	 * httpGetData.
	 */
	private int TIMEOUT = 180000;
	
	public AdLoadHttpAdapter(Context context, IHttpEventObserver observer) {
		mContext = context;
		mObserver = observer;
		mConnectScheduler = new HttpConnectScheduler(context);
		mConnectListener = new ConnectListener();
	}
		
	/**
	 * Queues a raw byte download; its result also arrives at the shared ConnectListener, whose
	 * onFinish acts only on response type 2.
	 */
	public void downFile(String url) {
		try {
			Util.writeLog("downfile url = " + url + ";", null);
			THttpRequest request = new THttpRequest(url, null, mConnectListener);
			request.addHeader("Content-Type", "application/octet-stream");
			ByteArrayHttpOperatror downOperator = new ByteArrayHttpOperatror();
			request.setOperator(downOperator);
			mConnectScheduler.addRequest(request);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void httpGetData(String url) {

		try {
			if (null == url) {
				return;
			}
			String getUrl = url;
			if (-1 == url.indexOf("http://")) {
				String strHttp = "http://";
				strHttp += url;
				getUrl = strHttp;
			}
			Util.writeLog("httpGetData, url = " + url + ";", null);
			THttpRequest request = new THttpRequest(getUrl, null, mConnectListener);
			request.addHeader("Content-Type", "application/octet-stream");
			AdLoadDataHttpOperator dataOperator = new AdLoadDataHttpOperator();
			request.setOperator(dataOperator);
			request.setSocketTimeoutValue(TIMEOUT);
			request.setTimeoutValue(TIMEOUT);
			mConnectScheduler.addRequest(request);
		} catch (IllegalArgumentException e) {
			Util.writeLog("IllegalArgumentException: e=" + e.toString(), null);
			e.printStackTrace();
		} catch (URISyntaxException e) {
			Util.writeLog("URISyntaxException: e=" + e.toString(), null);
			e.printStackTrace();
		} catch (Exception e) {
			Util.writeLog("Exception: e=" + e.toString(), null);
			e.printStackTrace();
		}
	}


	/**
	 * An empty or null id list is sent as "0", so the advs parameter is never empty.
	 */
	public void getAdData(String appID, String userData, String ids, String ts) {
		
		if (mCurAdvId >= mMaxAdvId) {
			return;
		}
		String strIds = ids;
		if (null == ids || ids.isEmpty()) {
			strIds = "0";
		}

		String strUrl = compoundAdUrl(appID, userData, strIds, ts);
		if (null != strUrl) {
			httpGetData(strUrl);
		}
	}

	/**
	 * Returns null only when no Context is set. The random value rd serves as the key for
	 * encrypting userData into tda, and info is the MD5 of tda followed by rd. Both tda and info
	 * stay empty when userData is null or encryption returns null.
	 */
	private String compoundAdUrl(String appID, String userData, String ids, String ts) {
		String strResult = null;
		if (null == mContext) {
			return strResult;
		}

		StringBuffer url = new StringBuffer("http://adserver.example:8083/mobiAdv/adv.do?");

		final String connectMark = "&";
		url.append("funid=4" + connectMark);
		url.append("vps=");
		url.append(Util.getVps(mContext));
		url.append(connectMark);
		url.append("pid=");
		url.append(appID);
		url.append(connectMark);
		url.append("type=");
		url.append(mType);
		url.append(connectMark);
		AndroidDevice.GPS gps = AndroidDevice.getGPS(mContext);
		url.append("gps=");
		url.append(gps.latitude);
		url.append("_");
		url.append(gps.longitude);
		url.append(connectMark);
		url.append("n=");
		url.append(mMaxAdvNum);
		url.append(connectMark);
		url.append("advs=");
		url.append(ids);
		url.append(connectMark);
		if (null != ts) {
			url.append("ts=");
			url.append(ts);
			url.append(connectMark);
		}
		url.append("rd=");
		
		// A value from 0 to 999999, sent in the URL and reused below as the encryption key, so
		// both stay paired in one request.
		int random = (int) (Math.random() * 1000000);
		String rand = String.valueOf(random);
		url.append(rand);
		url.append(connectMark);
		url.append("tda=");
		if (userData!= null && userData.length() > 0) {
			Util.writeLog("AdLoadHttpAdapter::compoundAdUrl userdata" + userData, null);
		}
		String tda = null ;
		if (userData != null) {
			tda = Util.encrypt(userData, rand);
			Util.writeLog("AdLoadHttpAdapter::compoundAdUrl tda after encrypt " + tda, null);		
			if (tda != null) {
				// URL-encoded because the encrypted text may contain characters that would break
				// the query string.
				String encodeTda = URLEncoder.encode(tda);
				url.append(encodeTda);
			}
		}
		url.append(connectMark);
		url.append("info=");
		if (null != tda) {
			String info = Util.mD5generator( tda + rand, "UTF-8");
			String encodeInfo = URLEncoder.encode(info);
			Util.writeLog("AdLoadHttpAdapter::compoundAdUrl info after MD5 encrypt " + encodeInfo, null);
			url.append(encodeInfo);
		}
		

		Log.d("HttpHelper", "URL is = " + url);

		strResult = url.toString();

		return strResult;
	}
	
	class ConnectListener implements IConnectListener {

		public void onException(THttpRequest request, int reason) {
			mObserver.onException(reason);
			Log.i("Ad_TAG", "onException");
		}

		/**
		 * Only response type 2 is handled, and its payload is cast to AdLoadResponseData. The date
		 * is the first eight characters of the server time parsed as an int, or today's date as
		 * yyyyMMdd when the server time is null. times stays -1 in that second case.
		 */
		public void onFinish(THttpRequest request, IResponse response) {
			NetLog.info("2. onFinish()" + response.getResponseType(), null);
			if (response.getResponseType() == 2) {

				AdLoadResponseData resData = (AdLoadResponseData) response
						.getResponse();
				ArrayList<AdLoadElement> adList = resData.mAdList;
				int date = -1;
				int times = -1;
				if (null != resData.mServertime) {
					
					date = new Integer(resData.mServertime.substring(0, 8));
					times = resData.mDaliayShowTimes;
					
				} else {
					Date currentTime = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
					String dateString = formatter.format(currentTime);
					date = new Integer(dateString);
				}
				
				if (null != mObserver) {
					mObserver.onHandleHttpEvent(adList, date, times);
				}

			}
		}

		public void onStart(THttpRequest request) {
			Log.i("Ad_TAG", "onStart");
		}
	};
		
	/**
	 * Holds one parsed ad response: the ad list, the server time text and a daily show count. The
	 * constructor starts with an empty time string and a null list.
	 */
	public static class AdLoadResponseData {
		public ArrayList<AdLoadElement> mAdList;
		public String mServertime;
		public int mDaliayShowTimes;
		public AdLoadResponseData() {
			mServertime = "";
			mAdList = null;
		}
	}
	
}
