/*
 * Fetches the details of one car series as a SeriesContentItem, using the same lookup order as the
 * other DAOs: Commond.hm, then the network, or the Activity's cache when Commond.NETTYPE is 0. The
 * reply is one flat JSON object, and each known key fills one field. A blank reply or any parse
 * error gives null, and parse errors are logged.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.SeriesContentItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import org.json.JSONObject;

/**
 * 获取车系信息 如车系名字、图片、价格
 */
public class SeriesContentDao {
	private static SeriesContentDao instance = new SeriesContentDao();

	public static SeriesContentDao getInstance() {
		if (instance == null) {
			instance = new SeriesContentDao();
		}
		return instance;
	}

	private String TAG = "SeriesContentDao";

	public SeriesContentItem getSeriesContent(Activity paramActivity,
			String path, String parameter) throws Exception {
		String url = path + parameter;
		String result = Commond.hm.get(url);
		if (Commond.isNullOrBlank(result)) {
			if (Commond.NETTYPE != 0) {
				result = Commond.GetHttpData(url, "");
			} else {
				result = Commond.getCacheStr(paramActivity, url);
			}
		}
		try {
			if (!Commond.isNullOrBlank(result)) {
				SeriesContentItem item = new SeriesContentItem();

				JSONObject jSObject = new JSONObject(result);
				// isNull is true for both absent keys and JSON null, so missing fields are skipped
				// and left at their defaults. A key of the wrong type, such as "id":"abc", throws,
				// and then null is returned for the whole item.
				if (!jSObject.isNull("id")) {
					item.setSeriesId(jSObject.getInt("id"));
				}
				if (!jSObject.isNull("h")) {
					item.setSeriesName(jSObject.getString("h"));
				}
				if (!jSObject.isNull("i")) {
					item.setSeriesImage(jSObject.getString("i"));
				}
				if (!jSObject.isNull("p")) {
					item.setSeriesPrice(jSObject.getString("p"));
				}
				if (!jSObject.isNull("r")) {
					item.setSeriesEditorComment(jSObject.getInt("r"));
				}
				if (!jSObject.isNull("g")) {
					item.setSeriesGood(jSObject.getString("g"));
				}
				if (!jSObject.isNull("b")) {
					item.setSeriesBad(jSObject.getString("b"));
				}
				if (!jSObject.isNull("ic")) {
					item.setSeriesImgCount(jSObject.getInt("ic"));
				}

				return item;
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "getPriceListViewItemInfo()  e:" + e);
		}
		// Reached when the reply is blank or parsing failed.
		return null;
	}

}
