/*
 * Fetches brands grouped by first letter. "a" is an array of groups, each with an initial "c" and
 * a "d" array of brands holding "id" and "tc". Each group becomes a PriceMainBrandGroup that
 * carries its own item list. The raw text comes from Commond.hm, or else from the network or
 * Commond.getCacheStr, by Commond.NETTYPE.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.PriceMainBrandGroup;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：报价查询--品牌列表
 */

public class PriceMainBrandListDao {
	private String TAG = "PriceMainBrandListDao";
	private static PriceMainBrandListDao instance = new PriceMainBrandListDao();

	public static PriceMainBrandListDao getInstance() {
		if (instance == null) {
			instance = new PriceMainBrandListDao();
		}
		return instance;
	}

	/** 
	 * 报价查询--品牌列表
	 * 
	 * @param context
	 *            上下文
	 * @param requestUrl
	 *            请求获取信息列表主网址
	 * @param requestParams
	 *            请求参数
	 * @return 按首字母分组的品牌列表，无数据或解析失败时为 null
	 */
	public List<PriceMainBrandGroup> getPriceMainBrandList(Activity context, String requestUrl, String requestParams) throws Exception {
		String url = requestUrl + requestParams;
		String resultStr = Commond.hm.get(url);

		if (Commond.isNullOrBlank(resultStr)) {
			if (Commond.NETTYPE != 0) {
				resultStr = Commond.GetHttpData(url, "");
			} else {
				resultStr = Commond.getCacheStr(context, url);
			}
		}
		try {
			if (!Commond.isNullOrBlank(resultStr)) {
				// The result list exists only inside this branch, so blank text or any parse
				// failure returns null rather than an empty list.
				List<PriceMainBrandGroup> listGroups = new ArrayList<PriceMainBrandGroup>();
				JSONObject jsonObject = new JSONObject(resultStr);
				// 取a数组
				JSONArray jsonArrayBrandGroup = jsonObject.getJSONArray("a");
				for (int i = 0; i < jsonArrayBrandGroup.length(); i++) {
					JSONObject jsonObjectBrandGroup = jsonArrayBrandGroup.getJSONObject(i);
					List<PriceMainBrandGroup.PriceMainBrandItem> itemList = new ArrayList<PriceMainBrandGroup.PriceMainBrandItem>();
					// A group without "d" throws here, which discards every group, not just that
					// one.
					JSONArray jsonArrayBrand = jsonObjectBrandGroup.getJSONArray("d");
					for (int k = 0; k < jsonArrayBrand.length(); k++) {
						JSONObject jsonObjectBrand = jsonArrayBrand.getJSONObject(k);
						PriceMainBrandGroup.PriceMainBrandItem itemInfo = new PriceMainBrandGroup.PriceMainBrandItem();
						if (!jsonObjectBrand.isNull("id"))
							itemInfo.setMainBrandID(jsonObjectBrand.getInt("id"));
						if (!jsonObjectBrand.isNull("tc"))
							itemInfo.setMainBrandName(jsonObjectBrand.getString("tc"));
						// Duplicates are dropped only within one group, using the item's equals;
						// groups themselves are added with no check.
						if (!itemList.contains(itemInfo)) {
							itemList.add(itemInfo);
						}
					}
					PriceMainBrandGroup info = new PriceMainBrandGroup();
					// A missing or null "c" leaves the initial unset, but the group is still
					// added.
					if (!jsonObjectBrandGroup.isNull("c"))
						info.setInitial(jsonObjectBrandGroup.getString("c"));
					info.setPriceMainBrands(itemList);
					listGroups.add(info);
				}
				return listGroups;
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "getPriceMainBrandList()  e:" + e);
		}
		return null;
	}
}
