/*
 * Fetches one page of special items as JSON and maps it into a SpecialPage that holds paging data
 * and the item list. The text is looked up in Commond.hm by the combined path. When that is blank,
 * it comes from Commond.GetHttpData if Commond.NETTYPE is nonzero, or from Commond.getCacheStr
 * otherwise. The object must carry both an "r" array and a "d" array; if either is missing, the
 * call returns null.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.SpecialPage;
import com.evrotia.app.entity.SpecialPage.SpecialItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialListDao {
    private static SpecialListDao instance = new SpecialListDao();
    private String TAG = "SpecialListDao";
    public static SpecialListDao getInstance(){
        if(instance == null){
            instance = new SpecialListDao();
        }
        return instance;
    }
    
    /**
     * Returns null on blank text or any JSON error. Fetch exceptions raised before the try reach
     * the caller.
     */
    public SpecialPage getSpecialList( Activity paramActivity,String path, String str) throws Exception{
    	SpecialPage specialPage ;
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
                JSONObject jsonObject = new JSONObject(linkURLStr);
                
            //r下 nextPageId,leftRows
            JSONArray jsonArrayPage = jsonObject.getJSONArray("r");
            // "r" holds [nextPageId, leftRows]; for example, [3, 40] means next page 3 with 40
            // rows left. Both values are read before any items are built.
            Integer nextPageId = jsonArrayPage.getInt(0);
            Integer leftRows = jsonArrayPage.getInt(1);
                               		
        		specialPage = new SpecialPage();		    						    	    	
    			List<SpecialItem> specialLists;
    			specialLists = new ArrayList<SpecialItem>();    			    			
				SpecialItem specialItem;
				JSONObject jsonObjD;
				
                JSONArray jsonArrayD = jsonObject.getJSONArray("d");
                for (int i = 0; i<jsonArrayD.length();i++) {
                	jsonObjD = jsonArrayD.getJSONObject(i);
                	specialItem = new SpecialItem();  
                    
              //id
                    if (!jsonObjD.isNull("id")) {
                    	// Each of id, ct, url and ti is optional. An absent or JSON-null key
                    	// leaves that field at its default.
                    	specialItem.setId(jsonObjD.getInt("id"));
					}
                //ct
                    if (!jsonObjD.isNull("ct")) {
                    	specialItem.setTitle(jsonObjD.getString("ct"));
					}
                //url
                    if (!jsonObjD.isNull("url")) {
                    	specialItem.setUrl(jsonObjD.getString("url"));
					}
                //ti
                    if (!jsonObjD.isNull("ti")) {
                    	specialItem.setUpdateTime(jsonObjD.getString("ti"));
					}         
                    // Deduplication relies on SpecialItem's equals, and the first occurrence wins.
                    if (!specialLists.contains(specialItem)) {
    					specialLists.add(specialItem);
					}
                }
                // The page is filled only after every element has parsed, so a bad element yields
                // null rather than a partial page.
                specialPage.setNextPageId(nextPageId);
                specialPage.setLeftRows(leftRows);
                specialPage.setListInfos(specialLists);
            }else {
                return null;
            }
        } catch (Exception e) {
            LogAuto.error(TAG, "error  e:" + e);
            return null;
        }
        return specialPage;
    }
}
