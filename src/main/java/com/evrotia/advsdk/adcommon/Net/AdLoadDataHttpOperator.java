/*
 * Parses a preload-ad response body into an AdLoadHttpAdapter.AdLoadResponseData. The body holds a
 * server time string, a daily show count, an ad count, then that many AdLoadElement records read
 * in a fixed order. operateHttpResponse feeds the entity stream here and wraps the result in a
 * BasicResponse with code 2. A read error stops parsing; it is logged, and the ads finished so far
 * are still returned.
 */
package com.evrotia.advsdk.adcommon.Net;

import android.util.Log;

import com.evrotia.advsdk.adcommon.AdLoadElement;
import com.evrotia.advsdk.adcommon.AdLoadHttpAdapter;
import com.evrotia.advsdk.adcommon.Util;
import com.evrotia.core.net.operator.StreamHttpOperator;
import com.evrotia.core.net.request.THttpRequest;
import com.evrotia.core.net.response.BasicResponse;
import com.evrotia.core.net.response.IResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 预加载广告http请求中转站
 * 
 * 
 */
public class AdLoadDataHttpOperator extends StreamHttpOperator {

	@Override
	public IResponse operateHttpResponse(THttpRequest httpRequest,
	      HttpResponse httpResponse) throws IllegalStateException, IOException {
		HttpEntity entity = httpResponse.getEntity();
		InputStream ins = entity.getContent();
		AdLoadHttpAdapter.AdLoadResponseData adResponse = praseHttpStreamData(ins);
		BasicResponse result = new BasicResponse(2, adResponse);
		return result;
	}

	private AdLoadHttpAdapter.AdLoadResponseData praseHttpStreamData(InputStream inStream) {
		AdLoadHttpAdapter.AdLoadResponseData adResponseData = new AdLoadHttpAdapter.AdLoadResponseData();
		ArrayList<AdLoadElement> adList = new ArrayList<AdLoadElement>();
		try {
			DataInputStream dis = new DataInputStream(inStream);
			// get server time
			final String serverTime = dis.readUTF();
			Util.writeLog("AdLoadDataHttpOperator::praseHttpStreamData Server time:" + serverTime, null);
			adResponseData.mServertime = serverTime;
			// get diaily show time
			int mTime = dis.readInt();
			adResponseData.mDaliayShowTimes = mTime;

			// get ad counts
			int adCnt = dis.readInt();
			Util.writeLog("AdLoadDataHttpOperator::praseHttpStreamData ad counts:" + adCnt, null);

			for (int i = 0; i < adCnt; i++) {
				// get Ad detail info
				AdLoadElement adElement = new AdLoadElement();
				// Every element gets the same header server time, since nothing inside each record
				// supplies one.
				adElement.m_strServerTime = serverTime;
				adElement.m_nAdvposition = dis.readInt();
				adElement.m_nIsDefault = dis.readInt();
				adElement.m_nIsShow = dis.readInt();
				adElement.m_nAdvMode = dis.readInt();

				adElement.m_strAdvName = dis.readUTF();
				adElement.m_nAdvId = dis.readInt();
				Util.writeLog(Integer.toString(adElement.m_nAdvId), null);
				adElement.m_nAdvType = dis.readInt();
				adElement.m_strMediaType = dis.readUTF();
				int len = dis.readInt();

				Util.writeLog("m_IconData len: " + Integer.toString(len), null);
				// A zero or negative length reads no bytes and stores null, so a negative value
				// does not end parsing here. The content string is then read directly after the
				// length field.
				if (len > 0) {
					adElement.m_IconData = readBytes(dis, len);
				} else {
					adElement.m_IconData = null;
				}

				adElement.m_strAdvContent = dis.readUTF();
				adElement.m_nAdvTimes = dis.readInt();
				Util.writeLog("server AdvTimes: " + Integer.toString(adElement.m_nAdvTimes), null);
				adElement.m_nDelay = dis.readInt();
				adElement.m_nPriority = dis.readInt();
				adElement.m_nOperator = dis.readInt();
				adElement.m_strOperatorData = dis.readUTF();
				adElement.m_niShowTime = dis.readInt();
				adList.add(adElement);
				// Builds a one-line summary of the parsed ad for the log. It only reads fields and
				// does not change the element.
				StringBuffer strLogs = new StringBuffer();
				strLogs.append("Id:" + adElement.m_nAdvId);
				strLogs.append(", Name:" + adElement.m_strAdvName);
				strLogs.append(", Position:" + adElement.m_nAdvposition);
				strLogs.append(", Display times:" + adElement.m_nAdvTimes);
				strLogs.append(", Is default:" + adElement.m_nIsDefault);
				strLogs.append(", Is show:" + adElement.m_nIsShow);
				strLogs.append(", Show Time:" + adElement.m_niShowTime);
				strLogs.append(", Mode:" + adElement.m_nAdvMode);
				strLogs.append(", Adv Type:" + adElement.m_nAdvType);
				strLogs.append(", Media Type:" + adElement.m_strMediaType);
				strLogs.append(", OpCode:" + adElement.m_nOperator);
				strLogs.append(", OpData:" + adElement.m_strOperatorData);
				Util.writeLog(strLogs.toString(), null);
			}
		} catch (Exception e) {
			Util.writeLog("AdLoadDataHttpOperator::praseHttpStreamData prase AdData exception: " + e.getMessage(), null);
			e.printStackTrace();
		}
		Log.d("=============TimeCount=2================", "after to phrase()");
		// Assigned after the catch, so if the second of three records ends early, the list still
		// holds the first ad.
		adResponseData.mAdList = adList;
		return adResponseData;
	}

	/**
	 * Reads exactly len bytes in chunks of up to 8192 because a single read may return fewer; for
	 * len 10000 with full reads, that is 8192 then 1808. Callers here only pass positive lengths,
	 * and an early end of stream throws EOFException, which ends the whole parse.
	 */
	private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
		if (len < 0) {
			throw new IOException("invalid data length: " + len);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = dis.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
