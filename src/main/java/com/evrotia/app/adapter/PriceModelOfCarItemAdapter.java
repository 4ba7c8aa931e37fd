/*
 * Shows each car model as a base_list_item_nopic row titled with the model name. The item is
 * stored as the row's tag, which PriceModelOfCarGroupAdapter's click handler reads back to build
 * the selection result.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.PriceModelOfCarPage;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseItemView;

import java.util.List;

public class PriceModelOfCarItemAdapter extends ArrayAdapter<PriceModelOfCarPage.PriceModelOfCarList.PriceModelOfCarItem> {
	
	private static final String TAG = "PriceMainBrandItemAdapter";

	private LayoutInflater factory;
	private Context context;
	
	private PriceModelOfCarPage.PriceModelOfCarList.PriceModelOfCarItem appInfo;
	private BaseItemView viewCacheItem;
	
	public PriceModelOfCarItemAdapter(Context context, List<PriceModelOfCarPage.PriceModelOfCarList.PriceModelOfCarItem> appList){
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);		
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
			View view = factory.inflate(R.layout.base_list_item_nopic, null);
			try {
				appInfo = getItem(position);
			
				// A null model leaves the row untitled and untagged, so a tap on it selects
				// nothing.
				if (appInfo != null) {
					viewCacheItem = new BaseItemView(view);
					viewCacheItem.getTextViewBaseItemTitle().setText(appInfo.getModelOfCarName());
					view.setTag(appInfo);	
				}
			} catch (Exception ex) {
			    LogAuto.error(TAG, "ex:"+ex);
			}		
			return view;
		} 
	

}
