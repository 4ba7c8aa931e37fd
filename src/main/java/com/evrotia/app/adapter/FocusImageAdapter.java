/*
 * Feeds focus images into focus_image_item views. Each item has a title, a picture URL, a news id
 * and an optional ad URL, and views are reused through a ViewHolder kept in the view's tag.
 * getView first decodes a cached .jpg from Commond.SdCardTempDir; if there is none, it shows
 * pic_default and hands the ImageView to ViewFlowAsyncImageLoader with a "position|url" tag.
 * Tapping an image opens the ad URL in a browser with the screen size appended, or, when there is
 * no ad, starts ActivityContentComment for the news id. getItem and getItemId both return the
 * position rather than the item.
 */
package com.evrotia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.auto.ActivityContentComment;
import com.evrotia.app.auto.R;
import com.evrotia.app.entity.NewsItemPage;
import com.evrotia.app.util.BitmapFactoryUtil;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.util.ViewFlowAsyncImageLoader;

import java.io.File;
import java.util.ArrayList;

public class FocusImageAdapter extends BaseAdapter
{

	private static final String TAG = "FocusImageAdapter";
	private Context mContext;
	private ArrayList<NewsItemPage.NewsItem.FocusImageItem> listInfos;
	private LayoutInflater mInflater;
	private NewsItemPage.NewsItem.FocusImageItem appInfo;
	private Bitmap bitmap;
	private ViewFlowAsyncImageLoader asyncImageLoader;

	public FocusImageAdapter(Context context,
			ArrayList<NewsItemPage.NewsItem.FocusImageItem> listInfos)
	{
		LogAuto.error(TAG, "initWindow()  FocusImageAdapter");
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new ViewFlowAsyncImageLoader(mContext);

		this.listInfos = listInfos;
	}

	@Override
	public int getCount()
	{

		return listInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		LogAuto.error(TAG, "getItem()");
		// Returns the position as an Integer; code that needs the actual item must read it from
		// listInfos.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		LogAuto.error(TAG, "getItemId()");
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LogAuto.error(TAG, "getView() listInfos.size():" + listInfos.size()
				+ " position:" + position);

		ArrayList<NewsItemPage.NewsItem.FocusImageItem> listInfos = this.listInfos;
		try
		{
			if (listInfos == null)
				return null;

			ViewHolder holder = null;
			// Only a newly inflated view does the findViewById lookups; a recycled view reads its
			// holder back from the tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.focus_image_item,
						null);

				holder.title = (TextView) convertView
						.findViewById(R.id.itemtitle);

				holder.image = (ImageView) convertView
						.findViewById(R.id.itempic);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// The appInfo field is overwritten on each call, so the listener below captures the
			// item's values in final locals and each image keeps its own.
			appInfo = this.listInfos.get(position);

			final int tid = appInfo.tid;
			final int newsID = appInfo.id;
			final String Adurl = appInfo.ad;

			// A new listener is attached on each bind, replacing the one left from the view's
			// previous position.
			holder.image.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!Commond.isNullOrBlank(Adurl))
					{
						// The width is appended directly after the ad URL and the height follows
						// as "&h=", so the ad URL has to end where the width value belongs; for
						// example, "x?w=" on a 720×1280 screen becomes "x?w=720&h=1280".
						Commond.goToBrowser(
								mContext,
								Uri.parse(Adurl + Commond.GetW(mContext) + "&h="
										+ Commond.GetH(mContext)));
					}
					else
					{
						Bundle bundle = new Bundle();

						bundle.putInt("nid", newsID);
						// frid and pageSt are always sent as 0; only nid varies, carrying this
						// image's news id.
						bundle.putInt("frid", 0);

						bundle.putInt("pageSt", 0);

						Intent intent = new Intent();
						intent.setClass(mContext,
								ActivityContentComment.class);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
					LogAuto.error(TAG, "focusImageClick position:" + position);
					
					
					LogAuto.error(TAG, "focusImageClick position:" + position);
				}
			});

			String title = appInfo.title;
			if (!Commond.isNullOrBlank(title))
			{
				holder.title.setText(title);
			}
			String picurl = appInfo.picurl;
			if (!Commond.isNullOrBlank(picurl))
			{
				LogAuto.error(TAG, "picurl:" + picurl);
				// The cached file name comes from the URL and position and is looked for as a .jpg
				// in the app's temp folder (Commond.SdCardTempDir), where the async loader saves it.
				String picname = Commond.GetPicname(picurl, position);
				String dir = Commond.SdCardTempDir;

				File filedir = new File(dir);
				File file = new File(dir + picname + ".jpg");

				// The disk path is used only when both the folder and the file exist; otherwise
				// the picture is downloaded.
				if (filedir.exists() && file.exists())
				{
					try
					{
						bitmap = BitmapFactoryUtil.decodeFile(dir + picname
								+ ".jpg");
						if (bitmap != null)
						{
							holder.image
									.setImageDrawable(new BitmapDrawable(bitmap));
						}
					}
					catch (OutOfMemoryError e)
					{
						e.printStackTrace();
						if (!(bitmap == null || bitmap.isRecycled()))
						{
							bitmap = null;
						}
						System.gc();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					LogAuto.error(TAG, "ViewFlowAdapter() 从sdcard中加载图片  position:"
							+ position);
				}
				else
				{

					holder.image.setImageResource(R.drawable.pic_default);

					// loadDrawable is given only the ImageView, so this tag, for example "2|"
					// followed by the URL, carries the position and the URL together.
					holder.image.setTag(position + "|" + picurl);
					asyncImageLoader.loadDrawable(holder.image);
				}
			}

		}
		catch (Exception e)
		{
			LogAuto.error(TAG, "ex1:" + e.toString());
		}

		// This is null only when listInfos is null; otherwise it is the bound view, even if
		// binding failed partway.
		return convertView;
	}

	public final class ViewHolder
	{
		public TextView title;
		public ImageView image;
	}

}
