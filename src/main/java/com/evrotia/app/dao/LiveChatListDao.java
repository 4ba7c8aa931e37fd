/*
 * Loads the chat messages of a live session and maps each entry of the nested array d.up to a
 * LiveChatItem. The text comes from Commond.hm, or else from the network or the offline cache per
 * Commond.NETTYPE, all keyed by url + p.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.LiveChatItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveChatListDao {

    private static LiveChatListDao instance = new LiveChatListDao();
    private String TAG = "LiveChatListDao";
    
    public static LiveChatListDao getInstance(){
        if(instance == null){
            instance = new LiveChatListDao();
        }
        return instance;
    }
    
    /**
     * 获取直播聊天列表数据
     * @param url 请求地址
     * @param p 追加到请求地址后的参数
     * @return 聊天列表，没有数据时为空列表
     */
	public List<LiveChatItem> getLiveChatList(Activity activity, String url,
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
		
		// Returned even when nothing was parsed, so callers get an empty list rather than null.
		List<LiveChatItem> listInfos = new ArrayList<LiveChatItem>();
		
		try {
			if (!Commond.isNullOrBlank(json)) 
			{
				JSONObject jsonObject = new JSONObject(json);//d{up[]}
				// Both "d" and its "up" array are required; if either is missing, the exception
				// leaves the list empty.
				JSONObject objD = jsonObject.getJSONObject("d");
				JSONArray jsonUp = objD.getJSONArray("up");//{id,a,c,t,m}
				
				for (int i = 0; i < jsonUp.length(); i++) 
				{
					JSONObject jsonDetail = jsonUp.getJSONObject(i);
					LiveChatItem item = new LiveChatItem();
					// Each field is set only when it is present and not JSON null, so a message
					// without, say, "m" is still added with the default type.
					if(!jsonDetail.isNull("id")){
						item.setId(jsonDetail.getInt("id"));
					}
					if(!jsonDetail.isNull("a")){
						item.setUser(jsonDetail.getString("a"));
					}
					if(!jsonDetail.isNull("c")){
						item.setContent(jsonDetail.getString("c"));
					}
					if(!jsonDetail.isNull("t")){
						item.setTime(jsonDetail.getString("t"));
					}
					if(!jsonDetail.isNull("m")){
                        item.setType(jsonDetail.getString("m"));
                    }
					// An item equal to one already in the list, by LiveChatItem's equals, is
					// skipped.
					if (!listInfos.contains(item)) {
						listInfos.add(item);
					}
				}
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "e:"+e);
		}
		return listInfos;
	}
	
	
}
