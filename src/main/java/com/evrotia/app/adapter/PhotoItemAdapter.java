/*
 * Fills each photo_item row with a gallery item's short title and its picture, the picture keyed
 * by the item's news id.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.PhotoPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.PhotoItemView;

import java.util.List;

public class PhotoItemAdapter extends ArrayAdapter<PhotoPage.PhotoItem> {

	private static final String TAG = "PhotoItemAdapter";

	private Context context;
	private LayoutInflater factory;

	private PhotoPage.PhotoItem appInfo;
	private PhotoItemView viewCacheItem;

	public PhotoItemAdapter(Context context, List<PhotoPage.PhotoItem> appList) {
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = factory.inflate(R.layout.photo_item, null);
		try {
			appInfo = getItem(position);

			if (appInfo != null) {
				// The tag is set before any text work, so a row keeps its item even if a later
				// step throws.
				view.setTag(appInfo);
				String s = appInfo.getShortTitle();
				// 图库内建截取字符串
				if (s.length() > 9) {
					s = appInfo.getShortTitle().substring(0, 9);
				}
				viewCacheItem = new PhotoItemView(view);
				viewCacheItem.getTextViewPhoto().setText(s);
				Commond.showPic(context,
						viewCacheItem.getImageViewPhoto(),
						String.valueOf(appInfo.getNewsId()),
						appInfo.getImagePath());
			}
		} catch (Exception ex) {
			LogAuto.error(TAG, "ex:" + ex);
		}
		return view;
	}
}
