/*
 * Shows the level name of each LevelItem in a base_list_item row through BaseItemView, and stores
 * the item as the row's tag. A fresh row is inflated on each getView call.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.LevelItem;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.BaseItemView;

import java.util.List;

public class LevelItemAdapter extends ArrayAdapter<LevelItem>
{
	private static final String TAG = "LevelItemAdapter";
	private Context context;
	private LayoutInflater factory;
	private LevelItem appInfo;
	private BaseItemView viewCacheItem;
	
	public LevelItemAdapter(Context context, List<LevelItem> appList)
	{
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = factory.inflate(R.layout.base_list_item,
				null);
		try
		{
			appInfo = getItem(position);
			if (appInfo != null)
			{
				viewCacheItem = new BaseItemView(view);
				viewCacheItem.getTextViewBaseItemTitle().setText(
						appInfo.getLevelName());

				// The tag is set after the text, so if binding throws, the returned row has no tag
				// and getTag on it yields null.
				view.setTag(appInfo);
			}
		}
		catch (Exception e)
		{
			LogAuto.error(TAG, "ex:" + e);
		}
		return view;
	}
}
