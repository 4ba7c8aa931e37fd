/*
 * Reads version data for a path and maps a single JSON object into a VersionItem. The text comes
 * from Commond.hm, or, when that is blank, from Commond.GetHttpData or Commond.getCacheStr
 * according to Commond.NETTYPE.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.VersionItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import org.json.JSONObject;

public class VersionDao {
    private static VersionDao instance = new VersionDao();
    private String TAG = "VersionDao";
    public static VersionDao getInstance(){
        if(instance == null){
            instance = new VersionDao();
        }
        return instance;
    }
    /**
     * Returns null when no text exists, when the text is the word null in any letter case, or when
     * parsing fails. Fetch exceptions propagate to the caller.
     */
    public VersionItem getVersionItem(Activity paramActivity,String path, String str) throws Exception{
        VersionItem item;
        path = path + str;
        String linkURLStr = Commond.hm.get(path);
               
        if(Commond.isNullOrBlank(linkURLStr)){
       	 if (Commond.NETTYPE != 0) {
                linkURLStr = Commond.GetHttpData(path,"");
            } else {
            	 linkURLStr = Commond.getCacheStr(paramActivity, path);
            }
        }
        
        try {
        	 // A body spelled null, in any case, is treated as absent and returns null without
        	 // being parsed or logged.
        	 if (!Commond.isNullOrBlank(linkURLStr)&&!linkURLStr.equalsIgnoreCase("null")) {
                 item = new VersionItem();
                 JSONObject jsonObject = new JSONObject(linkURLStr);
                 
                 //版本号
                 if (!jsonObject.isNull("v")) {
                     item.setVersion(jsonObject.getString("v"));
                 }
                 
                 //版本升级信息名
                 if (!jsonObject.isNull("n")) {
                     item.setTitle(jsonObject.getString("n"));
                 }
                 //版本升级信息内容                
                 if (!jsonObject.isNull("d")) {
                     item.setText(jsonObject.getString("d"));
                 }
                 //强制升级
                 if (!jsonObject.isNull("l")) {
                     // getBoolean accepts true or false as either a boolean or a string. Any other
                     // value throws, and the whole item is then returned as null.
                     item.setLimit(jsonObject.getBoolean("l"));
                 }
                 //下载url
                 if (!jsonObject.isNull("u")) {
                     item.setUrl(jsonObject.getString("u"));
                 }    
                 // Every key is optional, so an empty object {} yields a VersionItem with all
                 // fields at their defaults.
                 if (!jsonObject.isNull("c")) {
                     item.setCity(jsonObject.getString("c"));
                 }              
             }else {
                 return null;
             }
        } catch (Exception e) {
        	 LogAuto.error(TAG, "error  e:" + e);
             return null;
        }       
        return item;
    }
}
