/*
 * Fetches a JSON array of cities for requestUrl + requestParams and turns each element into a
 * CityItem built from "id" and "cn". The text comes from Commond.hm, or else from the network or
 * Commond.getCacheStr, as Commond.NETTYPE selects.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.CityItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：报价查询--城市三级联动
 */

public class PriceCityListDao {
	private String TAG = "PriceCityListDao";
	private static PriceCityListDao instance = new PriceCityListDao();

	public static PriceCityListDao getInstance() {
		if (instance == null) {
			instance = new PriceCityListDao();
		}
		return instance;
	}

	/** 
	 * 报价查询--城市三级联动
	 * 
	 * @param context
	 *            上下文
	 * @param requestUrl
	 *            请求获取信息列表主网址
	 * @param requestParams
	 *            请求参数
	 * @return 城市列表，无数据时为空列表
	 */
	public List<CityItem> getCityList(Activity context, String requestUrl, String requestParams) throws Exception {
		String url = requestUrl + requestParams;
		String resultStr = Commond.hm.get(url);

		if (Commond.isNullOrBlank(resultStr)) {
			// A nonzero NETTYPE fetches over HTTP and zero reads through getCacheStr. Both calls
			// are outside the try, so their errors propagate to the caller.
			if (Commond.NETTYPE != 0) {
				resultStr = Commond.GetHttpData(url, "");
			} else {
				resultStr = Commond.getCacheStr(context, url);
			}
		}
		// The list is created before the try, so the method never returns null. Blank text gives
		// an empty list, and a parse error at the third element still returns the first two items.
		List<CityItem> listInfos = new ArrayList<CityItem>();
		try {
			if (!Commond.isNullOrBlank(resultStr)) {
				JSONArray jsonArrayPrice = new JSONArray(resultStr);
				for (int i = 0; i < jsonArrayPrice.length(); i++) {
					JSONObject jsonObjectPrice = jsonArrayPrice.getJSONObject(i);
					CityItem info = new CityItem();
					if (!jsonObjectPrice.isNull("id"))
						info.setCityId(jsonObjectPrice.getInt("id"));
					if (!jsonObjectPrice.isNull("cn"))
						info.setCityName(jsonObjectPrice.getString("cn"));
					if (!listInfos.contains(info)) {
						listInfos.add(info);
					}
				}
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "error:" + e.toString());
		}
		return listInfos;
	}
}
