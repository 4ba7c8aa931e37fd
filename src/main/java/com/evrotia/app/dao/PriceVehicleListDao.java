/*
 * Parses one page of vehicle models. "r" gives the next page id and the remaining rows, and each
 * "d" entry becomes a PriceVehicleItem built from "id" and "ml". The text comes from Commond.hm,
 * or else from the network or Commond.getCacheStr, as Commond.NETTYPE selects.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.PriceVehiclePage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：报价查询--车辆型号
 */

public class PriceVehicleListDao {
	private String TAG = "PriceVehicleListDao";
	private static PriceVehicleListDao instance = new PriceVehicleListDao();

	public static PriceVehicleListDao getInstance() {
		if (instance == null) {
			instance = new PriceVehicleListDao();
		}
		return instance;
	}

	/** 
	 * 报价查询--车辆型号
	 * 
	 * @param context
	 *            上下文
	 * @param requestUrl
	 *            请求获取信息列表主网址
	 * @param requestParams
	 *            请求参数
	 * @return 车辆型号分页数据，无数据或解析失败时为 null
	 */
	public PriceVehiclePage getPriceVehicleList(Activity context, String requestUrl, String requestParams) throws Exception {
		String url = requestUrl + requestParams;
		String resultStr = Commond.hm.get(url);

		// Only a null or blank hm value leads to a fetch. These calls are outside the try, so
		// their failures propagate.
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
				// "r":[5,20] gives nextPageId 5 and leftRows 20; a shorter "r" throws and yields
				// null.
				Integer nextPageId = jsonArrayPage.getInt(0);
				Integer leftRows = jsonArrayPage.getInt(1);
				
				PriceVehiclePage page = new PriceVehiclePage();
				List<PriceVehiclePage.PriceVehicleItem> listInfos = new ArrayList<PriceVehiclePage.PriceVehicleItem>();
				// This response has no path head to join, and a missing "d" makes the whole call
				// return null.
				JSONArray jsonArrayCar = jsonObject.getJSONArray("d");
				for (int i = 0; i < jsonArrayCar.length(); i++) {
					JSONObject jsonObjectCar = jsonArrayCar.getJSONObject(i);
					PriceVehiclePage.PriceVehicleItem info = new PriceVehiclePage.PriceVehicleItem();
					if (!jsonObjectCar.isNull("id"))
						info.setVehicleID(jsonObjectCar.getInt("id"));
					if (!jsonObjectCar.isNull("ml"))
						info.setVehicleName(jsonObjectCar.getString("ml"));
					// PriceVehicleItem's equals decides what counts as a duplicate.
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
		// Returned for blank text or any parse failure.
		return null;
	}
}
