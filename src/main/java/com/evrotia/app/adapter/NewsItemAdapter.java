/*
 * Builds each row of a news list from a NewsItem, picking one of three layouts: a title-only live
 * row, a focus-image carousel when the first item carries focus images, or an ordinary row with
 * title, date, trimmed summary and picture. Each getView call inflates fresh views and fills them
 * through a NewsItemView holder. The appInfo and viewCacheItem fields only hold the item and
 * holder of the latest call. Read state comes from the cached "hasvisit" string.
 */
package com.evrotia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.CircleFlowIndicator;
import com.evrotia.app.view.NewsItemView;
import com.evrotia.app.view.ViewFlow;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsItemAdapter extends ArrayAdapter<NewsItemPage.NewsItem> {
	
	private static final String TAG = "NewsItemAdapter";

	private LayoutInflater factory;
	private Activity activity;
	private FocusImageAdapter focusImageAdapter;
	private Context context;
	
	private NewsItemPage.NewsItem appInfo;		
	private NewsItemView viewCacheItem;	
	
	/**
	 * Refers to the carousel built by the latest getView at position 0, and stays null until such
	 * a row is built.
	 */
	public ViewFlow viewFlow;
		
	
	public NewsItemAdapter(Activity activity, List<NewsItemPage.NewsItem> appList, 
			ListView listView){
		
		super(activity, 0, appList);
		this.activity = activity;
		this.context = activity;
		
		factory = LayoutInflater.from(activity);
	}

	// view传递过来的相对位置参数
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The default layout is inflated outside the try, so a failure below still returns a view.
		View view = factory.inflate(R.layout.news_list_item, null);
		try {
				
			appInfo = getItem(position);				
			
			if(appInfo != null){
				
				if(appInfo.getIsLive())
				{
					view = factory.inflate(R.layout.news_live_item, null);
					TextView itemtitle = (TextView) view.findViewById(R.id.itemtitle);					
					itemtitle.setText(appInfo.getTitle());
				}
				else 
				{
					// Only position 0 can become the carousel, and the holder below is then built
					// over the focus_image layout instead of news_list_item.
					if (position == 0 && appInfo.focusImageItems.size() > 0) {
						
						view = factory.inflate(R.layout.focus_image, null);
						viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
						focusImageAdapter = new FocusImageAdapter(activity, appInfo.focusImageItems);
				        viewFlow.setAdapter(focusImageAdapter, 0);
				        CircleFlowIndicator indic = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
				        viewFlow.setFlowIndicator(indic);
				        indic.setVisibility(View.VISIBLE);
					}
					
					viewCacheItem = new NewsItemView(view);
					String title = appInfo.getTitle();
					if (!Commond.isNullOrBlank(title)) {
						viewCacheItem.getTextViewTitle().setText(title);
						
						//已访问过的标题置灰
						String hasvisit = Commond.getCacheStr(context, "hasvisit");
						// Visited keys are tid, underscore, id, then a bar, so tid 3 and id 17
						// turn grey when the cache contains "3_17|"; the bar keeps "3_170|" from
						// matching.
						if(position != 0 && !Commond.isNullOrBlank(hasvisit)){
							if(hasvisit.contains(appInfo.getTid() + "_" + appInfo.getId() + "|"))
								viewCacheItem.getTextViewTitle().setTextColor(Color.parseColor("#828384"));
						}
					}
					
					//去掉第一条数据的时间显示
					if(position != 0){
						SimpleDateFormat format = new SimpleDateFormat("MM-dd");
						viewCacheItem.getTextViewTime().setText(format.format(appInfo.getTime()));
					}
					
					//字数和图片相关联
					String content = appInfo.getContent();						
					if (!Commond.isNullOrBlank(content)) {
						// A 30-character summary with a picture shows its first 28 characters plus
						// "...", while without a picture it fits under 48 and is shown whole.
						if (!Commond.isNullOrBlank(appInfo.getPicurl())) {//图片存在
							if (content.length() > 28)
								content = content.substring(0, 28) + "...";							
						}else{
							if (content.length() > 48)
								content = content.substring(0, 48) + "...";								
						}
						viewCacheItem.getTextViewContent().setText(content);
					}
					// The live layout has no picture view, so only ordinary rows load one.
					Commond.showPic(context, viewCacheItem.getImageView(),
							String.valueOf(appInfo.getTid()), appInfo.getPicurl()); 
				}
			}				
			view.setTag(appInfo);

		} catch (Exception ex) {
		    LogAuto.error(TAG, "ex:"+ex);
		}
		return view;
	}
}
