/*
 * Shows each vehicle as a base_list_item_nopic row titled with the vehicle name, with the item
 * kept as the row's tag.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.PriceVehiclePage;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseItemView;

import java.util.List;

public class PriceVehicleItemAdapter extends ArrayAdapter<PriceVehiclePage.PriceVehicleItem> {

	private static final String TAG = "PriceMainBrandItemAdapter";

	private LayoutInflater factory;
	private Context context;
	
	private PriceVehiclePage.PriceVehicleItem appInfo;
	private BaseItemView viewCacheItem;	
	
	public PriceVehicleItemAdapter(Context context, List<PriceVehiclePage.PriceVehicleItem> appList){
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call.
		View view = factory.inflate(R.layout.base_list_item_nopic, null);	
		try {
				appInfo = getItem(position);
				
				// A null item leaves the row untitled and untagged; any exception below is logged
				// and the row is still returned.
				if (appInfo != null) {
					viewCacheItem = new BaseItemView(view);
					viewCacheItem.getTextViewBaseItemTitle().setText(appInfo.getVehicleName());			
					view.setTag(appInfo);	
				}
			} catch (Exception ex) {
			    LogAuto.error(TAG, "ex:"+ex);
			}				
			return view;
		}
	
}
