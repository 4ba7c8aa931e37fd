/*
 * Parses one page of car models grouped by brand. "r" supplies the next page id and the remaining
 * rows. "a" lists brands, each with "bid", "b" and a "d" array of models holding "id", "t" and
 * "i". The text comes from Commond.hm, or else from the network or Commond.getCacheStr, as
 * Commond.NETTYPE chooses. The result is a PriceModelOfCarPage, or null.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.PriceModelOfCarPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：报价查询--车型列表
 */

public class PriceModelOfCarListDao {
	private String TAG = "PriceModelOfCarListDao";
	private static PriceModelOfCarListDao instance = new PriceModelOfCarListDao();

	public static PriceModelOfCarListDao getInstance() {
		if (instance == null) {
			instance = new PriceModelOfCarListDao();
		}
		return instance;
	}

	/** 
	 *  报价查询--车型列表
	 * 
	 * @param context
	 *            上下文
	 * @param requestUrl
	 *            请求获取信息列表主网址
	 * @param requestParams
	 *            请求参数
	 * @return 车型分页数据，无数据或解析失败时为 null
	 */
	public PriceModelOfCarPage getPriceModelOfCarList(Activity context, String requestUrl, String requestParams) throws Exception {
		String url = requestUrl + requestParams;
		String resultStr = Commond.hm.get(url);

		// The network or cache is read only when hm has no usable text. Exceptions here escape the
		// method, because the try starts later.
		if (Commond.isNullOrBlank(resultStr)) {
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
				// For "r":[2,15], nextPageId is 2 and leftRows is 15. An "r" with fewer than two
				// elements throws, and the method returns null.
				Integer nextPageId = jsonArrayPage.getInt(0);
				Integer leftRows = jsonArrayPage.getInt(1);
				// 取i节点值（缺少时解析失败）
				jsonObject.getString("i");

				PriceModelOfCarPage page = new PriceModelOfCarPage();
				List<PriceModelOfCarPage.PriceModelOfCarList> listInfos = new ArrayList<PriceModelOfCarPage.PriceModelOfCarList>();

				// 取a值数组
				JSONArray jsonArrayBrand = jsonObject.getJSONArray("a");
				for (int i = 0; i < jsonArrayBrand.length(); i++) {
					JSONObject jsonObjectBrand = jsonArrayBrand.getJSONObject(i);
					List<PriceModelOfCarPage.PriceModelOfCarList.PriceModelOfCarItem> itemList = new ArrayList<PriceModelOfCarPage.PriceModelOfCarList.PriceModelOfCarItem>();

					// 取d值数组
					JSONArray jsonArrayCar = jsonObjectBrand.getJSONArray("d");
					for (int k = 0; k < jsonArrayCar.length(); k++) {
						JSONObject jsonObjectCar = jsonArrayCar.getJSONObject(k);
						PriceModelOfCarPage.PriceModelOfCarList.PriceModelOfCarItem itemInfo = new PriceModelOfCarPage.PriceModelOfCarList.PriceModelOfCarItem();
						if (!jsonObjectCar.isNull("id"))
							itemInfo.setModelOfCarID(jsonObjectCar.getInt("id"));
						if (!jsonObjectCar.isNull("t"))
							itemInfo.setModelOfCarName(jsonObjectCar.getString("t"));
						if (!jsonObjectCar.isNull("i"))
							itemInfo.setModelOfCarImage(jsonObjectCar.getString("i"));
						if (!itemList.contains(itemInfo)) {
							itemList.add(itemInfo);
						}
					}
					PriceModelOfCarPage.PriceModelOfCarList info = new PriceModelOfCarPage.PriceModelOfCarList();
					if (!jsonObjectBrand.isNull("bid"))
						info.setBrandID(jsonObjectBrand.getInt("bid"));
					if (!jsonObjectBrand.isNull("b"))
						info.setBrandName(jsonObjectBrand.getString("b"));
					info.setModelOfCarItems(itemList);

					// The brand is compared only after its item list is set, using the equals of
					// PriceModelOfCarList.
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
			LogAuto.error(TAG, "getPriceModelOfCarList()  e:" + e);
		}
		// Returned for blank text and for any parse error.
		return null;
	}
}
