/*
 * Builds news rows from NewsItems with the same title greying, date and summary trimming as the
 * ordinary news list. It differs by switching to a head layout for pinned items that have a
 * picture but no summary. Each call inflates fresh views and keeps only the latest item and holder
 * in fields.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.view.NewsItemView;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsTopItemAdapter extends ArrayAdapter<NewsItemPage.NewsItem>{
		
	private LayoutInflater factory;
	
	private Context context;
	
	private NewsItemPage.NewsItem appInfo;
	
	private NewsItemView viewCacheItem;	
	
	public NewsTopItemAdapter(Context context, List<NewsItemPage.NewsItem> appList){
		
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	// view传递过来的相对位置参数
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		appInfo = getItem(position);
			
		View view = null;
		view = factory.inflate(R.layout.news_list_item, null);

		// The head layout is used only when all three hold: blank content, non-blank picture URL
		// and a true top flag.
		if(Commond.isNullOrBlank(appInfo.getContent())&&
				!Commond.isNullOrBlank(appInfo.getPicurl())&&appInfo.getIsTop())//显示默认头照片
			view = factory.inflate(R.layout.news_list_item_head, null);		
		
		viewCacheItem = new NewsItemView(view);

		String title = appInfo.getTitle();
		if (!Commond.isNullOrBlank(title)) {
			viewCacheItem.getTextViewTitle().setText(title);
			
			//已访问过的标题置灰
			String hasvisit = Commond.getCacheStr(context, "hasvisit");
			// The key is tid_id followed by a bar, so tid 5 and id 42 are greyed when "5_42|" is
			// cached; the first row is never greyed.
			if(position != 0 && !Commond.isNullOrBlank(hasvisit)){
				if(hasvisit.contains(appInfo.getTid() + "_" + appInfo.getId() + "|"))
					viewCacheItem.getTextViewTitle().setTextColor(Color.parseColor("#828384"));
			}
		}
		
		//去掉第一条数据的时间显示
		if(position != 0){
			// The first row shows no date; the others show month and day, so March 5 appears as
			// "03-05".
			SimpleDateFormat format = new SimpleDateFormat("MM-dd");
			viewCacheItem.getTextViewTime().setText(format.format(appInfo.getTime()));
		}
		
		//字数和图片相关联
		String content = appInfo.getContent();						
		if (!Commond.isNullOrBlank(content)) {			
			// With a picture the summary keeps 28 characters plus "..." and without one 48, so a
			// 50-character text without a picture becomes 48 characters and an ellipsis.
			if (!Commond.isNullOrBlank(appInfo.getPicurl())) {//图片存在
				if (content.length() > 28)
					content = content.substring(0, 28) + "...";
			}else{
				if (content.length() > 48)
					content = content.substring(0, 48) + "...";				
			}
			viewCacheItem.getTextViewContent().setText(content);
		}
		
		Commond.showPic(context, viewCacheItem.getImageView(),
				String.valueOf(appInfo.getTid()), appInfo.getPicurl()); 
		
		view.setTag(appInfo);

		return view;
	}
}
