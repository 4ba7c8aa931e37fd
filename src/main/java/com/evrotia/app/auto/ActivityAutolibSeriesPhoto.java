/*
 * Shows a series' photos in a grid that grows page by page. initData builds the request url from
 * the intent extras and starts SeriesPhotoListViewAsyncTask. Each finished page is appended to
 * listInfos; while the server reports rows left, the url is advanced, a load-more button is placed
 * below the grid and the next page's JSON is fetched ahead into Commond.hm. A broadcast with this
 * activity's action reloads the list, clearing it only if paging has not begun. Tapping a photo
 * opens ActivityContentComment with the tapped file and the starting url.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evrotia.app.adapter.SeriesPhotoItemAdapter;
import com.evrotia.app.controls.MyGridView;
import com.evrotia.app.dao.SeriesPhotoListDao;
import com.evrotia.app.entity.SeriesPhotoPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

public class ActivityAutolibSeriesPhoto extends BaseActivity
{
	public static final String TAG = "ActivityPhoto";

	private LinearLayout layoutBase;
	private MyGridView mygrdBase;
	private SeriesPhotoItemAdapter adapter;

	private SeriesPhotoListViewAsyncTask task;

	private MyReceiver receiver;

	private Bitmap bitmap;
	private View buttonView;
	private ScrollView scrollBase;

	private String url = "http://photos.example/Interface/ISeriesPicList.ashx?t=32";
	/**
	 * Url after pt and sid are appended, kept fixed while url moves on to later pages; it is
	 * passed on as urlToGo so the next screen starts from the first page. It stays empty when the
	 * intent has no extras.
	 */
	private String urlTemp = "";
	private int sid = 0;
	private int pt = 0;
	// 分页
	private int nextPageId;
	/**
	 * nextPageId and leftRows are written by the background task and read in onPostExecute; isPage
	 * turns true after the first page that reports rows left, and iPageSize holds the first page's
	 * item count.
	 */
	private int leftRows;
	private boolean isPage = false;
	private int iPageSize = 0;

	private List<SeriesPhotoPage.SeriesPhotoItem> listInfos = new ArrayList<SeriesPhotoPage.SeriesPhotoItem>();

	/**
	 * Swaps the host's progress bar and content only when this activity is embedded in an
	 * ActivitySubScreenBase; otherwise nothing changes.
	 */
	public void showLoading(boolean show)
	{
		if (getParent() instanceof ActivitySubScreenBase)
		{
			((ActivitySubScreenBase) getParent()).loadingProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
			((ActivitySubScreenBase) getParent()).content.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	protected void initWindow()
	{
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_gridview_scroll);
		mygrdBase = (MyGridView) findViewById(R.id.mygrdBase);
		layoutBase = (LinearLayout) findViewById(R.id.layoutBase);
		scrollBase = (ScrollView) findViewById(R.id.scrollBase);
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.ActivityAutolibSeriesPhoto");
		// Registered here and unregistered in onDestroy, so refresh broadcasts are handled only
		// while this screen exists.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void setListen()
	{
		mygrdBase.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clicks on views not tagged with a SeriesPhotoItem do nothing.
				if (view.getTag() instanceof SeriesPhotoPage.SeriesPhotoItem)
				{
					Bundle bundle = new Bundle();
					bundle.putString("file", ((SeriesPhotoPage.SeriesPhotoItem) view.getTag()).getFile());
					bundle.putString("urlToGo", urlTemp);
					bundle.putInt("jumpfrom", 1);
					bundle.putInt("pageSt", 30);

					Intent intent = new Intent(ActivityAutolibSeriesPhoto.getInstance(), ActivityContentComment.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData()
	{
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			// A non-blank urlToGo replaces the default url, and pt and sid are appended after it
			// either way; for example pt 2 and sid 15 add "&pt=2&sid=15".
			if (bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo")))
			{
				url = bundle.getString("urlToGo");
			}
			if (bundle.containsKey("pt"))
			{
				pt = bundle.getInt("pt");
				url += "&pt=" + pt;
			}
			if (bundle.containsKey("sid"))
			{
				sid = bundle.getInt("sid");
				url += "&sid=" + sid;
			}
			urlTemp = url;
		}
		scrollBase.setFillViewport(true);
		mygrdBase.setDrawSelectorOnTop(true);

		task = new SeriesPhotoListViewAsyncTask();
		task.execute("");
	}

	@Override
	protected void onDestroy()
	{
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}
		System.gc();
	}

	public class MyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("android.intent.action.ActivityAutolibSeriesPhoto"))
			{
				showLoading(true);
				// Before paging starts, the list is cleared so the reload replaces the first page;
				// once isPage is true the items are kept and the task fetches whatever page url
				// points at now.
				if (!isPage)
				{
					listInfos.clear();
				}
				task = new SeriesPhotoListViewAsyncTask();
				task.execute("");
			}
		}
	}

	private class SeriesPhotoListViewAsyncTask extends AsyncTask<String, Integer, List<SeriesPhotoPage.SeriesPhotoItem>>
	{
		@Override
		protected List<SeriesPhotoPage.SeriesPhotoItem> doInBackground(String... params)
		{
			// The prefetch run only stores the fetched JSON in Commond.hm under the next page's
			// url and returns null, which onPostExecute handles like an empty page.
			if ("nextPageId".equals(params[0]))// 预加载下一页数据
			{
				try
				{
					String json = Commond.GetHttpData(url);
					if (!Commond.isNullOrBlank(json))
					{
						Commond.hm.put(url, json);
						LogAuto.log(TAG, "nextPageId 预加载下一页数据   url:" + url + " json:" + json);
					}
				} catch (Exception ex)
				{
					LogAuto.error(TAG, "nextPageId ex:" + ex);
				}
			} else
			{
				try
				{
					SeriesPhotoPage listinfo = SeriesPhotoListDao.getInstance().getSeriesPhotoList(
									ActivityAutolibSeriesPhoto.getInstance(), url, "");
					if (listinfo != null)
					{
						// iPageSize is taken only from the first page, so onPostExecute can tell
						// the first batch, which needs a new adapter, from later ones, which only
						// notify it.
						if (!isPage)
						{
							iPageSize = listinfo.getListInfos().size();
						}
						nextPageId = listinfo.getNextPageId();// 下一页ID
						leftRows = listinfo.getLeftRows();// 剩余数
						LogAuto.log(TAG, "执行了一次异步操作  nextPageId:" + nextPageId + " leftRows:" + leftRows + " url:"
										+ url);

						return listinfo.getListInfos();
					}
				} catch (Exception ex)
				{
					LogAuto.error(TAG, "error:" + ex.toString());
				}
			}
			// A null result makes onPostExecute skip the list rendering; the no-data view still
			// shows when nothing has been loaded.
			return null;
		}

		@Override
		protected void onPostExecute(List<SeriesPhotoPage.SeriesPhotoItem> result)
		{
			try
			{
				showLoading(false);
				if (!isCancelled())
				{
					if (result != null && result.size() > 0)
					{
						listInfos.addAll(result);
						// 移除加载等待View
						layoutBase.removeView(buttonView);
						if (leftRows > 0)
						{
							// 来判断最后一页时结束标记
							isPage = true;
							// Advancing url here means both the prefetch below and the next button
							// click request the following page.
							url = Commond.makeNextPage(url, nextPageId);
							// 加载更多等待View
							buttonView = getLayoutInflater().inflate(R.layout.button, null);
							final Button button = (Button) buttonView.findViewById(R.id.roundButton);
							button.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// Disabling the button stops a second tap from starting
									// another load of the same page; the whole view is removed
									// once that page arrives.
									button.setEnabled(false);
									task = new SeriesPhotoListViewAsyncTask();
									task.execute("");
									// 显示正在加载的界面
									button.setText(getResources().getString(R.string.loading));
								}
							});

							RelativeLayout rl = (RelativeLayout) buttonView
											.findViewById(R.id.relativelayoutButton);
							BitmapDrawable bd = new BitmapDrawable(bitmap);
							bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
							bd.setDither(true);
							rl.setBackgroundDrawable(bd);
							layoutBase.addView(buttonView);

							// 预加载下一页
							task = new SeriesPhotoListViewAsyncTask();
							// This run reuses the task field, so task now refers to the prefetch
							// rather than to a page load.
							task.execute("nextPageId");
						}

						// Example: a first page of 30 items sets iPageSize to 30, so the grid gets
						// a new adapter; after the second page listInfos holds 60, above 30, so
						// the existing adapter is just notified.
						if (listInfos.size() <= iPageSize)
						{
							adapter = new SeriesPhotoItemAdapter(ActivityAutolibSeriesPhoto.getInstance(), listInfos);
							mygrdBase.setAdapter(adapter);
						} else
						{
							// 加载更多 ， 通知重绘数据
							adapter.notifyDataSetChanged();
							LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
						}
					}

					// The no-data view shows only when nothing has been collected at all.
					if (listInfos.size() <= 0)
					{
						renderNoDataView();
					}
				}
			} catch (Exception ex)
			{
				LogAuto.error(TAG, "error:" + ex.toString());
			}
		}
	}
}
