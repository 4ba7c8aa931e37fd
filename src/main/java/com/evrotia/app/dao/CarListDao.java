/*
 * Fetches one page of car models by URL, using the same lookup order of in-memory map, network
 * when Commond.NETTYPE is non-zero, then local cache, and parses it into a CarItemPage. The page
 * carries the next page number, the count of rows left and the model list, with each image name
 * prefixed by the reply's i path.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.CarItemPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarListDao {

	private static CarListDao instance = new CarListDao();

	public static CarListDao getInstance() {
		if (instance == null) {
			instance = new CarListDao();
		}
		return instance;
	}

	private String TAG = "CarListDao";

//	取得车型列表
//	r - [下一页的页码,剩余条数]
//	i - 图片路径前缀
//	d - 车型列表
//	id - 车型id
//	ml - 品牌车型名称
//	m - 车型等级
//	i - 车型图片
//	g - 变速箱
//	di - 排量
//	avg   - 平均指导价
//	min  - 最小指导价
//	max  - 最大指导价
	public CarItemPage getCarList(Activity context,
			String baseurl,
			String searchValues) throws Exception{

		String caMoUrl = baseurl+searchValues;

		String sRet = Commond.hm.get(caMoUrl);
		if(Commond.isNullOrBlank(sRet)){
			if(Commond.NETTYPE != 0){
				sRet = Commond.GetHttpData(caMoUrl,"");
			}else{
				sRet = Commond.getCacheStr(context, caMoUrl);
			}
		}
		// Returned non-null even for a blank or unparsable body.
		CarItemPage viewInfo = new CarItemPage();
		try{
			if(!Commond.isNullOrBlank(sRet)){
				List<CarItemPage.CarItem> listInfos = new ArrayList<CarItemPage.CarItem>();
				JSONObject jsonObject = new JSONObject(sRet);
				// r, d and i must all be present. r is read as [next page, rows left], so r=[3,40]
				// gives next page 3 with 40 rows remaining.
				JSONArray jsonArrayPage = jsonObject.getJSONArray("r");
				JSONArray jsonArrayDetail = jsonObject.getJSONArray("d");
				Integer nextPageId = jsonArrayPage.getInt(0);
				Integer leftRows = jsonArrayPage.getInt(1);
				String imgHead = jsonObject.getString("i");
				for(int i=0;i<jsonArrayDetail.length();i++){
					JSONObject jsonObj = jsonArrayDetail.getJSONObject(i);
					CarItemPage.CarItem info = new CarItemPage.CarItem();
					if (!jsonObj.isNull("id")) {
						info.setCarId(jsonObj.getInt("id"));
					}
					if (!jsonObj.isNull("ml")) {
						info.setCarName(jsonObj.getString("ml"));
					}
					if (!jsonObj.isNull("m")) {
						info.setCarLevelName(jsonObj.getString("m"));
					}
					if (!jsonObj.isNull("i")) {
						info.setCarImage(imgHead+jsonObj.getString("i"));
					}
					if (!jsonObj.isNull("avg")) {
						info.setCarPrice(jsonObj.getString("avg"));
					}
					if (!jsonObj.isNull("min")) {
						info.setCarMinPrice(jsonObj.getString("min"));
					}
					if (!jsonObj.isNull("max")) {
						info.setCarMaxPrice(jsonObj.getString("max"));
					}
					if (!jsonObj.isNull("g")) {
						info.setCarTransmissionType(jsonObj.getString("g"));
					}
					if (!jsonObj.isNull("di")) {
					info.setCarDisplacement(jsonObj.getString("di"));
					}
					// Duplicates are skipped through CarItem's equals.
					if(!listInfos.contains(info)){
						listInfos.add(info);
					}
				}
				// Page data is set only after every model has parsed, so any failure above leaves
				// the returned page with none of next page, rows left or list set.
				viewInfo.setNextPageId(nextPageId);
				viewInfo.setLeftRows(leftRows);
				viewInfo.setListInfos(listInfos);
			}
		}catch(Exception e){
			LogAuto.error(TAG, "getListViewItemListInfo()  e:"+e);
		}
		return viewInfo;
	}
}
