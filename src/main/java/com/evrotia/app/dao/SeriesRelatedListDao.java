/*
 * Fetches a JSON array of series related to a path and maps each element into a SeriesRelatedItem.
 * The text comes from Commond.hm, or, when that is blank, from Commond.GetHttpData or
 * Commond.getCacheStr depending on Commond.NETTYPE. It is parsed as a top-level array rather than
 * an object.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.SeriesRelatedItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesRelatedListDao {
    private static SeriesRelatedListDao instance = new SeriesRelatedListDao();
    private String TAG = "SeriesRelatedListDao";
    public static SeriesRelatedListDao getInstance(){
        if(instance == null){
            instance = new SeriesRelatedListDao();
        }
        return instance;
    }
    /**
     * Returns null for blank text or a parse error, and an empty list for an empty array.
     * Exceptions from the fetch calls propagate to the caller.
     */
    public List<SeriesRelatedItem> getSeriesRelatedList(Activity paramActivity,String path, String str) throws Exception{
        List<SeriesRelatedItem> seriesRelatedLists ;
        path = path + str;
        String linkURLStr = Commond.hm.get(path);
        if (Commond.isNullOrBlank(linkURLStr)) {
           if (Commond.NETTYPE != 0) {
               linkURLStr = Commond.GetHttpData(path,"");
           } else {
               linkURLStr = Commond.getCacheStr(paramActivity, path);
           }
        }
        try {
            if (!Commond.isNullOrBlank(linkURLStr)) {
                JSONArray jsonArray = new JSONArray(linkURLStr);
                seriesRelatedLists = new ArrayList<SeriesRelatedItem>();
                SeriesRelatedItem seriesRelatedList;
                JSONObject jsonObject;
                
                for(int i =0;i< jsonArray.length();i++){
                    jsonObject = jsonArray.getJSONObject(i);
                    seriesRelatedList = new SeriesRelatedItem();
                    if(!jsonObject.isNull("id")){
                        seriesRelatedList.setNewsId(jsonObject.getInt("id"));
                    }
                    // Unlike the photo page loader, this stores the image value exactly as given,
                    // with no prefix added.
                    if(!jsonObject.isNull("i")){
                        seriesRelatedList.setSeriesImage(jsonObject.getString("i"));
                    }
                    if(!jsonObject.isNull("t")){
                        seriesRelatedList.setSeriesName(jsonObject.getString("t"));
                    }
                    // Elements that are equal under SeriesRelatedItem's equals are kept once, in
                    // first-seen order. A non-object element throws, and the whole result then
                    // becomes null.
                    if(!seriesRelatedLists.contains(seriesRelatedList)){
                        seriesRelatedLists.add(seriesRelatedList);
                    }
                }
            }else {
                return null;
            }
        } catch (Exception e) {
            LogAuto.error(TAG, "error  e:" + e);
            return null;
        }        
        return seriesRelatedLists;
    }
}
