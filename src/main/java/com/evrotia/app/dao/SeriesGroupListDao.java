/*
 * Loads one page of car series grouped by factory and returns it as a SeriesGroupPage. The reply
 * is fetched like the other DAOs: Commond.hm first, then the network, or the Activity's cache when
 * Commond.NETTYPE is 0. The JSON has paging numbers in "r", an image prefix in "i" and factory
 * groups in "a", and each group holds its series in "d". Each group's series list is built in full
 * before the group object, and the group is then added to the page. A blank reply or any parse
 * error gives null.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.SeriesGroupPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取按厂商分组的车系列表
 */
public class SeriesGroupListDao {
	private static SeriesGroupListDao instance = new SeriesGroupListDao();

	public static SeriesGroupListDao getInstance() {
		if (instance == null) {
			instance = new SeriesGroupListDao();
		}
		return instance;
	}

	private String TAG = "SeriesListDao";

	public SeriesGroupPage getSeriesGroupList(Activity paramActivity,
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
				JSONObject jSObject_ = new JSONObject(result);
				// Index 0 of "r" is the next page id and index 1 is the number of rows left.
				JSONArray jsa_ = jSObject_.getJSONArray("r");
				Integer nextpageid_ = jsa_.getInt(0);
				Integer leftRows_ = jsa_.getInt(1);

				// "i" is required, since getString throws if it is absent and the whole page
				// becomes null.
				String imgHead = jSObject_.getString("i");

				SeriesGroupPage rt = new SeriesGroupPage();

				List<SeriesGroupPage.SeriesGroup> aList = new ArrayList<SeriesGroupPage.SeriesGroup>();

				// 厂商分组
				// a----------------------------------------------------------
				JSONArray keyJsa = jSObject_.getJSONArray("a");
				for (int i = 0; i < keyJsa.length(); i++) {
					JSONObject jSObject = keyJsa.getJSONObject(i);

					List<SeriesGroupPage.SeriesGroup.SeriesItem> cList = new ArrayList<SeriesGroupPage.SeriesGroup.SeriesItem>();
					// 车系
					// d-------------------------------------------------------
					JSONArray keyJsaItem = jSObject.getJSONArray("d");
					for (int j = 0; j < keyJsaItem.length(); j++) {
						JSONObject aJSObject = keyJsaItem.getJSONObject(j);
						SeriesGroupPage.SeriesGroup.SeriesItem item = new SeriesGroupPage.SeriesGroup.SeriesItem();

						// id/i/t/s/cnt
						if (!aJSObject.isNull("id")) {
							item.setSeriesId(aJSObject.getInt("id"));
						}
						if (!aJSObject.isNull("i")) {
							// Image paths are relative to the page-level prefix: prefix P and
							// value x.jpg give Px.jpg.
							item.setSeriesImage(imgHead
									+ aJSObject.getString("i"));
						}
						if (!aJSObject.isNull("t")) {
							item.setSeriesName(aJSObject.getString("t"));
						}
						if (!aJSObject.isNull("s")) {
							item.setSeriesPrice(aJSObject.getString("s"));
						}
						if (!aJSObject.isNull("cnt")) {
							item.setSeriesCarCount(aJSObject.getInt("cnt"));
						}

						// Series that count as equal under SeriesItem.equals are kept only once
						// within this group.
						if (!cList.contains(item)) {
							cList.add(item);
						}
					}

					// "bid" and "b" are optional, so a group can have no factory id or name but
					// still carry its series.
					SeriesGroupPage.SeriesGroup bItem = new SeriesGroupPage.SeriesGroup();
					if (!jSObject.isNull("bid")) {
						bItem.setFactoryID(jSObject.getInt("bid"));
					}
					if (!jSObject.isNull("b")) {
						bItem.setFactoryName(jSObject.getString("b"));
					}
					bItem.setSeriesItems(cList);

					// Groups that count as equal under SeriesGroup.equals are added only once, in
					// first-seen order.
					if (!aList.contains(bItem)) {
						aList.add(bItem);
					}
				}

				rt.setNextPageId(nextpageid_);
				rt.setLeftRows(leftRows_);
				rt.setListInfos(aList);
				return rt;
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "error  e:" + e);
		}
		// Reached when the reply is blank or parsing failed.
		return null;
	}
}
