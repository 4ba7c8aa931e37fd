/*
 * Reads one car's summary and its grouped configuration from JSON fetched by URL, each method
 * preferring the in-memory map, then the network when Commond.NETTYPE is non-zero, then the local
 * cache. getCarContent builds a new CarContentItem. getCarContentDetail writes the configuration
 * groups into an item the caller passes and returns that same object.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.CarContentItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.Iterator;

import org.json.JSONObject;

public class CarContentDao {

	private static CarContentDao instance = new CarContentDao();

	public static CarContentDao getInstance() {
		if (instance == null) {
			instance = new CarContentDao();
		}
		return instance;
	}

	private String TAG = "CarContentDao";

//	取得车的简易内容
//	p - 指导价
//	w - 增值
//	si - 小图路径
//	h -  车型名称
//	ln  - 优惠类型名称
	public CarContentItem getCarContent(Activity context,
			String baseurl,
			String searchValues) throws Exception{

		String car = baseurl+searchValues;

		String sRet = Commond.hm.get(car);
		if(Commond.isNullOrBlank(sRet)){
			if(Commond.NETTYPE != 0){
				sRet = Commond.GetHttpData(car,"");
			}else{
				sRet = Commond.getCacheStr(context, car);
			}
		}
		// Returned even when the body is blank or fails to parse, so callers get a non-null object
		// whose unset fields keep their defaults.
		CarContentItem info = new CarContentItem();
		try{
			if(!Commond.isNullOrBlank(sRet)){
				JSONObject jsonObj = new JSONObject(sRet);
				// All five keys are required and read in the order h, si, p, w, ln; a missing key
				// throws, leaving that field and the ones after it unset.
				info.setCarName(jsonObj.getString("h"));
				info.setThumbnail(jsonObj.getString("si"));
				info.setCarPrice(jsonObj.getString("p"));
				info.setCarTexture(jsonObj.getString("w"));
				info.setLevelName(jsonObj.getString("ln"));
			}
		}catch(Exception e){
			LogAuto.error(TAG, "getPriceListViewItemInfo()  e:"+e);
		}
		return info;
	}

//	详细参数分组，用来填充车的详细配置
//	g1:车身g2:发动机g3:变速箱g4:底盘转向g5:车轮制动g6:安全装备g7:操控配置g8:外部配置
//	g9:内部配置g10:座椅配置g11:多媒体g12:灯光g13:玻璃g14:空调g15:高科技
	public CarContentItem getCarContentDetail(Activity context,
			CarContentItem info,
			String baseurl,
			String searchValues) throws Exception{
		String car = baseurl+searchValues;

		String sRet = Commond.hm.get(car);
		if(Commond.isNullOrBlank(sRet)){
			if(Commond.NETTYPE != 0){
				sRet = Commond.GetHttpData(car,"");
			}else{
				sRet = Commond.getCacheStr(context, car);
			}
		}
		// info is changed in place; with a blank body it comes back untouched.
		try{
			if(!Commond.isNullOrBlank(sRet)){
				JSONObject jsonObj = new JSONObject(sRet);
				// Each key g1 to g15 maps to one setter; other keys are ignored and null values
				// skipped, so info keeps its earlier values for those groups.
				Iterator<String> arrIterator = new JSONObject(sRet).keys();
				while(arrIterator.hasNext()){
					String name = arrIterator.next();
					if (!jsonObj.isNull(name)) {
						String value = jsonObj.getString(name);
						if(name.equals("g1")){
							info.setBody(value);
						}else if(name.equals("g2")){
							info.setEngine(value);
						}else if(name.equals("g3")){
							info.setTransmission(value);
						}else if(name.equals("g4")){
							info.setChassisSteering(value);
						}else if(name.equals("g5")){
							info.setWheelBrake(value);
						}else if(name.equals("g6")){
							info.setSafetyEquipment(value);
						}else if(name.equals("g7")){
							info.setCarOperationConfig(value);
						}else if(name.equals("g8")){
							info.setExternalConfig(value);
						}else if(name.equals("g9")){
							info.setInternalConfig(value);
						}else if(name.equals("g10")){
							info.setCarChairConfig(value);
						}else if(name.equals("g11")){
							info.setCarMediaConfig(value);
						}else if(name.equals("g12")){
							info.setCarLightConfig(value);
						}else if(name.equals("g13")){
							info.setGlassMirror(value);
						}else if(name.equals("g14")){
							info.setAirConditioning(value);
						}else if(name.equals("g15")){
							info.setHighTechnology(value);
						}
					}
				}
			}
		}catch(Exception e){
			// A failure partway keeps the groups already set on info.
			LogAuto.error(TAG, "getPriceListViewItemInfo()  e:"+e);
		}
		return info;
	}
}
