/*
 * Shows each series photo as a photo_item row with its title and thumbnail, and stores the photo
 * as the row's tag. One part of the layout, the one returned by getLayoutPhoto, is hidden in every
 * row.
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
import com.evrotia.app.entity.SeriesPhotoPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.PhotoItemView;

import java.util.List;

public class SeriesPhotoItemAdapter extends ArrayAdapter<SeriesPhotoPage.SeriesPhotoItem>{
	// 日志标记
	private static final String TAG = "PhotoItemAdapter";
	// 上下文环境
	private Context context;
	// 实体对象
	private SeriesPhotoPage.SeriesPhotoItem appInfo;
	// 缓存View
	private PhotoItemView viewCacheItem;
	// 将一个xml实例化成一个view
	private LayoutInflater factory;

	public SeriesPhotoItemAdapter(Context context, List<SeriesPhotoPage.SeriesPhotoItem> appList) {
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		//按新方式布局
		convertView = factory.inflate(R.layout.photo_item, null);	
		try {
			appInfo = (SeriesPhotoPage.SeriesPhotoItem) getItem(position); // 得到列表对象		
			if(appInfo != null) // 如果没有数据，则不初始化	
			{
				// The tag goes on first, so the row carries its photo even if a later step throws.
				convertView.setTag(appInfo);
				viewCacheItem = new PhotoItemView(convertView);
				// GONE rather than INVISIBLE, so the hidden part takes no space in the row.
				viewCacheItem.getLayoutPhoto().setVisibility(View.GONE);
				TextView txtPhotoTitle = viewCacheItem.getTextViewPhoto();
				txtPhotoTitle.setText(appInfo.getTitle());
				ImageView imgPhotoPic = viewCacheItem.getImageViewPhoto();
				// The list position, not a photo id, is passed as the picture's key.
				Commond.showPic(context, imgPhotoPic, String.valueOf(position), appInfo.getThumbnail());
			}
		}
		catch (Exception ex) {
			// The partly filled row is still returned.
			LogAuto.error(TAG, "ex:"+ex);
		}
		return convertView;
	}
}
