/*
 * Fetches one page of series photos as JSON and maps it into a SeriesPhotoPage. The raw text is
 * looked up in Commond.hm by path plus suffix. When that is blank, it comes from
 * Commond.GetHttpData if Commond.NETTYPE is nonzero, or from Commond.getCacheStr otherwise. The
 * parse expects an object with an "r" paging array, an "i" URL prefix and a "d" array of photo
 * objects. If any of these keys is missing, the whole call returns null.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.SeriesPhotoPage;
import com.evrotia.app.entity.SeriesPhotoPage.SeriesPhotoItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesPhotoListDao {
    private static SeriesPhotoListDao instance = new SeriesPhotoListDao();
    private String TAG = "SeriesPhotoListDao";
    public static SeriesPhotoListDao getInstance(){
        if(instance == null){
            instance = new SeriesPhotoListDao();
        }
        return instance;
    }
    /**
     * Returns null for blank text or any parse error, so callers must check the result before
     * reading the page. Exceptions from the fetch calls, which run before the try, reach the
     * caller.
     */
    public SeriesPhotoPage getSeriesPhotoList(Activity paramActivity,String path, String str) throws Exception{
        SeriesPhotoPage seriesPhotoPage;
        path = path + str;
        String linkURLStr = Commond.hm.get(path);
        if (Commond.isNullOrBlank(linkURLStr)) {
           if (Commond.NETTYPE != 0) {
              linkURLStr = Commond.GetHttpData(path,"");
           } else {
              linkURLStr = Commond.getCacheStr(paramActivity,path);
           }
        }
        try {
            if (!Commond.isNullOrBlank(linkURLStr)) {
                JSONObject jsonObject = new JSONObject(linkURLStr);
                
            //r下 nextPageId,leftRows
                JSONArray jsonArrayPage = jsonObject.getJSONArray("r");
                // Position 0 of "r" is the next page id and position 1 is the number of rows left.
                // An array shorter than two throws, and the call then returns null.
                Integer nextPageId = jsonArrayPage.getInt(0);
                Integer leftRows = jsonArrayPage.getInt(1);
                
            //i
                String imgHead = jsonObject.getString("i"); 
                
                seriesPhotoPage = new SeriesPhotoPage();
                List<SeriesPhotoItem> photos = new ArrayList<SeriesPhotoItem>();
                SeriesPhotoItem photo;
                JSONObject jsonPhoto;
                
                JSONArray jsonArrayPhoto = jsonObject.getJSONArray("d");               
                for(int i =0 ;i<jsonArrayPhoto.length();i++){
                    jsonPhoto = jsonArrayPhoto.getJSONObject(i);
                    photo = new SeriesPhotoItem();
                                        
              //n              
                    if (!jsonPhoto.isNull("n")) {
                        photo.setTitle(jsonPhoto.getString("n"));
                    }
                    
              //si              
                    if (!jsonPhoto.isNull("si")) {
                        // Thumbnail and file paths are relative to the shared prefix. For example,
                        // prefix img/ and si a.jpg give img/a.jpg.
                        photo.setThumbnail(imgHead+jsonPhoto.getString("si"));
                    }
                    
              //li              
                    if (!jsonPhoto.isNull("li")) {
                        photo.setFile(imgHead+jsonPhoto.getString("li"));
                    }    
                    
                    // Duplicate removal uses contains, so it depends on how SeriesPhotoItem
                    // defines equals. The first occurrence is kept, and list order follows "d".
                    if (!photos.contains(photo)) {
                        photos.add(photo);  
                    }                   
                }
                
                seriesPhotoPage.setNextPageId(nextPageId);
                seriesPhotoPage.setLeftRows(leftRows);
                seriesPhotoPage.setListInfos(photos);
            }else {
                return null;
            }
        } catch (Exception e) {
            LogAuto.error(TAG,"error  e:"+e);
            return null;
        }        
        return seriesPhotoPage;
    }
}
