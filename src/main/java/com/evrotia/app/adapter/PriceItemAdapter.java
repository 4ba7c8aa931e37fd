/*
 * Shows each PriceItem as a base_list_item row titled with its description, with the item kept as
 * the row's tag.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.PriceItem;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseItemView;

import java.util.List;

public class PriceItemAdapter extends ArrayAdapter<PriceItem> {
	private static final String TAG = "PriceListViewItemAdapter";

	private LayoutInflater factory;
	private Context context;

	private PriceItem appInfo;
	private BaseItemView viewCacheItem;

	public PriceItemAdapter(Context context, List<PriceItem> appList) {
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call. A null item or any thrown exception leaves the
		// row untitled, and the exception is logged.
		View view = factory.inflate(R.layout.base_list_item, null);
		try {
			appInfo = getItem(position);
			if (appInfo != null) {
				view.setTag(appInfo);
				viewCacheItem = new BaseItemView(view);
				viewCacheItem.getTextViewBaseItemTitle().setText(
						appInfo.getDescription());
			}
		} catch (Exception ex) {
			LogAuto.error(TAG, "ex:" + ex);
		}
		return view;
	}

}
