/*
 * Turns each related-news entry into a base_list_item row that shows the entry's title. The entry
 * is stored as the row's tag once binding succeeds.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.NewsContentItem;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseItemView;

import java.util.List;

public class RelatedNewsItemAdapter extends ArrayAdapter<NewsContentItem.RelatedNewsItem>{
	// 日志标记
	private static final String TAG = "RelatedNewsItemAdapter";
	// 上下文环境
	private Context context;
	// 实体对象
	private NewsContentItem.RelatedNewsItem appInfo;
	// 缓存View
	private BaseItemView viewCacheItem;
	// 将一个xml实例化成一个view
	private LayoutInflater factory;

	public RelatedNewsItemAdapter(Context context, List<NewsContentItem.RelatedNewsItem> appList) {
		// A layout id of 0 is fine, since getView always inflates its own row.
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		//静态布局
		convertView = factory.inflate(R.layout.base_list_item, null);	
		try {
			appInfo = (NewsContentItem.RelatedNewsItem) getItem(position); // 得到列表对象
			if(appInfo != null) // 如果没有数据，则不初始化	
			{
				viewCacheItem = new BaseItemView(convertView);
				TextView txtBaseItemTitle = viewCacheItem.getTextViewBaseItemTitle();
				txtBaseItemTitle.setText(appInfo.getTitle());				
				// The tag is set only after the title, so a row whose title could not be set
				// carries no tag.
				convertView.setTag(appInfo);
			}
		}
		catch (Exception ex) {
			// The exception is logged and the bare inflated row is returned.
			LogAuto.error(TAG, "ex:"+ex);
		}
		return convertView;
	}
}
