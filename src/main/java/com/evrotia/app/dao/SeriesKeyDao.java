/*
 * Loads a comma-separated key string for a series path and turns it into a list of distinct,
 * non-blank keys. The text comes first from Commond.hm by the combined path, and only when that is
 * blank from Commond.GetHttpData or Commond.getCacheStr, chosen by Commond.NETTYPE.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

public class SeriesKeyDao {
    private static SeriesKeyDao instance = new SeriesKeyDao();
    private String TAG = "SeriesKeyDao";
    
    public static SeriesKeyDao getInstance(){
        if(instance == null){
            instance = new SeriesKeyDao();
        }
        return instance;
    }
    
    /**
     * Always returns a list, which is empty when no text is found or parsing fails. Exceptions
     * from the fetch calls still reach the caller, because those calls sit outside the try.
     */
    public List<String> getSeriesKeyList(Activity paramActivity,String path, String str)throws Exception{
        path = path + str;
        String linkURLStr = Commond.hm.get(path);
        if (Commond.isNullOrBlank(linkURLStr)) {
           if (Commond.NETTYPE != 0) {
               linkURLStr = Commond.GetHttpData(path,"");
           } else {
               linkURLStr = Commond.getCacheStr(paramActivity, path);
           }
        }
        List<String> listInfos = new ArrayList<String>(); 
        try {
            if(!Commond.isNullOrBlank(linkURLStr)){
                // Strips the double quotes around each quoted token. For example, "a","b","a"
                // becomes a,b,a, which is then split and deduplicated to [a, b].
                linkURLStr = linkURLStr.replaceAll("\"(.*?)\"", "$1");
                String[] strs = linkURLStr.split(",");
                for(String str2:strs){
                    if (!Commond.isNullOrBlank(str2)) {
                        if (!listInfos.contains(str2)) {
                            listInfos.add(str2);    
                        }                       
                    }
                }
            }
        } catch (Exception e) {
            LogAuto.error(TAG,"error:"+e.toString());
        }        
        return listInfos;
    }
}
