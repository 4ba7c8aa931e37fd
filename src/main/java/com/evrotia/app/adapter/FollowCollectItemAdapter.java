/*
 * Shows the name of each FocusItem in a base_list_item row through BaseItemView, and stores the
 * item as the row's tag. A new row is inflated on every call. Errors are logged under the tag
 * "RelatedNewsAdapter", so this adapter's log lines appear under that name.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.FocusItem;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseItemView;

import java.util.List;

public class FollowCollectItemAdapter extends ArrayAdapter<FocusItem> {
	private static final String TAG = "RelatedNewsAdapter";
	private Context context;
	private LayoutInflater factory;
	private FocusItem appInfo;
	private BaseItemView viewCacheItem;

	public FollowCollectItemAdapter(Context context, List<FocusItem> appList) {
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = factory.inflate(R.layout.base_list_item,
				null);
		try {
			appInfo = getItem(position);
			if (appInfo != null) {
				// The tag is set before the title is bound, so the row carries its item even if
				// BaseItemView throws.
				view.setTag(appInfo);
				viewCacheItem = new BaseItemView(view);
				viewCacheItem.getTextViewBaseItemTitle()
						.setText(appInfo.getName());
			}
		} catch (Exception e) {
			LogAuto.error(TAG, "ex:" + e);
		}
		return view;
	}
}
