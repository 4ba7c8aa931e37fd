/*
 * Fetches the rotating ad list for a URL and turns the JSON array reply into AdViewItem objects.
 * The body comes from the in-memory map Commond.hm when present, else from the network when
 * Commond.NETTYPE is non-zero, else from the local cache.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.AdViewItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdViewListDao {

	private static AdViewListDao instance = new AdViewListDao();

	public static AdViewListDao getInstance() {
		if (instance == null) {
			instance = new AdViewListDao();
		}
		return instance;
	}

	private String TAG = "AdViewListDao";


	// 取得轮播广告列表，先查内存缓存，再按网络状态取网络数据或本地缓存
	public List<AdViewItem> getAdViewList(Activity context,
			String baseurl,
			String searchValues) throws Exception{

		String adViewUrl = baseurl+searchValues;

		String sRet = Commond.hm.get(adViewUrl);
		if(Commond.isNullOrBlank(sRet)){
			if(Commond.NETTYPE != 0){
				sRet = Commond.GetHttpData(adViewUrl,"");
			}else{
				sRet = Commond.getCacheStr(context, adViewUrl);
			}
		}
		List<AdViewItem> listInfos = new ArrayList<AdViewItem>();
		// Parse failures are logged and swallowed, and items read before the bad element are kept:
		// a non-integer id in the third element returns the first two.
		try{
			if(!Commond.isNullOrBlank(sRet)){
				JSONArray jsonArr = new JSONArray(sRet);
				for(int i=0;i<jsonArr.length();i++){
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					AdViewItem info = new AdViewItem();
					if (!jsonObj.isNull("id")) {
						info.setPriceId(jsonObj.getInt("id"));
					}
					if (!jsonObj.isNull("img")) {
						info.setImageUrl(jsonObj.getString("img"));
					}
					if (!jsonObj.isNull("link")) {
						info.setLinkUrl(jsonObj.getString("link"));
					}
					if (!jsonObj.isNull("sec")) {
						info.setShowSecond(jsonObj.getInt("sec"));
					}
					// Duplicates are dropped through contains, which relies on AdViewItem's
					// equals.
					if(!listInfos.contains(info)){
						listInfos.add(info);
					}
				}
			}
		}catch(Exception e){
			LogAuto.error(TAG,"e:"+e);
		}
		return listInfos;
	}
}
