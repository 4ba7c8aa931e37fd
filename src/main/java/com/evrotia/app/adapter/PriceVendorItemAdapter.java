/*
 * Fills each drive_vendor_item row with a vendor's name, address and booking phone through a
 * PriceVendorItemView holder, with the item kept as the row's tag.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.PriceVendorPage;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.PriceVendorItemView;

import java.util.List;

public class PriceVendorItemAdapter extends ArrayAdapter<PriceVendorPage.PriceVendorItem> {

	private static final String TAG = "PriceVendorItemAdapter";

	private LayoutInflater factory;
	private Context context;
	
	private PriceVendorPage.PriceVendorItem appInfo;
	private PriceVendorItemView viewCacheItem;
	
	public PriceVendorItemAdapter(Context context, List<PriceVendorPage.PriceVendorItem> appList){
		
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
			View view = factory.inflate(R.layout.drive_vendor_item, null);
			try {
			appInfo = getItem(position);
			
			if (appInfo != null) {
				viewCacheItem = new PriceVendorItemView(view);
				viewCacheItem.getTextViewVendorName().setText(appInfo.getVendorName());
				// The address and phone get fixed label prefixes; by string concatenation a null
				// value shows as the label followed by "null".
				viewCacheItem.getTextViewVendorAddress().setText("地址:"+appInfo.getVendorAddress());
				viewCacheItem.getTextViewVendorBookPhone().setText("预约电话:"+appInfo.getVendorBookPhone());				
				// The tag is set last, so a failure in any text step leaves the row untagged.
				view.setTag(appInfo);	
			}
			
			} catch (Exception ex) {
			    // Errors are logged and the row is returned as filled so far.
			    LogAuto.error(TAG, "ex:"+ex);
			}			
			return view;
		}

}
