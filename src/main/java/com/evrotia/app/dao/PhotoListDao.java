/*
 * Turns a JSON response for requestUrl + requestParams into one PhotoPage: "r" gives the paging
 * pair, "i" a shared path head, and each "d" entry a PhotoItem. The raw text comes from Commond.hm
 * first, then from the network or Commond.getCacheStr, depending on Commond.NETTYPE.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.PhotoPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：车图库
 */

public class PhotoListDao {
	private String TAG = "PhotoListDao";
	private static PhotoListDao instance = new PhotoListDao();

	public static PhotoListDao getInstance() {
		if (instance == null) {
			instance = new PhotoListDao();
		}
		return instance;
	}

	/** 
	 * 获取信息列表
	 * 
	 * @param context
	 *            上下文
	 * @param requestUrl
	 *            请求获取信息列表主网址
	 * @param requestParams
	 *            请求参数
	 * @return 图片分页数据，无数据或解析失败时为 null
	 */
	public PhotoPage getPhotoList(Activity context, String requestUrl, String requestParams) throws Exception {
		// The joined string is both the request address and the key passed to hm and getCacheStr,
		// so the same params reach the same entry.
		String url = requestUrl + requestParams;
		String resultStr = Commond.hm.get(url);

		if (Commond.isNullOrBlank(resultStr)) {
			// A fetch happens only when hm has a null or blank value. These calls sit outside the
			// try, so their exceptions reach the caller through the throws clause.
			if (Commond.NETTYPE != 0) {
				resultStr = Commond.GetHttpData(url, "");
			} else {
				resultStr = Commond.getCacheStr(context, url);
			}
		}
		try {
			if (!Commond.isNullOrBlank(resultStr)) {
				JSONObject jsonObject = new JSONObject(resultStr);
				// 取r值数组
				JSONArray jsonArrayPage = jsonObject.getJSONArray("r");
				// "r" must hold at least two numbers in this order; for "r":[3,40] the page gets
				// nextPageId 3 and leftRows 40.
				Integer nextPageId = jsonArrayPage.getInt(0);
				Integer leftRows = jsonArrayPage.getInt(1);
				// 取i节点值
				String imgHead = jsonObject.getString("i");

				PhotoPage page = new PhotoPage();
				List<PhotoPage.PhotoItem> listInfos = new ArrayList<PhotoPage.PhotoItem>();
				// 取d值数组
				JSONArray jsonArrayPhoto = jsonObject.getJSONArray("d");
				for (int i = 0; i < jsonArrayPhoto.length(); i++) {
					JSONObject jsonObjectNews = jsonArrayPhoto.getJSONObject(i);
					PhotoPage.PhotoItem info = new PhotoPage.PhotoItem();
					if (!jsonObjectNews.isNull("id"))
						info.setNewsId(jsonObjectNews.getInt("id"));
					if (!jsonObjectNews.isNull("ty"))
						info.setFtype(jsonObjectNews.getInt("ty"));
					if (!jsonObjectNews.isNull("t"))
						info.setShortTitle(jsonObjectNews.getString("t"));
					if (!jsonObjectNews.isNull("i"))
						info.setImagePath(imgHead + jsonObjectNews.getString("i"));
					// contains relies on PhotoItem's equals, so that class decides what counts as
					// a duplicate.
					if (!listInfos.contains(info)) {
						listInfos.add(info);
					}
				}
				page.setNextPageId(nextPageId);
				page.setLeftRows(leftRows);
				page.setListInfos(listInfos);
				return page;
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "error  e:" + e);
		}
		// Reached for blank text and for any parse failure, such as a missing "r", "i" or "d".
		return null;
	}
}
