/*
 * Renders news items as list rows. Each getView call inflates news_list_item, wraps it in a
 * NewsItemView, fills in the title and a shortened content snippet, and passes the picture to
 * Commond.showPic together with the item id. A title is greyed when the "hasvisit" string from
 * Commond.getCacheStr contains the item's "tid_id|" key. The appInfo and viewCacheItem fields are
 * overwritten on every call, so they only ever hold the row bound last.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evrotia.app.auto.R;
import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.task.ListViewAsyncImageLoader;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.NewsItemView;

import java.util.List;

public class DriveHotItemAdapter extends ArrayAdapter<NewsItemPage.NewsItem>
{
	private static final String TAG = "DriveHotListViewItemAdapter";
	private LayoutInflater factory;
	private NewsItemPage.NewsItem appInfo;
	private NewsItemView viewCacheItem;
	private ListViewAsyncImageLoader asyncImageLoader;
	private Bitmap bitmap;
	private Context context;
	/**
	 * Screen width, read once from Commond.GetW when the adapter is built.
	 */
	private int screenwidth = 0;

	public DriveHotItemAdapter(Context context, List<NewsItemPage.NewsItem> appList)
	{
		super(context, 0, appList);
		this.context = context;
		factory = LayoutInflater.from(context);
		asyncImageLoader = new ListViewAsyncImageLoader(context);
		screenwidth = Commond.GetW(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A fresh row is inflated on every call, so nothing from a row shown earlier carries over
		// into this one.
		View view = factory.inflate(R.layout.news_list_item,
				null);
		try
		{
			appInfo = getItem(position);
			if (appInfo != null)
			{
				viewCacheItem = new NewsItemView(view);

				// The row's tag is the item itself, so click handlers can get the item back with
				// getTag.
				view.setTag(appInfo);

				String title = appInfo.getTitle();
				if (!Commond.isNullOrBlank(title))
				{
					viewCacheItem.getTextViewTitle().setText(title);

					String hasvisit = Commond.getCacheStr(context, "hasvisit");
					if (!Commond.isNullOrBlank(hasvisit))
					{
						// The trailing "|" ends each key, so for tid 3 and id 1 the search for
						// "3_1|" does not match a stored "3_17|".
						if (hasvisit.contains(appInfo.getTid() + "_"
								+ appInfo.getId() + "|"))
						{
							viewCacheItem.getTextViewTitle().setTextColor(
									Color.parseColor("#828384"));
							viewCacheItem.getTextViewTitle().setTextColor(
									Color.parseColor("#828384"));
						}							
					}
				}
				String content = appInfo.getContent();
				if (!Commond.isNullOrBlank(content))
				{
					String picurl = appInfo.getPicurl();
					if (!Commond.isNullOrBlank(picurl))
					{
						// The snippet is 30 characters when there is a picture and 40 when there
						// is none; for example, a 50-character text with a picurl becomes its
						// first 30 characters plus "...", 33 characters in all.
						if (content.length() > 30)
						{
							content = content.substring(0, 30) + "...";
						}
					}
					else
					{
						if (content.length() > 40)
						{
							content = content.substring(0, 40) + "...";
						}
					}

					viewCacheItem.getTextViewContent().setText(content);
				}
				
				// This call sits outside the title and content checks, so the picture is requested
				// even for items with no text.
				Commond.showPic(context, viewCacheItem.getImageView(), String.valueOf(appInfo.getId()), appInfo.getPicurl());			
			}
		}
		catch (Exception e)
		{
			// Any binding error is logged and the partly filled row is still returned, so one bad
			// item does not stop the list from drawing.
			LogAuto.error(TAG, "ex:" + e);
		}
		return view;
	}
}
