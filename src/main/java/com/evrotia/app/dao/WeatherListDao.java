/*
 * Loads weather data for a path and maps it into a WeatherList holding the city, time strings and
 * per-day items. The text comes from Commond.hm, or, when that is blank, from Commond.GetHttpData
 * or Commond.getCacheStr depending on Commond.NETTYPE. It is parsed as an object with a "d" array.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.WeatherList;
import com.evrotia.app.entity.WeatherList.WeatherItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherListDao {
    private static WeatherListDao instance = new WeatherListDao();
    private String TAG = "WeatherListDao";
    public static WeatherListDao getInstance(){
        if(instance == null){
            instance = new WeatherListDao();
        }
        return instance;
    }
    /**
     * Unlike the other loaders here, this one returns a WeatherList rather than null. Blank text
     * gives an empty WeatherList, and a parse error gives whatever was filled in before the error.
     */
    public WeatherList getWeatherList(Activity paramActivity,String path,String str) throws Exception{
        path = path + str;
        String linkURLStr = Commond.hm.get(path);
        if (Commond.isNullOrBlank(linkURLStr)) {
           if (Commond.NETTYPE != 0) {
             linkURLStr = Commond.GetHttpData(path,"");
           } else {
                linkURLStr = Commond.getCacheStr(paramActivity, path);
           }
        }
        
        WeatherList listInfos = new WeatherList();
        try {
            if (!Commond.isNullOrBlank(linkURLStr)) {
                WeatherList.WeatherItem weatherItem;
                JSONObject jsonObject = new JSONObject(linkURLStr);
                if (!jsonObject.isNull("c")) {
                    listInfos.setCity(jsonObject.getString("c"));
                }              
                      
                //当前时间
                if (!jsonObject.isNull("ut")) {
                    listInfos.setNow(jsonObject.getString("ut"));
                }
                //显示时间
                if (!jsonObject.isNull("ti")) {
                    listInfos.setCurrentDay(jsonObject.getString("ti"));
                }
                
                // A missing "d" throws here after the city and times are already set, so the
                // caller can get those fields without any items.
                JSONArray jsonArray = jsonObject.getJSONArray("d");
                List<WeatherItem> weatherItems = new Vector<WeatherItem>();
                for (int i = 0;i< jsonArray.length();i++) {
                    // Reusing jsonObject here is harmless, because the top-level fields were
                    // already read.
                    jsonObject = jsonArray.getJSONObject(i);
                    weatherItem = new WeatherItem();
                    if(!jsonObject.isNull("te")){
                        weatherItem.setTemperature(jsonObject.getString("te"));
                    }
                    if(!jsonObject.isNull("i")){
                        weatherItem.setCarIndex(jsonObject.getString("i"));
                    }
                    if(!jsonObject.isNull("s")){
                        weatherItem.setWeather(jsonObject.getString("s"));
                    }
                    // Items are not deduplicated. They reach listInfos only after the loop ends,
                    // so one bad element drops all of them.
                    weatherItems.add(weatherItem);
                }
                listInfos.setWeatherItems(weatherItems) ;  
            }
        } catch (Exception e) {
            LogAuto.error(TAG,"e:"+e);
            return listInfos;
        }        
        return listInfos;
    }
}
