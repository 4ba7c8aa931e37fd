/*
 * Renders search results, given as maps with "Id" and "Title" entries, into drive_search_item rows
 * that show the id and the title. The title colour depends on the sign of the id. Whether the
 * picture in rows 1 and 2 is shown depends on the ids held in rows 0 and 1.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.util.LogAuto;

import java.util.HashMap;
import java.util.List;

public class DriveSearchItemAdapter extends ArrayAdapter<HashMap<String,Object>>
{
	private static final String TAG = "DriveSearchListViewItemAdapter";
	private Context context;
	private LayoutInflater factory;
	private HashMap<String, Object> appInfo;

	public DriveSearchItemAdapter(Context context,
			List<HashMap<String, Object>> appList)
	{
		super(context, 0, appList);
		this.context = context;

		factory = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = factory.inflate(R.layout.drive_search_item,
				null);
		try
		{
			appInfo = getItem(position);
			if (appInfo != null)
			{
				view.setTag(appInfo);

				TextView txtSearchItemId = (TextView) view
						.findViewById(R.id.txtSearchItemId);
				// A missing "Id" or "Title" entry makes toString throw a NullPointerException,
				// which the catch below logs.
				txtSearchItemId.setText(appInfo.get("Id").toString());

				TextView txtSearchItemTitle = (TextView) view
						.findViewById(R.id.txtSearchItemTitle);
				txtSearchItemTitle.setText(appInfo.get("Title").toString());

				ImageView imgSearchItemPic = (ImageView) view
						.findViewById(R.id.imgSearchItemPic);
				
				// A non-numeric id makes Integer.valueOf throw here, so the colour and picture
				// rules below are skipped for that row.
				int id = Integer.valueOf(appInfo.get("Id").toString());
				
				// Reads the ids of rows 0 and 1 on every call; row 1 is read only when the list
				// has a second row.
				int bid = Integer.valueOf(getItem(0).get("Id").toString());
				int sid = getCount() > 1 ? Integer.valueOf(getItem(1).get("Id").toString()) : 0;
				
				// An id above 0 uses text_dark; an id of 0 or less uses text_light.
				txtSearchItemTitle.setTextColor(context.getResources().getColor(id>0?R.color.text_dark:R.color.text_light));
				// For example, if row 0 has id 0, row 1 hides its picture; row 2 hides its picture
				// when either row 0 or row 1 has an id of 0 or less.
				if(position==1&&bid<=0)
					imgSearchItemPic.setVisibility(View.INVISIBLE);
				
				if(position==2&&(bid<=0||sid<=0))
					imgSearchItemPic.setVisibility(View.INVISIBLE);				
			}
		}
		catch (Exception e)
		{
			LogAuto.error(TAG, "ex:" + e);
		}
		return view;
	}
}
