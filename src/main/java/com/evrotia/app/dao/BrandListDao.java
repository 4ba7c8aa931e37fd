/*
 * Loads brand groups for a URL, taking the body from the in-memory map, else the network when
 * Commond.NETTYPE is non-zero, else the local cache, and parses it into BrandGroup objects, each
 * holding its BrandItem list. The reply's top-level i is a logo path prefix joined to each brand's
 * own i.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.BrandGroup;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandListDao {

	private static BrandListDao instance = new BrandListDao();

	public static BrandListDao getInstance() {
		if (instance == null) {
			instance = new BrandListDao();
		}
		return instance;
	}

	private String TAG = "BrandListDao";

//	取得品牌组数据
//	i:品牌图片路径前缀
//	a:品牌组列表
//	c:品牌组首字名称
//	d:品牌组下的品牌信息
//	id:品牌ID
//	i:品牌图片名称
//	tc:品牌中文名
	public List<BrandGroup> getBrandList(Activity context,
			String baseurl,
			String searchValues) throws Exception{

		String brandUrl = baseurl+searchValues;

		String sRet = Commond.hm.get(brandUrl);
		if(Commond.isNullOrBlank(sRet)){
			if(Commond.NETTYPE != 0){
				sRet = Commond.GetHttpData(brandUrl,"");
			}else{
				sRet = Commond.getCacheStr(context, brandUrl);
			}
		}
		List<BrandGroup> listInfos = new ArrayList<BrandGroup>();
		try{
			if(!Commond.isNullOrBlank(sRet)){
				JSONObject jsonObject = new JSONObject(sRet);
				// i and a are required; if either is missing, the catch below returns an empty
				// list.
				String imgHead = jsonObject.getString("i");
				JSONArray jsonArrayBrandGroup = jsonObject.getJSONArray("a");
				for(int i=0;i<jsonArrayBrandGroup.length();i++){
					JSONObject jsonObjBrandGroup = jsonArrayBrandGroup.getJSONObject(i);
					List<BrandGroup.BrandItem> brandList = new ArrayList<BrandGroup.BrandItem>();

					// d and c are read without isNull checks, so a group missing either aborts the
					// parse there, keeping only the groups already added.
					JSONArray jsonArrayBrand = jsonObjBrandGroup.getJSONArray("d");
					for(int j =0;j<jsonArrayBrand.length();j++){
						JSONObject jsonObjBrand = jsonArrayBrand.getJSONObject(j);
						BrandGroup.BrandItem brand = new BrandGroup.BrandItem();
						
						if (!jsonObjBrand.isNull("id")) {
							brand.setBrandId(jsonObjBrand.getInt("id"));
						}
						if (!jsonObjBrand.isNull("tc")) {
							brand.setBrandName(jsonObjBrand.getString("tc"));
						}
						if (!jsonObjBrand.isNull("i")) {
							// Example: prefix "img/" and name "12.png" give the logo "img/12.png".
							brand.setBrandLogo(imgHead+jsonObjBrand.getString("i"));
						}
						// Duplicates are removed within one group only, via BrandItem's equals;
						// groups themselves are not deduplicated.
						if(!brandList.contains(brand)){
							brandList.add(brand);
						}
					}

					BrandGroup groupInfo = new BrandGroup();
					groupInfo.setFirstLetter(jsonObjBrandGroup.getString("c"));
					groupInfo.setBrands(brandList);
					listInfos.add(groupInfo);
				}
			}
		}catch(Exception e){
			LogAuto.error(TAG, "getPriceListViewItemInfo()  e:"+e);
		}
		return listInfos;
	}
}
