/*
 * Shows each main brand of a group as a base_list_item_nopic row titled with the brand name. The
 * item is stored as the row's tag, which the group adapter's click handler reads.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.PriceMainBrandGroup;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseItemView;

import java.util.List;

public class PriceMainBrandItemAdapter extends
		ArrayAdapter<PriceMainBrandGroup.PriceMainBrandItem> {
	private static final String TAG = "PriceMainBrandItemAdapter";

	private LayoutInflater factory;
	private Context context;

	private PriceMainBrandGroup.PriceMainBrandItem appInfo;
	private BaseItemView viewCacheItem;

	public PriceMainBrandItemAdapter(
			Context context,
			List<PriceMainBrandGroup.PriceMainBrandItem> appList) {
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = factory.inflate(R.layout.base_list_item_nopic, null);
		try {
			appInfo = getItem(position);
			// The tag is set only for a non-null item, so a null entry yields a row the group
			// click handler ignores.
			if (appInfo != null) {
				viewCacheItem = new BaseItemView(view);
				viewCacheItem.getTextViewBaseItemTitle().setText(
						appInfo.getMainBrandName());
				view.setTag(appInfo);
			}
		} catch (Exception ex) {
			LogAuto.error(TAG, "ex:" + ex);
		}
		return view;
	}
}
