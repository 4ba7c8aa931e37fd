/*
 * Turns an ad HTTP response body into an AdHttpAdapter.AdResponseData by reading it through a
 * DataInputStream. The body holds a daily show count, then an ad count, then that many ad records
 * in a fixed order. operateHttpResponse passes the entity stream to praseHttpStreamData and wraps
 * the result in a BasicResponse with code 2.
 */
package com.evrotia.advsdk.adcommon.Net;

import android.util.Log;

import com.evrotia.advsdk.adcommon.AdElement;
import com.evrotia.advsdk.adcommon.AdHttpAdapter;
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
 * 普通广告Http网络请求中转站
 * 
 * 
 */
public class AdDataHttpOperator extends StreamHttpOperator {

	@Override
	public IResponse operateHttpResponse(THttpRequest httpRequest,
	      HttpResponse httpResponse) throws IllegalStateException, IOException {
		HttpEntity entity = httpResponse.getEntity();
		InputStream ins = entity.getContent();
		AdHttpAdapter.AdResponseData adResponse = praseHttpStreamData(ins);
		BasicResponse result = new BasicResponse(2, adResponse);
		return result;
	}

	private AdHttpAdapter.AdResponseData praseHttpStreamData(InputStream inStream) {
		AdHttpAdapter.AdResponseData adResponseData = new AdHttpAdapter.AdResponseData();
		ArrayList<AdElement> adList = new ArrayList<AdElement>();
		try {
			DataInputStream dis = new DataInputStream(inStream);
			// get diaily show time
			int mTime = dis.readInt();
			adResponseData.mDaliayShowTimes = mTime;

			// get ad counts
			int adCnt = dis.readInt();
			Util.writeLog("adcnt=" + adCnt, null);
			// Fields must be read in the server's exact order, with ints as 4-byte big-endian
			// values and strings in readUTF's length-prefixed form. A single misread shifts every
			// later field.
			for (int i = 0; i < adCnt; i++){
				// get Ad detail info
				AdElement adElement = new AdElement();
				// get ad name
				adElement.mAdName = dis.readUTF();
				// get ad ID
				adElement.mAdID = dis.readInt();
				Util.writeLog("adID= " + adElement.mAdID, null);
				adElement.mAdDisplayType = dis.readInt();
				// skip an unused string field
				dis.readUTF();
				final int logoDataLen = dis.readInt();
				Util.writeLog("logoDataLen=" + logoDataLen, null);
				adElement.mIconData = readBytes(dis, logoDataLen);
				adElement.mAdText = dis.readUTF();
				// Both the icon bytes and the text are always read so the stream stays aligned.
				// Display type 1 then drops the icon, and type 2 drops the text.
				if (adElement.mAdDisplayType == 1) {
					adElement.mIconData = null;
				} else if (adElement.mAdDisplayType == 2) {
					adElement.mAdText = null;
				}
				adElement.mMaxDisplayCount = dis.readInt();
				adElement.mDelay = dis.readInt();
				adElement.mPriority = dis.readInt();
				adElement.mAdOptCode = dis.readInt();
				adElement.mAdOptData = dis.readUTF();
				adElement.mDisplayTime = 0;
				adList.add(adElement);
			}
		} catch (Exception e) {
			Util.writeLog("prase AdData exception: " + e.getMessage(), null);
			e.printStackTrace();
		}
		Log.d("=============TimeCount=2================", "after to phrase()");
		// Assigned after the catch, so a truncated body still returns the ads completed before the
		// failure; for example, 2 of 3 if the third record ends early.
		adResponseData.mAdList = adList;
		return adResponseData;
	}

	/**
	 * Reads exactly len bytes in chunks of up to 8192, because one read may return fewer bytes.
	 * For len 20000 with full reads, that is 8192, then 8192, then 3616. A negative length throws
	 * IOException, and an early end of stream throws EOFException.
	 */
	private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
		if (len < 0) {
			throw new IOException("invalid data length: " + len);
		}
		// The initial capacity is capped at 8192, so a large claimed length is not allocated up
		// front.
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
