/*
 * Shows each special item as a live_list_item row with its update date, update time and title, and
 * stores the item as the row's tag.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.SpecialPage;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseItemView;

import java.text.SimpleDateFormat;
import java.util.List;

public class SpecialItemAdapter extends ArrayAdapter<SpecialPage.SpecialItem>{
	// 日志标记
	private static final String TAG = "LevelItemAdapter";
	// 上下文环境
	private Context context;
	// 实体对象
	private SpecialPage.SpecialItem appInfo;
	// 缓存View
	private BaseItemView viewCacheItem;
	// 将一个xml实例化成一个view
	private LayoutInflater factory;

	public SpecialItemAdapter(Context context, List<SpecialPage.SpecialItem> appList) {
		// The layout id is 0 because rows are inflated directly in getView.
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		//静态布局
		convertView = factory.inflate(R.layout.live_list_item, null);	
		try {
			appInfo = (SpecialPage.SpecialItem) getItem(position); // 得到列表对象		
			if(appInfo != null) // 如果没有数据，则不初始化	
			{
				convertView.setTag(appInfo);
				TextView txtDay = (TextView) convertView.findViewById(R.id.txtDay);
				// SimpleDateFormat uses the device's default locale and time zone; for example, an
				// update at 14:05 on 3 March shows "03/03" here and "14:05" below.
				txtDay.setText(new SimpleDateFormat("MM/dd").format(appInfo.getUpdateTime()));
				TextView txtHour = (TextView) convertView.findViewById(R.id.txtHour);
				txtHour.setText(new SimpleDateFormat("HH:mm").format(appInfo.getUpdateTime()));
				TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
				txtName.setText(appInfo.getTitle());
			}
		}
		catch (Exception ex) {
			// A failure, for example a null update time in format, leaves the remaining fields
			// blank but still returns the row.
			LogAuto.error(TAG, "ex:"+ex);
		}
		return convertView;
	}
}
