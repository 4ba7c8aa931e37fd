/*
 * Checks a server for a newer app version and opens an update page. CheckVerson appends the
 * installed versionName to a fixed query URL, reads the whole reply into a string, splits it on
 * "|||" into the static fields of VersionInfo and returns one of three status codes. Callers
 * should read VersionInfo only after a CHECKVERSION_SUCCEED result. Update keeps a call counter
 * under the cache key "VerUpS": on three calls out of every four it searches the market for the
 * apk name taken from the URL and falls back to the URL itself, and on the fourth it opens the URL
 * directly and resets the counter.
 */
package com.evrotia.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VersionCheckAndUp {
	public static int CHECKVERSION_SUCCEED = 0;
	public static int CHECKVERSION_NORESPOND = 1;
	public static int CHECKVERSION_FAILURE = 2;
	/**
	 * In-memory copy of the update counter, reloaded from the cache at the start of each Update
	 * call whenever a non-empty cached value exists.
	 */
	public static int VerUpS = 0;

	private static String TAG = "VersionCheckAndUp";

	/**
	 * Every field is static, so only one parse result exists; each successful CheckVerson
	 * overwrites it for all readers.
	 */
	public final static class VersionInfo {

		public static int mAction;
		public static String mTipInfo = null;
		public static String mUpdateUrl = null;
		public static String mReleaseDate = null;
		public static String mLatestVerson = null;
		public static String mReleaseNote = null;
	}

	public static int CheckVerson(Context context) {
		String CheckVersion = "http://update.example:8888/versions/check?bn=208&v=";

		// The value stays "unknown" when the package lookup returns null or throws (the exception
		// is swallowed), and that text is then sent as the v parameter.
		String VersionID = "unknown";
		try {

			PackageInfo packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (packInfo == null) {
				VersionID = "unknown";
			} else {
				VersionID = packInfo.versionName;
			}

		} catch (Exception ex) {
		}
		CheckVersion += VersionID;
		try {

			HttpGet httpRequest = new HttpGet(CheckVersion);
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			// Only status 200 leads to parsing; any other status returns CHECKVERSION_FAILURE,
			// while any exception in the request, the read or the parse falls into the catch and
			// yields CHECKVERSION_NORESPOND.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 得到输入流
				InputStream is = httpResponse.getEntity().getContent();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int ch = 0;
				byte resp[] = new byte[64];
				while ((ch = is.read(resp)) != -1) {
					bos.write(resp, 0, ch);
				}
				bos.flush();
				// The bytes are decoded with the platform default charset.
				String httpResult = new String(bos.toByteArray());
				praseCheckVersionByteData(httpResult);
				return CHECKVERSION_SUCCEED;
			}

			return CHECKVERSION_FAILURE;
		} catch (Exception ex) {
		}

		return CHECKVERSION_NORESPOND;
	}

	private static void praseCheckVersionByteData(String Data) {
		String mark = "|||";
		int StartIndex = Data.indexOf(mark);

		int result = Integer.parseInt(Data.substring(0, StartIndex));
		VersionInfo.mAction = result;

		// Adding 3 skips the length of the "|||" separator, so the search resumes after the
		// separator just found.
		int EndIndex = Data.indexOf(mark, StartIndex + 3);
		String TipInfo = Data.substring(StartIndex + 3, EndIndex);
		VersionInfo.mTipInfo = TipInfo;
		StartIndex = EndIndex;

		EndIndex = Data.indexOf(mark, StartIndex + 3);
		String UpUrl = Data.substring(StartIndex + 3, EndIndex);
		VersionInfo.mUpdateUrl = UpUrl;
		StartIndex = EndIndex;

		EndIndex = Data.indexOf(mark, StartIndex + 3);
		String ReleaseDate = Data.substring(StartIndex + 3, EndIndex);
		VersionInfo.mReleaseDate = ReleaseDate;
		StartIndex = EndIndex;

		EndIndex = Data.indexOf(mark, StartIndex + 3);
		String lastVer = Data.substring(StartIndex + 3, EndIndex);
		VersionInfo.mLatestVerson = lastVer;
		StartIndex = EndIndex;

		String ReleaseNote = Data.substring(StartIndex + 3);
		VersionInfo.mReleaseNote = ReleaseNote;

	}

	public static boolean Update(String turl, Context mContext) {
		Uri uri = null;
		boolean flag = true;
		if (mContext == null)
			return false;
		// An unparsable cached value is logged and the in-memory VerUpS from earlier calls is used
		// instead.
		String upver = Commond.getCacheStr(mContext, "VerUpS");

		if (upver != null && !upver.equals("")) {
			try {
				VerUpS = Integer.parseInt(upver);
			} catch (Exception ex) {
				LogAuto.error(TAG, "Update ex:" + ex);
			}
		}

		// Trace from a counter of 0: calls one to three store 1, 2 and 3 and take the market path
		// below; the fourth call sees 3, stores 0 and opens turl directly.
		if (VerUpS < 3){
			VerUpS += 1;
			Commond.setCacheStr(mContext, "VerUpS", String.valueOf(VerUpS));
		} else {
			VerUpS = 0;
			Commond.setCacheStr(mContext, "VerUpS", String.valueOf(VerUpS));
			// On this path the result is false only when no activity can handle the view intent.
			uri = Uri.parse(turl);
			if (uri != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					flag = false;
				}
			}
			return flag;
		}

		int nAddrLastPos = turl.lastIndexOf("/");
		int nAddrEndPos = turl.indexOf(".apk");
		String strApkPackage = "";
		if (nAddrLastPos >= 0 && nAddrEndPos >= 0) {
			strApkPackage = turl.substring(nAddrLastPos + 1, nAddrEndPos);
			String marketuriString = "market://search?q=" + strApkPackage;
			Intent EMarketintent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(marketuriString));
			EMarketintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// If no market handler exists, turl is opened instead, and flag becomes false only
			// when that also has no handler; any other exception is logged and flag stays true.
			try {
				mContext.startActivity(EMarketintent);
			} catch (ActivityNotFoundException e) {
				uri = Uri.parse(turl);
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException e1) {
						flag = false;
					}
				}
			} catch (Exception ex) {
				LogAuto.error(TAG, "Update ex:" + ex);
			}
		} else {
			// A URL without "/" or ".apk" returns false without launching anything, although the
			// counter has already been incremented and saved.
			return false;
		}
		return flag;
	}
}
