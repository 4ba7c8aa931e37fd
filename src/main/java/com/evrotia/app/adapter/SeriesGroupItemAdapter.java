/*
 * Renders each factory group as a base_list_group row: the factory name plus a nested ListView of
 * its series, filled by SeriesItemAdapter. Tapping a series row whose tag is a SeriesItem starts
 * ActivityContentAutolib with the series id under "sid" and "pageSt" set to 20. The Activity
 * context is kept because the click handler starts activities from it.
 */
package com.evrotia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.auto.ActivityContentAutolib;
import com.evrotia.app.auto.R;
import com.evrotia.app.entity.SeriesGroupPage.SeriesGroup;
import com.evrotia.app.entity.SeriesGroupPage.SeriesGroup.SeriesItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseGroupItemView;

import java.util.List;

public class SeriesGroupItemAdapter extends ArrayAdapter<SeriesGroup>{
	// 日志标记
	private static final String TAG = "SeriesGroupListViewItemAdapter";
	// 上下文环境
	private Activity context;
	// 实体对象
	private SeriesGroup appInfo;
	// 缓存View
	private BaseGroupItemView viewCacheItem;
	// 将一个xml实例化成一个view
	private LayoutInflater factory;

	public SeriesGroupItemAdapter(Activity context, List<SeriesGroup> appList) {
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		//静态布局
		convertView = factory.inflate(R.layout.base_list_group, null);	
		try {
			appInfo = (SeriesGroup) getItem(position); // 得到列表对象	
			if(appInfo != null) // 如果没有数据，则不初始化	
			{
				viewCacheItem = new BaseGroupItemView(convertView);
				TextView txtBaseGroupName = viewCacheItem.getTextViewBaseGroupName();
				txtBaseGroupName.setText(appInfo.getFactoryName());
				convertView.setTag(appInfo);
				//填充车系列表
            	ListView listItem = viewCacheItem.getListViewBaseGroupItem();
            	// A new SeriesItemAdapter is built for each group row from that group's own series
            	// list.
            	SeriesItemAdapter seriesItemAdapter = new SeriesItemAdapter(this.context, appInfo.getSeriesItems());
        		listItem.setAdapter(seriesItemAdapter);
        		listItem.setClickable(true);  
        		listItem.setLongClickable(true);
        		// Runs after setAdapter, since the nested list only has rows to base its height on
        		// once an adapter is set.
        		Commond.setListViewHeightBasedOnChildren(listItem);
        		listItem.setOnItemClickListener(new OnItemClickListener(){
        			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        				// SeriesItemAdapter tags each bound row with its SeriesItem, so rows whose
        				// item was null are ignored here.
        				if (view.getTag() instanceof SeriesItem) {
        					Bundle bundle = new Bundle();
        					bundle.putInt("sid", ((SeriesItem) view.getTag()).getSeriesId());
        					// pageSt is always 20 when launched from this list.
        					bundle.putInt("pageSt", 20);
        					Intent intent = new Intent();
        					intent.setClass(context, ActivityContentAutolib.class);
        					intent.putExtras(bundle);
        					context.startActivity(intent);
        				}
        			}
        		});
			}
		}
		catch (Exception ex) {
			// On error, the row may lack its series list or click handler but is still returned.
			LogAuto.error(TAG, "ex:"+ex);
		}
		return convertView;
	}
}
