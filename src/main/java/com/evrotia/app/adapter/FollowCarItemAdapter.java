/*
 * Binds car items into follow_search_car_item rows. Each call inflates a new row, wraps it in a
 * CarItemView, sets the car name, and passes the car id, as a string, and the car image URL to
 * Commond.showPic. The item is stored as the row's tag so click handlers can read it back.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.CarItemPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.CarItemView;

import java.util.List;

public class FollowCarItemAdapter extends ArrayAdapter<CarItemPage.CarItem>
{
	private static final String TAG = "FollowCarItemAdapter";
	private Context context;
	private LayoutInflater factory;
	private CarItemPage.CarItem appInfo;
	private CarItemView viewCacheItem;

	public FollowCarItemAdapter(Context context, List<CarItemPage.CarItem> appList)
	{
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = factory.inflate(
				R.layout.follow_search_car_item, null);
		try
		{
			appInfo = getItem(position);
			if (appInfo != null)
			{
				viewCacheItem = new CarItemView(view);

				viewCacheItem.getTextViewCarName().setText(
						appInfo.getCarName());

				view.setTag(appInfo);
				
				Commond.showPic(context, viewCacheItem.getImageViewCarImage(), String.valueOf(appInfo.getCarId()), appInfo.getCarImage());			
			}
		}
		catch (Exception e)
		{
			// Binding errors are logged, and the row is returned filled as far as binding got.
			LogAuto.error(TAG, "ex:" + e);
		}
		return view;
	}
}
