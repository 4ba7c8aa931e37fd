/*
 * Lists series related to an item, each row showing a picture, a name and a follow button. The
 * followed-series list is read once in the constructor through Commond.getFocus(context, 1). A
 * row's button is marked followed when its series id appears in that list. A tap adds or removes
 * the follow depending on the button's current text, updates the button only when the Commond call
 * returns true, and shows a message either way.
 */
package com.evrotia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.FocusItem;
import com.evrotia.app.entity.SeriesRelatedItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class SeriesRelatedItemAdapter extends ArrayAdapter<SeriesRelatedItem>{
	// 日志标记
	private static final String TAG = "SeriesRelatedItemAdapter";
	// 上下文环境
	private Activity context;
	// 实体对象
	private SeriesRelatedItem appInfo;
	// 将一个xml实例化成一个view
	private LayoutInflater factory;	
	// 关注列表
	private List<FocusItem> focusSeriesItems;

	public SeriesRelatedItemAdapter(Activity context, List<SeriesRelatedItem> appList) {
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);	
		// Read once here; the click handler below changes only the button, not this list.
		this.focusSeriesItems = Commond.getFocus(context, 1);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		//按新方式布局
		convertView = factory.inflate(R.layout.news_seriesrelated_item, null);	
		try {
			appInfo = (SeriesRelatedItem) getItem(position); // 得到列表对象		
			if(appInfo != null) // 如果没有数据，则不初始化	
			{
				convertView.setTag(appInfo);
				//填充车系图片
				ImageView imgFocusSeriesPhoto = (ImageView) convertView.findViewById(R.id.imgFocusSeriesPhoto);
				Commond.showPic(context, imgFocusSeriesPhoto, String.valueOf(appInfo.getSeriesID()), appInfo.getSeriesImage());
				//填充车系名称
				TextView txtFocusSeriesPhoto = (TextView) convertView.findViewById(R.id.txtFocusSeriesPhoto);
				txtFocusSeriesPhoto.setText(appInfo.getSeriesName());
				//填充关注
            	final Button btnFocusSeries = (Button) convertView.findViewById(R.id.btnFocusSeries);
            	// The handler reads the series from the button's tag rather than the appInfo
            	// field, which each later getView call overwrites.
            	btnFocusSeries.setTag(appInfo);
            	// Rows with no match keep the layout's own text and background for the button.
            	for(FocusItem focusItem : focusSeriesItems)
        		{
        			if(focusItem.getId() == appInfo.getSeriesID())
        			{
        				// The match stops at the first hit; both the background and the "已关注"
        				// label are set so the click handler sees the followed state.
        				btnFocusSeries.setBackgroundResource(R.drawable.button_focus);
        				btnFocusSeries.setText("已关注");
        				break;
        			}
        		}        		
        		btnFocusSeries.setOnClickListener(new View.OnClickListener(){
   					public void onClick(View v) {
   						if(v.getTag() instanceof SeriesRelatedItem)
   						{
   							SeriesRelatedItem item = (SeriesRelatedItem) v.getTag();
   							// The state comes from the button text: only "关注" takes the add path,
   							// and any other text, including the layout default, takes the remove
   							// path.
   							if(btnFocusSeries.getText().toString().equals("关注"))
   							{
   								if(Commond.addFocusSeries(context, item.getSeriesID(), item.getSeriesName()))
   		   						{
   		   							// On success the button switches to the followed look; on
   		   							// failure it is left as is, so the next tap tries the same
   		   							// action again.
   		   							btnFocusSeries.setBackgroundResource(R.drawable.button_focus);
   		   							btnFocusSeries.setText("已关注");
   		   							Commond.ShowInfo(context, "关注成功");
   		   						}
   		   						else
   		   						{
   		   							Commond.ShowInfo(context, "关注失败");
   		   						}
   							}
   							else
   							{
   								if(Commond.delFocusSeries(context, item.getSeriesID(), item.getSeriesName()))
   		   						{
   		   							// This restores the "关注" text, so the next tap takes the add
   		   							// branch.
   		   							btnFocusSeries.setBackgroundResource(R.drawable.button_unfocus);
   		   							btnFocusSeries.setText("关注");
   		   							Commond.ShowInfo(context, "取消关注成功");
   		   						}
   		   						else
   		   						{
   		   							Commond.ShowInfo(context, "取消关注失败");
   		   						}
   							}
   						}
   					}
   				});        		
			}
		}
		catch (Exception ex) {
			// If this throws before the listener is attached, the row shows without a working
			// follow button.
			LogAuto.error(TAG, "ex:"+ex);
		}
		return convertView; 
	}
}
