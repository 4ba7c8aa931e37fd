/*
 * Loads the list of live sessions. Cached, fetched or offline JSON keyed by url + p is read, and
 * each object in the "d" array becomes a LiveItem. Optional fields are copied only when present,
 * and a parse error stops the loop but keeps what was already read.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.LiveItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveListDao {

    private static LiveListDao instance = new LiveListDao();
    private String TAG = "LiveListDao";
    
    public static LiveListDao getInstance(){
        if(instance == null){
            instance = new LiveListDao();
        }
        return instance;
    }
    
    /**
     * 获取直播列表数据
     * @param url 请求地址
     * @param p 追加到请求地址后的参数
     * @return 直播列表，没有数据时为空列表
     */
	public List<LiveItem> getLiveList(Activity activity, String url,
											String p) throws Exception {
		// Appending p first makes the parameters part of the cache key.
		url += p;
		String json = Commond.hm.get(url);

        if (Commond.isNullOrBlank(json)) {
        	if(Commond.NETTYPE!=0){
        		json = Commond.GetHttpData(url, "");
        	}else{
        		json = Commond.getCacheStr(activity, url);
        	}
        }
		
		List<LiveItem> listInfos = new ArrayList<LiveItem>();
		
		try {
			if (!Commond.isNullOrBlank(json)) 
			{
				JSONObject jsonObject = new JSONObject(json);
				JSONArray jsonArray = jsonObject.getJSONArray("d");
				
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					JSONObject tagArray = jsonArray.getJSONObject(i);//d{id, t, n, p, ty, o, c, fb}
					LiveItem item = new LiveItem();
					
					// isNull covers both a missing key and a JSON null. getInt still throws if a
					// value is present but not a number, for example a "c" of "many".
					if(!tagArray.isNull("id")){
						item.setId(tagArray.getInt("id"));
					}
					if(!tagArray.isNull("t")){
					    item.setTime(tagArray.getString("t"));
					}
					if(!tagArray.isNull("n")){
                        item.setName(tagArray.getString("n"));
                    }
					if(!tagArray.isNull("c")){//评论数
					    item.setComment(tagArray.getInt("c"));
					}
					if(!tagArray.isNull("ty")){//直播大类
						item.setType(tagArray.getInt("ty"));
					}
					if(!tagArray.isNull("o")){
						item.setStatus(tagArray.getInt("o"));
					}
					if(!tagArray.isNull("p")){//直播简述
						item.setDescription(tagArray.getString("p"));
					}
					if(!tagArray.isNull("fb")){
                        item.setFb(tagArray.getInt("fb"));
                    }
					
					// Duplicates are filtered by LiveItem's equals.
					if (!listInfos.contains(item)) {
						listInfos.add(item);
					}
				}
			}
		} catch (Exception e) {
			// The error is logged and swallowed, so a broken entry cuts the list short instead of
			// failing the caller.
			LogAuto.error(TAG, "e:"+e);
		}
		return listInfos;
	}
	
	
}
