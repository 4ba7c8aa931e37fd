/*
 * Fetches a JSON array of price bands for requestUrl + requestParams. Each element becomes a
 * PriceItem filled from "id", "min", "max" and "d". The text is looked up in Commond.hm, then
 * fetched over the network or read through Commond.getCacheStr, according to Commond.NETTYPE.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.PriceItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：报价查询--车价分类
 */

public class PriceListDao {
	private String TAG = "PriceListDao";
	private static PriceListDao instance = new PriceListDao();

	public static PriceListDao getInstance() {
		if (instance == null) {
			instance = new PriceListDao();
		}
		return instance;
	}

	/** 
	 * 报价查询--车价分类
	 * 
	 * @param context
	 *            上下文
	 * @param requestUrl
	 *            请求获取信息列表主网址
	 * @param requestParams
	 *            请求参数
	 * @return 车价分类列表，无数据时为空列表
	 */
	public List<PriceItem> getPriceList(Activity context, String requestUrl, String requestParams) throws Exception {
		String url = requestUrl + requestParams;
		String resultStr = Commond.hm.get(url);

		// Network and cache reads happen only on a blank hm value. They run outside the try, so
		// their failures are thrown to the caller.
		if (Commond.isNullOrBlank(resultStr)) {
			if (Commond.NETTYPE != 0) {
				resultStr = Commond.GetHttpData(url, "");
			} else {
				resultStr = Commond.getCacheStr(context, url);
			}
		}
		// The list is built outside the try, so it is returned even on failure: empty for blank
		// text, and partial if element four fails after three were added.
		List<PriceItem> listInfos = new ArrayList<PriceItem>();
		try {
			if (!Commond.isNullOrBlank(resultStr)) {
				JSONArray jsonArrayPrice = new JSONArray(resultStr);
				for (int i = 0; i < jsonArrayPrice.length(); i++) {
					JSONObject jsonObjectPrice = jsonArrayPrice.getJSONObject(i);
					PriceItem info = new PriceItem();
					if (!jsonObjectPrice.isNull("id"))
						info.setPriceId(jsonObjectPrice.getInt("id"));
					// Every key is optional; a missing or JSON-null value just skips its setter
					// and leaves that field as PriceItem sets it.
					if (!jsonObjectPrice.isNull("min"))
						info.setMinPrice(jsonObjectPrice.getInt("min"));
					if (!jsonObjectPrice.isNull("max"))
						info.setMaxPrice(jsonObjectPrice.getInt("max"));
					if (!jsonObjectPrice.isNull("d"))
						info.setDescription(jsonObjectPrice.getString("d"));
					// Duplicates are judged by PriceItem's equals.
					if (!listInfos.contains(info)) {
						listInfos.add(info);
					}
				}
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "e:" + e);
		}
		return listInfos;
	}
}
