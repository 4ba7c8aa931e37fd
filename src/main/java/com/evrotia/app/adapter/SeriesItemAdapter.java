/*
 * Fills an autolib_series_item row for each series with its name, car count, price and picture.
 * The series is stored as the row's tag, which SeriesGroupItemAdapter's click handler reads to get
 * the series id.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.SeriesGroupPage.SeriesGroup.SeriesItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.SeriesItemView;

import java.util.List;

public class SeriesItemAdapter extends ArrayAdapter<SeriesItem>{
	// 日志标记
	private static final String TAG = "SeriesItemAdapter";
	// 上下文环境
	private Context context;
	// 实体对象
	private SeriesItem appInfo;
	// 缓存View
	private SeriesItemView viewCacheItem;
	// 将一个xml实例化成一个view
	private LayoutInflater factory;

	public SeriesItemAdapter(Context context, List<SeriesItem> appList) {
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		//静态布局
		convertView = factory.inflate(R.layout.autolib_series_item, null);	
		try {
			appInfo = (SeriesItem) getItem(position); // 得到列表对象	
			if(appInfo != null) // 如果没有数据，则不初始化	
			{
				viewCacheItem = new SeriesItemView(convertView);
				TextView txtSeriesName = viewCacheItem.getTextViewSeriesName();
				txtSeriesName.setText(appInfo.getSeriesName());
				
				TextView txtSeriesCarCount = viewCacheItem.getTextViewSeriesCarCount();
				// The count is turned into a String, since TextView.setText(int) would treat a
				// bare int as a string resource id.
				txtSeriesCarCount.setText(Integer.toString(appInfo.getSeriesCarCount()));
				
				TextView txtSeriesPrice = viewCacheItem.getTextViewSeriesPrice();
				txtSeriesPrice.setText(appInfo.getSeriesPrice());
				
				// The tag is set before the picture call, so the row keeps its item even if
				// showPic throws.
				convertView.setTag(appInfo);
				
				//显示车系图片
				ImageView imgSeriesPic = viewCacheItem.getTextViewSeriesImage();
				// The series id, as text, is passed as the picture's key together with the image
				// address.
				Commond.showPic(context, imgSeriesPic, String.valueOf(appInfo.getSeriesId()), appInfo.getSeriesImage());
			}
		}
		catch (Exception ex) {
			// Logged only; the row is returned with whatever fields were already set.
			LogAuto.error(TAG, "ex:"+ex);
		}
		return convertView;
	}
}
