/*
 * Loads one page of the hot list and turns its JSON into a NewsItemPage. The raw text comes from
 * the shared in-memory map Commond.hm if it is there. Otherwise it comes from the network or the
 * offline cache, as chosen by Commond.NETTYPE. Pinned entries from "p" go ahead of the regular
 * entries from "d" in one list, and the paging numbers in "r" are copied onto the page.
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DriveHotListDao {
    private static DriveHotListDao instance= new DriveHotListDao();
    private String TAG = "NewsListDao";
    
    public static DriveHotListDao getInstance(){
        if(instance == null){
            instance = new DriveHotListDao();
        }
        return instance;
    }
    
    /**
     * 获取列表信息数据
     * @param url 请求地址，同时作为缓存键
     * @param p 追加到请求地址后的参数
     * @return 解析结果，没有数据或解析失败时为 null
     */
	public NewsItemPage getNewsListViewItemListInfo(Activity activity,String url,
													String p) throws Exception {
		// The map lookup and the offline cache use url alone as the key, while the network request
		// uses url + p, so calls that differ only in p read the same cached text.
		String json = Commond.hm.get(url);

        LogAuto.log("kkk", "hm.size:"+Commond.hm.size());

        if (Commond.isNullOrBlank(json)) {
        	// NETTYPE 0 reads the stored offline copy and any other value fetches. Exceptions from
        	// either call are outside the try, so they reach the caller, and neither result is
        	// written back into hm here.
        	if(Commond.NETTYPE!=0){
        		json = Commond.GetHttpData(url + p, "");
        		LogAuto.log(TAG, "数据从网络中取得");
        	}else{
        		json = Commond.getCacheStr(activity,url);
        		LogAuto.log(TAG, "数据从离线下载中取得 path:"+url+ " json:"+json);
        	}
        }else{
    		LogAuto.log(TAG, "数据从缓存中取得  hm.size:"+Commond.hm.size());
        }
		
		try {
			if (!Commond.isNullOrBlank(json)) 
			{
				LogAuto.log(TAG, "!isNullOrBlank(json)");
				
				NewsItemPage mMuyenewsListView = new NewsItemPage();
				List<NewsItemPage.NewsItem> listInfos = new ArrayList<NewsItemPage.NewsItem>();
				
				JSONObject jsonObject = new JSONObject(json);
				
				JSONArray jsonArrayPage = jsonObject.getJSONArray("r");
				// Index 0 of "r" is not read; for an array like [x, 3, 40], nextPageId becomes 3
				// and leftRows becomes 40.
				int nextPageId = jsonArrayPage.getInt(1);
				int leftRows = jsonArrayPage.getInt(2);
				
				// The value is discarded, but a missing "t" still throws and aborts the whole
				// parse.
				jsonObject.getString("t");
				String imgHead = jsonObject.getString("i");
				
				//top
				JSONArray jsonArrayTop = jsonObject.getJSONArray("p");//id, i(图片路径), t(标题)
				for (int i = 0; i < jsonArrayTop.length(); i++) 
				{
					JSONObject jsonTop = jsonArrayTop.getJSONObject(i);
					NewsItemPage.NewsItem mListView = new NewsItemPage.NewsItem();
					
					mListView.setId(jsonTop.getInt("id"));
					mListView.setTid(32);
					// Pinned pictures keep the raw path, while regular items below get imgHead in
					// front of theirs.
					mListView.setPicurl(jsonTop.getString("i"));
					mListView.setTitle(jsonTop.getString("t"));
					mListView.setPid(0);
					mListView.setTime("");
					mListView.setIsTop(true);
					listInfos.add(mListView);
				}
				
				mMuyenewsListView.setNextPageId(nextPageId);
				mMuyenewsListView.setLeftRows(leftRows);
				
				//data
				JSONArray jsonArrayDetail = jsonObject.getJSONArray("d");
				for (int i = 0; i < jsonArrayDetail.length(); i++) 
				{
					JSONObject jsonDetail = jsonArrayDetail.getJSONObject(i);
					NewsItemPage.NewsItem mNewsListItem = new NewsItemPage.NewsItem();
					
					mNewsListItem.setTid(32);
					mNewsListItem.setId(jsonDetail.getInt("id"));
					mNewsListItem.setTitle(jsonDetail.getString("t"));
					mNewsListItem.setContent(jsonDetail.getString("s"));
					mNewsListItem.setPicurl(imgHead+jsonDetail.getString("i"));//拼接图片URL
					mNewsListItem.setPid(0);
					mNewsListItem.setTime(jsonDetail.getString("ti"));
					
					listInfos.add(mNewsListItem);
				}
				mMuyenewsListView.setListInfos(listInfos);
				return mMuyenewsListView;
			}
		} catch (Exception e) {
			// A missing key or a wrong type in any entry ends up here, so the partly built page is
			// dropped and the caller gets null.
			LogAuto.error(TAG, "getNewsListViewItemListInfo()  e:"+e);
		}
		return null;
	}
	
	
}
