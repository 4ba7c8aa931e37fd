/*
 * Runs one named job off the main thread: clearing a cache folder, fetching article pictures,
 * saving one picture, or preloading http data. Only HttpDataPreLoad returns a real result; every
 * other command, and any failure, returns "".
 */
package com.evrotia.app.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.io.File;

/**
 * 后台任务：params[0] 为命令名，其余为参数
 */
public class YoktheAsyncTask extends AsyncTask<String, Integer, String> {
	private static final String TAG = "YoktheAsyncTask";

	@Override
	protected String doInBackground(String... params) {
		String command = params[0];
		LogAuto.log(TAG, "doInBackground " + command);
		try {
			if ("ClearSdCardData".equals(command)) {
				Commond.ClearSdCardData(new File(params[1]));
				// The flag is set only after the clearing returns; if the clearing throws, the
				// flag keeps its old value.
				Commond.IsClearSdCardData = true;
			} else if ("DownPicOneArticle".equals(command)) {
				Commond.DownPicOneArticle();
			} else if ("DownPic".equals(command)) {
				try {
					savePic(params[1], params[2], params[3]);
				} finally {
					// This runs in finally so the picture name leaves stack2, and the listener is
					// told, even when the download or save fails. Without it, a failed picture
					// would stay marked as pending.
					Commond.stack2.remove(params[2]);
					if (Commond.loadLisneter != null) {
						Commond.loadLisneter.loadComplete();
					}
				}
			} else if ("HttpDataPreLoad".equals(command)) {
				return Commond.GetHttpData(params[1], params[2]);
			} else if ("OffLineDLListViewPic".equals(command) || "OffLineDownloadListPic".equals(command)) {
				savePic(params[1], params[2], "/GOAuto/.gotempfile/");
			}
		} catch (Exception e) {
			LogAuto.error(TAG, command + " e:" + e);
		}
		return "";
	}

	/* 下载图片并存到SD卡目录 */
	private void savePic(String url, String name, String dir) throws Exception {
		Bitmap bitmap = Commond.returnBitMap(url);
		// A download that yields no bitmap saves nothing and raises no error.
		if (bitmap != null) {
			Commond.saveFile(bitmap, name, dir);
		}
	}
}
