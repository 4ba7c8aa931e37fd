/*
 * Lists live events in live_list_item rows. Each row shows the LiveItem's time twice, as month/day
 * and as 24-hour hour:minute, next to its name, and stores the item as the row's tag.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.LiveItem;
import com.evrotia.app.util.LogAuto;

import java.text.SimpleDateFormat;
import java.util.List;

public class LiveItemAdapter extends ArrayAdapter<LiveItem>
{
	private static final String TAG = "LiveItemAdapter";
	private Context context;
	private LayoutInflater factory;
	private LiveItem appInfo;

	public LiveItemAdapter(Context context, List<LiveItem> appList)
	{
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = factory.inflate(R.layout.live_list_item,
				null);
		try
		{
			appInfo = getItem(position);
			if (appInfo != null)
			{
				view.setTag(appInfo);

				TextView txtDay = (TextView) view.findViewById(R.id.txtDay);
				// Both formats use the device's default time zone; for example, 5 March at 14:07
				// shows as "03/05" in txtDay and "14:07" in txtHour.
				txtDay.setText(new SimpleDateFormat("MM/dd").format(appInfo
						.getTime()));

				TextView txtHour = (TextView) view.findViewById(R.id.txtHour);
				txtHour.setText(new SimpleDateFormat("HH:mm").format(appInfo
						.getTime()));

				TextView txtName = (TextView) view.findViewById(R.id.txtName);
				txtName.setText(appInfo.getName());
			}
		} catch (Exception e)
		{
			// A time value that SimpleDateFormat cannot format throws here, and the row is
			// returned with only the fields set before that point.
			LogAuto.error(TAG, "ex:" + e);
		}
		return view;
	}
}
