/*
 * Parses the detail object of one dealer. Its scalar fields are copied into a
 * PriceVendorContentItem when present, and then the "l" array becomes a list of image items
 * holding "in" and "pic". The text comes from Commond.hm, or else from the network or
 * Commond.getCacheStr, as Commond.NETTYPE chooses.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.PriceVendorContentItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description：经销商详情
 */

public class PriceVendorContentDao {
	private String TAG = "PriceVendorContentDao";
	private static PriceVendorContentDao instance = new PriceVendorContentDao();

	public static PriceVendorContentDao getInstance() {
		if (instance == null) {
			instance = new PriceVendorContentDao();
		}
		return instance;
	}

	/** 
	 * 经销商详情
	 * 
	 * @param context
	 *            上下文
	 * @param requestUrl
	 *            请求获取信息列表主网址
	 * @param requestParams
	 *            请求参数
	 * @return 经销商详情，无数据或解析失败时为 null
	 */
	public PriceVendorContentItem getPriceVendorContent(Activity context, String requestUrl, String requestParams) throws Exception {
		String url = requestUrl + requestParams;
		String resultStr = Commond.hm.get(url);

		// A fetch happens only when hm has a null or blank value. Its exceptions are outside the
		// try and reach the caller.
		if (Commond.isNullOrBlank(resultStr)) {
			if (Commond.NETTYPE != 0) {
				resultStr = Commond.GetHttpData(url, "");
			} else {
				resultStr = Commond.getCacheStr(context, url);
			}
		}
		try {
			if (!Commond.isNullOrBlank(resultStr)) {
				PriceVendorContentItem item = new PriceVendorContentItem();

				JSONObject jsonItem = new JSONObject(resultStr);
				// Each scalar key is optional; a missing or JSON-null value skips its setter.
				if (!jsonItem.isNull("id"))
					item.setVendorContentId(jsonItem.getInt("id"));
				if (!jsonItem.isNull("t"))
					item.setVendorContentName(jsonItem.getString("t"));
				if (!jsonItem.isNull("i"))
					item.setVendorContentLogo(jsonItem.getString("i"));
				if (!jsonItem.isNull("le"))
					item.setVendorContentLevel(jsonItem.getString("le"));
				if (!jsonItem.isNull("ad"))
					item.setVendorContentAddress(jsonItem.getString("ad"));
				if (!jsonItem.isNull("tel"))
					item.setVendorContentBookPhone(jsonItem.getString("tel"));
				if (!jsonItem.isNull("v"))
					item.setVendorContentIsAuthorize(jsonItem.getInt("v") == 1 ? true : false);
				if (!jsonItem.isNull("mb"))
					item.setVendorContentMainSellBrand(jsonItem.getString("mb"));
				if (!jsonItem.isNull("su"))
					item.setVendorContentIntro(jsonItem.getString("su"));
				if (!jsonItem.isNull("pid"))
					item.setVendorContentCommentID(jsonItem.getInt("pid"));

				List<PriceVendorContentItem.PriceVendorImageItem> itemList = new ArrayList<PriceVendorContentItem.PriceVendorImageItem>();
				// Unlike the scalar fields, "l" is required: if it is absent, the exception
				// discards the fields already parsed and the method returns null.
				JSONArray jsonArrayImage = jsonItem.getJSONArray("l");
				for (int i = 0; i < jsonArrayImage.length(); i++) {
					JSONObject jsonObjectImage = jsonArrayImage.getJSONObject(i);
					PriceVendorContentItem.PriceVendorImageItem imageItem = new PriceVendorContentItem.PriceVendorImageItem();
					if (!jsonObjectImage.isNull("in"))
						imageItem.setImageName(jsonObjectImage.getString("in"));
					if (!jsonObjectImage.isNull("pic"))
						imageItem.setThumbnail(jsonObjectImage.getString("pic"));
					// Duplicate images are judged by PriceVendorImageItem's equals.
					if (!itemList.contains(imageItem)) {
						itemList.add(imageItem);
					}
				}
				item.setVendorContentImageItems(itemList);

				return item;
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "getPriceVendorContent()  e:" + e);
		}
		// Returned for blank text or any parse error.
		return null;
	}
}
