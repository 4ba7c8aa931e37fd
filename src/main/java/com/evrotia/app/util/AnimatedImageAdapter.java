/*
 * Adapter that shows one centered text cell for each entry of an Integer array, and
 * TextView.setText treats each entry as a string resource id. Cell size depends on screen width
 * and the activity code. The first cell is drawn white and the rest black, unless the
 * four-argument constructor was given true.
 */
package com.evrotia.app.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class AnimatedImageAdapter extends BaseAdapter {
	public static final String TAG = "AnimatedImageAdapter";
	private int activitySt=1;
	private boolean fromActivityContent;
	
	
	public AnimatedImageAdapter(Context c, Integer[] mThumbIds,int activity) {
		mContext = c;
		mThumbIds1 = mThumbIds;
		activitySt=activity;
	}
	public AnimatedImageAdapter(Context c, Integer[] mThumbIds,int activity,boolean fromActivity) {
		mContext = c;
		mThumbIds1 = mThumbIds;
		activitySt=activity;
		fromActivityContent=fromActivity;
	}

	public int getCount() {
		return mThumbIds1.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView imageView;
		if (convertView == null) {
			imageView = new TextView(mContext);
			// Widths of 321 to 479 pixels, and activity codes other than 1 or 5, set no layout
			// params here. Example: width 480 with code 5 gives a 100 by 55 cell.
			if(Commond.Screen_Width>=480)
			{
				if(activitySt==1)
				imageView.setLayoutParams(new AbsListView.LayoutParams(80, 55));
				else if(activitySt==5)
					imageView.setLayoutParams(new AbsListView.LayoutParams(100, 55));
			}
			else if(Commond.Screen_Width<=320)
			{
				if(activitySt==1)
					imageView.setLayoutParams(new AbsListView.LayoutParams(55, 40));
				else if(activitySt==5)
					imageView.setLayoutParams(new AbsListView.LayoutParams(75, 40));
			}
			imageView.setTextSize(16f);
			
			imageView.setGravity(Gravity.CENTER);
			
			// Color is set only when a view is created, so a recycled view keeps the color of the
			// position it was made for.
			if(position==0&&!fromActivityContent)
				imageView.setTextColor(Color.WHITE);
			else
				imageView.setTextColor(Color.BLACK);
			LogAuto.log(TAG, "position:" + position);
		} else {
			imageView = (TextView) convertView;
		}
		imageView.setText(mThumbIds1[position]);
		return imageView;
	}

	private Context mContext;

	private Integer[] mThumbIds1;
}
