/*
 * Loads one page of the news list as JSON and builds a NewsItemPage from it. Text is looked up in
 * Commond.hm under path plus parameter. When that is blank, it is fetched over the network and
 * saved with setCacheStr, or, with NETTYPE 0, read from getCacheStr. Focus images from "p" are
 * grouped into one NewsItem placed first, followed by one NewsItem per entry of "d".
 */
package com.evrotia.app.dao;

import android.app.Activity;

import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.entity.NewsItemPage.NewsItem;
import com.evrotia.app.entity.NewsItemPage.NewsItem.FocusImageItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListDao {
	private static NewsListDao instance = new NewsListDao();
	private String TAG = "NewsListDao";

	public static NewsListDao getInstance() {
		if (instance == null) {
			instance = new NewsListDao();
		}
		return instance;
	}

	/**
	 * Returns null for blank content or any parsing error, since keys read with getString or
	 * getJSONArray throw when missing and land in the catch.
	 */
	public NewsItemPage getNewsList(Activity activity, String path, final String parameter) throws Exception {
		path += parameter;
		String content = Commond.hm.get(path);
		if (Commond.isNullOrBlank(content)) {
			if (Commond.NETTYPE != 0) {
				content = Commond.GetHttpData(path, "");
				// Saving the fetched text lets a later call with NETTYPE 0 read it back through
				// getCacheStr under the same key.
				Commond.setCacheStr(activity, path, content);
			} else {
				content = Commond.getCacheStr(activity, path);
			}
		}

		NewsItemPage page = null;
		try {
			if (!Commond.isNullOrBlank(content)) {
				page = new NewsItemPage();
				List<NewsItem> listInfos = new ArrayList<NewsItem>();
				JSONObject jsonPage = new JSONObject(content);
				JSONArray jsonArrayPage = jsonPage.getJSONArray("r");
				// Index 0 of "r" is not read; indexes 1 and 2 give the next page id and the
				// remaining rows.
				int nextPageId = jsonArrayPage.getInt(1);
				int leftRows = jsonArrayPage.getInt(2);
				jsonPage.getString("t");
				String imgHead = jsonPage.getString("i");
				JSONArray p = jsonPage.getJSONArray("p");
				
				// All focus images share one NewsItem, so the list gains one leading entry only
				// when "p" is non-empty.
				if(p.length()>0){
					FocusImageItem focusImageItemmodel = new  FocusImageItem();
					NewsItem info = new NewsItem();
					for (int i = 0; i <= p.length()-1; i++) {
						focusImageItemmodel =new FocusImageItem();
						JSONObject item = p.getJSONObject(i);
						if (!item.isNull("id")) {
							focusImageItemmodel.setId(item.getInt("id"));
						}
						if (!item.isNull("t")) {
							focusImageItemmodel.setTitle(item.getString("t"));
						}
						if (!item.isNull("i")) {
							focusImageItemmodel.setPicurl(item.getString("i"));
						}
						if (!item.isNull("ad")) {
							focusImageItemmodel.setAd(item.getString("ad"));
						}
						focusImageItemmodel.setTid(32);
						info.focusImageItems.add(focusImageItemmodel);
					}
					listInfos.add(info);
				}
				page.setNextPageId(nextPageId);
				page.setLeftRows(leftRows);
				JSONArray jsonArrayDetail = jsonPage.getJSONArray("d");
				for (int i = 0; i < jsonArrayDetail.length(); i++) {
					JSONObject item = jsonArrayDetail.getJSONObject(i);
					NewsItem info = new NewsItem();
					info.setTid(32);
					if (!item.isNull("id")) {
						info.setId(item.getInt("id"));
					}
					if (!item.isNull("t")) {
						info.setTitle(item.getString("t"));
					}
					if (!item.isNull("s")) {
						info.setContent(item.getString("s"));
					}
					if (!item.isNull("i")) {
						// Thumbnail paths get the page-level "i" value as prefix, e.g. "img/" and
						// "b.jpg" give "img/b.jpg"; focus image paths above are kept as sent.
						info.setPicurl(imgHead + item.getString("i"));
					}
					info.setPid(0);
					if (!item.isNull("ti")) {
						info.setTime(item.getString("ti"));
					}
					listInfos.add(info);
				}
				page.setListInfos(listInfos);
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "getNewsList()  e:" + e);
			page = null;
		}
		return page;
	}
}
