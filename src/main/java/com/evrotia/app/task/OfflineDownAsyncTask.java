/*
 * Downloads news for offline reading on a background thread. It first fetches a list page for each
 * of seven fixed channels, then each listed article's content. Each article is serialized with
 * Gson and inserted or updated in local storage under "newscontent_" plus its id. Thumbnails are
 * handed to separate YoktheAsyncTask instances as each article is visited. After every article a
 * progress line is written to a cache entry, and isCancelled is checked before each channel and
 * each article, so cancellation takes effect at the next item.
 */
package com.evrotia.app.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.evrotia.app.dao.NewsContentDao;
import com.evrotia.app.dao.NewsListDao;
import com.evrotia.app.entity.NewsContentItem;
import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.lang.reflect.Type;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

public class OfflineDownAsyncTask    extends AsyncTask<String, Integer, String> {

	private final String TAG = "OfflineDownAsyncTask";
	private Activity context;
	private YoktheAsyncTask task;
	private Gson gson;
	private String offLine_name = "";
	/**
	 * offLine_total counts articles across all channels and offLine_toIndex counts those saved.
	 * offLine_subtotal and offLine_curIndex track the channel currently being processed.
	 */
	private int offLine_total = 0;
	private int offLine_toIndex = 0;
	private int offLine_subtotal = 0;
	private int offLine_curIndex = 0;

	public OfflineDownAsyncTask(Activity context) {
		try {
			this.context = context;
			if (gson == null) {
				GsonBuilder builder = new GsonBuilder();
				builder.excludeFieldsWithoutExposeAnnotation();
				gson = builder.create();
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "OffLineDownloadListView()  e:" + e);
		}
	}
	
	
	@Override
	protected String doInBackground(String... params){
	 OffLineDownloadNewThread();
	 // Progress is reported through the cache entry rather than publishProgress, and the result
	 // string is always empty.
	 return "";
	}

	/**
	 * 离线下载：拉取各频道新闻列表及新闻内容并存入数据库
	 */
	public void OffLineDownloadNewThread() {
		LogAuto.log(TAG, "离线下载  --- start");
		try {
			HashMap<String, NewsItemPage> hashmap = new HashMap<String, NewsItemPage>();
			// i runs from 0 to 6 with one case per channel, so the default branch is never taken
			// with these bounds.
			for (int i = 0; i <= 6; i++) {					
				if(isCancelled())
				  return;
				String strurl = "";
				switch (i) {
				case 0:
					offLine_name = "最新";
					strurl = "http://api.example/Interface/INewsList.ashx?t=32&st=-1";
					break;
				case 1:
					offLine_name = "新车";
					strurl = "http://api.example/Interface/INewsList.ashx?t=32&st=2";
					break;
				case 2:
					offLine_name = "购车";
					strurl = "http://api.example/Interface/INewsList.ashx?t=32&st=11";
					break;
				case 3:
					offLine_name = "评测";
					strurl = "http://api.example/Interface/INewsList.ashx?t=32&st=3";
					break;
				case 4:
					offLine_name = "行情";
					strurl = "http://api.example/Interface/INewsList.ashx?t=32&st=1";
					break;
				case 5:
					offLine_name = "业界";
					strurl = "http://api.example/Interface/INewsList.ashx?t=32&st=7";
					break;
				case 6:
					offLine_name = "极品";
					strurl = "http://api.example/Interface/INewsList.ashx?t=32&st=18";
					break;
				default:
					offLine_name = "";
					strurl = "";
					break;
				}

				if (!Commond.isNullOrBlank(strurl)) {
					NewsItemPage newsPage = NewsListDao.getInstance().getNewsList(context, strurl, "");
					// A channel whose page is null or whose list is empty is left out of the map
					// and adds nothing to the total.
					if (newsPage != null && newsPage.getListInfos().size() > 0) {
						hashmap.put(offLine_name, newsPage);
						offLine_total += newsPage.getListInfos().size();
						LogAuto.log(TAG, "离线下载新闻列表  offLine_name:" + offLine_name + " size:"
								+ newsPage.getListInfos().size());
					}
				}
			}

			// HashMap iteration does not follow insertion order, so channels are processed in the
			// hash order of their names.
			for (Map.Entry<String, NewsItemPage> pageItem : hashmap.entrySet()) {

				NewsItemPage page = pageItem.getValue();
				offLine_subtotal = page.getListInfos().size();
				offLine_curIndex = 0;
				String strNewsIds = "";
				for (NewsItemPage.NewsItem item : page.getListInfos()) {

					if(isCancelled())
						  return;					
					
					strNewsIds = strNewsIds + "," + item.getId();
					String picname = Commond.GetPicname(item.getPicurl(), item.getTid() + "", item.getId() + "");
					if (!Commond.isNullOrBlank(item.getPicurl()) && !Commond.isNullOrBlank(picname)) {
						task = new YoktheAsyncTask();
						// execute returns at once, so picture downloads run alongside the content
						// fetches that follow.
						task.execute("OffLineDownloadListPic", item.getPicurl(), picname);
					}

					String strContent = "http://news-api.example/Interface/INewsContent.ashx?t=32&id=" + item.getId();

					NewsContentItem newsContent = NewsContentDao.getInstance()
							.getNewsContent(context, strContent, "");
					if (newsContent != null) {
						String strContentKeyString = "newscontent_" + newsContent.getNewsId();
						Type type = new TypeToken<NewsContentItem>() {}.getType();
						String jsonNewsContent = gson.toJson(newsContent, type);
						// An existing key is updated rather than inserted again, so repeating the
						// download refreshes articles already stored.
						if (!Commond.existInDb(context, strContentKeyString)) {
							Commond.setToDb(context, strContentKeyString, jsonNewsContent);
						} else {
							Commond.upToDb(context, strContentKeyString, jsonNewsContent);
						}
						offLine_toIndex++;
						offLine_curIndex++;
						LogAuto.log(TAG, "离线下载新闻内容  offLine_curIndex:" + offLine_curIndex
								+ "offLine_subtotal:" + offLine_subtotal);
					} else {
						// A failed content fetch shrinks both totals so that "done" can still
						// reach "total". For example, with 10 listed articles and one failure, the
						// final status reads 9 of 9.
						offLine_subtotal = offLine_subtotal - 1;
						offLine_total = offLine_total - 1;

					}

					// progress status: channel|total|done|channel total|channel done
					Formatter fm = new Formatter();
					// For example, "name|20|5|10|3" means 20 articles overall with 5 saved, and 3
					// of this channel's 10 saved.
					fm.format("%s|%s|%s|%s|%s", pageItem.getKey(), offLine_total, offLine_toIndex, offLine_subtotal,
							offLine_curIndex);
					String strOfflineStatus = fm.toString();
					Commond.setCacheStr(context, " OffLine_Str", strOfflineStatus);

				}

			}

		} catch (Exception e) {
			LogAuto.error(TAG, new StringBuilder().append("OfflineDownAsyncTask()  e:").append(e).toString());
		}

		LogAuto.log(TAG, "离线下载  --- end");

	}
	
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		LogAuto.log(TAG, "取消离线下载任务OfflineDownAsyncTask");
	}
}
