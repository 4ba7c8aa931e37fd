/*
 * Fetches a JSON array of provinces for requestUrl + requestParams and maps each element to a
 * ProvinceItem from "id" and "pn". The text is taken from Commond.hm, or fetched over the network
 * or through Commond.getCacheStr, according to Commond.NETTYPE.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.ProvinceItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：报价查询--省份三级联动
 */

public class PriceProviceListDao {
	private String TAG = "PriceProviceListDao";
	private static PriceProviceListDao instance = new PriceProviceListDao();

	public static PriceProviceListDao getInstance() {
		if (instance == null) {
			instance = new PriceProviceListDao();
		}
		return instance;
	}

	/** 
	 * 报价查询--省份三级联动
	 * 
	 * @param context
	 *            上下文
	 * @param requestUrl
	 *            请求获取信息列表主网址
	 * @param requestParams
	 *            请求参数
	 * @return 省份列表，无数据时为空列表
	 */
	public List<ProvinceItem> getProvinceList(Activity context, String requestUrl, String requestParams) throws Exception {
		String url = requestUrl + requestParams;
		String resultStr = Commond.hm.get(url);

		if (Commond.isNullOrBlank(resultStr)) {
			// Nonzero NETTYPE means an HTTP fetch and zero means getCacheStr. Both run before the
			// try, so their exceptions are thrown to the caller.
			if (Commond.NETTYPE != 0) {
				resultStr = Commond.GetHttpData(url, "");
			} else {
				resultStr = Commond.getCacheStr(context, url);
			}
		}
		// The list is made before the try, so callers never get null. Blank text gives an empty
		// list, and an element that fails to parse stops the loop but keeps the provinces already
		// added.
		List<ProvinceItem> listInfos = new ArrayList<ProvinceItem>();
		try {
			if (!Commond.isNullOrBlank(resultStr)) {
				JSONArray jsonArrayPrice = new JSONArray(resultStr);
				for (int i = 0; i < jsonArrayPrice.length(); i++) {
					JSONObject jsonObjectPrice = jsonArrayPrice.getJSONObject(i);
					ProvinceItem info = new ProvinceItem();
					if (!jsonObjectPrice.isNull("id"))
						info.setProvinceId(jsonObjectPrice.getInt("id"));
					if (!jsonObjectPrice.isNull("pn"))
						info.setProvinceName(jsonObjectPrice.getString("pn"));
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
