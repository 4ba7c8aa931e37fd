/*
 * Loads one page of vendors that gave a quote and returns it as a PriceVendorPage. The URL (path
 * plus parameter) is looked up in Commond.hm first; if that gives nothing, it is fetched over the
 * network, or read from the Activity's cache when Commond.NETTYPE is 0. The JSON reply holds
 * paging numbers in "r" and vendor objects in "d", and each vendor object becomes one item. A
 * blank reply or any parse error gives null, and parse errors are logged.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.PriceVendorPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取报价车商列表信息
 */
public class PriceVendorListDao {
	private static PriceVendorListDao instance = new PriceVendorListDao();

	/**
	 * Hands out the one shared instance and builds it first if the field is empty.
	 */
	public static PriceVendorListDao getInstance() {
		if (instance == null) {
			instance = new PriceVendorListDao();
		}
		return instance;
	}

	private String TAG = "PriceVendorListDao";

	public PriceVendorPage getPriceVendorList(Activity paramActivity,
			String path, String parameter) throws Exception {
		String url = path + parameter;
		String result = Commond.hm.get(url);
		// The network or cache is only used when Commond.hm gives a null or blank string for this
		// exact URL.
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
				JSONArray jsa_ = jSObject_.getJSONArray("r");
				// "r" must be an array: index 0 is the next page id and index 1 is the number of
				// rows left. If "r" is missing, a JSONException is caught below and null is
				// returned.
				Integer nextpageid_ = jsa_.getInt(0);
				Integer leftRows_ = jsa_.getInt(1);

				PriceVendorPage rt = new PriceVendorPage();

				List<PriceVendorPage.PriceVendorItem> aList = new ArrayList<PriceVendorPage.PriceVendorItem>();
				// 车商Id、车商名、是否授权、车商地址、车商电话、
				JSONArray keyJsa = jSObject_.getJSONArray("d");
				for (int i = 0; i < keyJsa.length(); i++) {
					JSONObject jSObject = keyJsa.getJSONObject(i);
					PriceVendorPage.PriceVendorItem item = new PriceVendorPage.PriceVendorItem();

					if (!jSObject.isNull("id")) {
						item.setVendorId(jSObject.getInt("id"));
					}
					if (!jSObject.isNull("t")) {
						item.setName(jSObject.getString("t"));
					}
					if (!jSObject.isNull("v")) {
						// Only the number 1 counts as authorised, so 0 or 2 both give false. If
						// the key is absent, the item keeps its default.
						item.setVendorIsAuthorize((1 == jSObject.getInt("v")));
					}
					if (!jSObject.isNull("ad")) {
						item.setVendorAddress(jSObject.getString("ad"));
					}
					if (!jSObject.isNull("tel")) {
						item.setVendorBookPhone((jSObject.getString("tel")));
					}

					// contains() uses PriceVendorItem.equals, so items that count as equal are
					// kept only once, in first-seen order.
					if (!aList.contains(item)) {
						aList.add(item);
					}
				}
				rt.setNextPageId(nextpageid_);
				rt.setLeftRows(leftRows_);
				rt.setListInfos(aList);
				return rt;
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "getPriceVehicleList()  e:" + e);
		}
		// Reached when the reply is blank or parsing failed.
		return null;
	}

}
