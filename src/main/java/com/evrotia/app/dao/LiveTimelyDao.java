/*
 * Reads the summary of a live session from the "d" object of the response into one LiveTimelyItem,
 * including a nested link object built from "lk". The text is looked up in Commond.hm, then
 * fetched or read from the offline cache per Commond.NETTYPE, keyed by url + p.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.LiveTimelyItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import org.json.JSONObject;

public class LiveTimelyDao {

    private static LiveTimelyDao instance = new LiveTimelyDao();
    private String TAG = "LiveTimelyDao";
    
    public static LiveTimelyDao getInstance(){
        if(instance == null){
            instance = new LiveTimelyDao();
        }
        return instance;
    }
    
    /**
     * 获取直播内容概要
     * @param url 请求地址
     * @param p 追加到请求地址后的参数
     * @return 概要信息，没有数据时字段保持默认值
     */
	public LiveTimelyItem getLiveTimely(Activity activity, String url,
											String p) throws Exception {
		url += p;
		String json = Commond.hm.get(url);

        if (Commond.isNullOrBlank(json)) {
        	if(Commond.NETTYPE!=0){
        		json = Commond.GetHttpData(url, "");
        	}else{
        		json = Commond.getCacheStr(activity, url);
        	}
        }
        
        // Always returned, so callers get default field values rather than null when there is no
        // text or the parse fails.
        LiveTimelyItem item = new LiveTimelyItem();
		
		try {
			if (!Commond.isNullOrBlank(json)) 
			{	
			    JSONObject jsonSum = new JSONObject(json);
			    JSONObject jsonDetail = jsonSum.getJSONObject("d");
			    
			    // Scalar fields are optional and keep their defaults when they are absent or JSON
			    // null.
			    if(!jsonDetail.isNull("maxId")){
                    item.setMaxId(jsonDetail.getInt("maxId"));
                }
			    if(!jsonDetail.isNull("minId")){
                    item.setMinId(jsonDetail.getInt("minId"));
                }
                if(!jsonDetail.isNull("on")){
                    item.setOnline(jsonDetail.getInt("on"));
                }
                if(!jsonDetail.isNull("uc")){
                    item.setUserComment(jsonDetail.getInt("uc"));
                }
                if(!jsonDetail.isNull("n")){
                    item.setName(jsonDetail.getString("n"));
                }
                if(!jsonDetail.isNull("tp")){
                    item.setType(jsonDetail.getInt("tp"));
                }
                
                // Unlike the fields above, "lk" is required. If it is missing, the exception comes
                // after those fields are set, so the item keeps them but gets no link object.
                JSONObject jsonLink = jsonDetail.getJSONObject("lk");
                LiveTimelyItem.LiveTimelyLinkItem liveTimelyLinkItem = new LiveTimelyItem.LiveTimelyLinkItem();
                if(!jsonLink.isNull("Link1")){
                    liveTimelyLinkItem.setLink1(jsonLink.getString("Link1"));
                }
                if(!jsonLink.isNull("Link2")){
                    liveTimelyLinkItem.setLink2(jsonLink.getString("Link2"));
                }
                item.setLink(liveTimelyLinkItem);
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "e:"+e);
		}
		return item;
	}
	
}
