/*
 * Shows a vehicle series page: a header with the series summary and picture, followed by a paged
 * list of the series' cars. initData builds the header and car-list request URLs from the intent
 * extras and starts SeriesContentAsyncTask. The task fetches the header once and then one car
 * page. Its onPostExecute renders the header, shows the rows, moves urlCar on to the next page
 * and, while rows remain, adds a load-more button and starts a second task that only prefetches
 * that page's JSON. The attention button in the parent activity toggles whether the series is
 * followed, and a broadcast restarts the car list from its first page.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrotia.app.adapter.CarItemAdapter;
import com.evrotia.app.dao.CarListDao;
import com.evrotia.app.dao.SeriesContentDao;
import com.evrotia.app.entity.CarItemPage;
import com.evrotia.app.entity.FocusItem;
import com.evrotia.app.entity.SeriesContentItem;
import com.evrotia.app.task.ListViewAsyncImageLoader;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.SeriesContentItemView;

import java.util.ArrayList;
import java.util.List;

/*
 * 车型库系列内容页
 */
public class ActivityAutolibSeriesContent extends BaseActivity {
	public static final String TAG = "ActivityAutolibSeriesContent";

	private ListView listBase;
	private LinearLayout layoutBase;
	private FrameLayout layoutImage;

	private View headView;
	private View buttonView;

	/**
	 * Header request URL; initData may replace it with the urlToGo extra and then appends the sid
	 * extra, so url and urlCar address the same series.
	 */
	private String url = "http://autodata.example/Interface/ISeriesContentSearch.ashx?t=32";
	private String urlCar = "http://autodata.example/Interface/ICarInfoSearch.ashx?t=32";
	/**
	 * Copy of urlCar taken after the sid is appended and before any paging; MyReceiver restores it
	 * to reload from the first page.
	 */
	private String firstUrlCar;
	private String urlToCome = "";
	/**
	 * Set to true after the first completed load with a header, so later page loads and reloads
	 * skip header rendering.
	 */
	private boolean isHavePage = false;

	private List<CarItemPage.CarItem> listInfos = new ArrayList<CarItemPage.CarItem>();
	private ListViewAsyncImageLoader asyncImageLoader;
	/**
	 * Written on the background thread from the last non-empty page and read in onPostExecute to
	 * decide whether another page exists.
	 */
	private int leftRows;
	private int nextPageId;

	private CarItemAdapter adapter;

	private MyReceiver receiver;

	private SeriesContentItem seriesContentInfo = null;

	private ImageButton btn_attention;
	private boolean isFocus = false;
	/**
	 * Created with the activity on the main thread, so runnables posted from doInBackground run on
	 * the UI thread.
	 */
	private Handler handler = new Handler();

	private SeriesContentAsyncTask taskContent;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_list);
		// The attention button is looked up in the parent activity's layout, so this activity only
		// works while hosted inside a parent.
		btn_attention = (ImageButton) getParent().findViewById(
				R.id.btn_attention);
		layoutBase = (LinearLayout) findViewById(R.id.layoutBase);
		listBase = (ListView) findViewById(R.id.listBase);

		headView = getLayoutInflater().inflate(
				R.layout.autolib_series_content, null);
		layoutImage = (FrameLayout) headView.findViewById(R.id.layoutImage);
		listBase.addHeaderView(headView);

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action makes MyReceiver reload the car list.
		filter.addAction("android.intent.action.ActivityAutolibSeriesContent");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		layoutImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is only set once the header has loaded in onPostExecute, so taps before
				// then do nothing.
				if (v.getTag() instanceof SeriesContentItem) {
					Bundle bundle = new Bundle();
					bundle.putInt("sid", ((SeriesContentItem) v.getTag())
							.getSeriesId());
					bundle.putInt("sub", 4);

					Intent intent = new Intent(
							ActivityAutolibSeriesContent.getInstance(),
							ActivitySubScreenBase.class);
					intent.putExtras(bundle);
					ActivityAutolibSeriesContent.this.startActivity(intent);
				}
			}
		});

		listBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header and load-more views carry no CarItem tag in this code, so only car
				// rows open the car detail screen.
				if (view.getTag() instanceof CarItemPage.CarItem) {

					Bundle bundle = new Bundle();
					bundle.putInt("cid", ((CarItemPage.CarItem) view.getTag())
							.getCarId());
					bundle.putInt("pageSt", 30);
					Intent intent = new Intent();
					intent.setClass(ActivityAutolibSeriesContent.getInstance(),
							ActivityContentAutolib.class);
					intent.putExtras(bundle);
					ActivityAutolibSeriesContent.this.startActivity(intent);
				}
			}
		});

		btn_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (!isFocus) {
						if (Commond.addFocusSeries(
								ActivityAutolibSeriesContent.getInstance(),
								seriesContentInfo.getSeriesId(),
								seriesContentInfo.getSeriesName())) {
							btn_attention.setImageResource(R.drawable.attention2);
							isFocus = true;
						}
					} else {
						if (Commond.delFocusSeries(
								ActivityAutolibSeriesContent.getInstance(),
								seriesContentInfo.getSeriesId(),
								seriesContentInfo.getSeriesName())) {
							btn_attention.setImageResource(R.drawable.attention1);
							isFocus = false;
						}
					}

					Commond.ShowInfo(
							ActivityAutolibSeriesContent.getInstance(),
							isFocus ? "关注成功" : "取消关注成功");

					// When the page was reached from the follow settings screen, through the
					// urlToCome extra or the cached UrlToCome value, the cache entry is cleared
					// and the user is sent back to ActivityContentBase while this activity
					// finishes.
					if (urlToCome
							.equalsIgnoreCase("android.intent.action.ActivityFollowSetting")
							|| Commond.getCacheStr(
									ActivityAutolibSeriesContent.getInstance(),
									"UrlToCome")
									.equalsIgnoreCase(
											"android.intent.action.ActivityFollowSetting")) {
						Commond.setCacheStr(
								ActivityAutolibSeriesContent.getInstance(),
								"UrlToCome", "");
						Bundle bundle = new Bundle();
						bundle.putInt("pageSt", 51);
						Intent intent = new Intent(
								ActivityAutolibSeriesContent.getInstance(),
								ActivityContentBase.class);
						intent.putExtras(bundle);
						ActivityAutolibSeriesContent.this.startActivity(intent);
						ActivityAutolibSeriesContent.this.finish();
					}
				} catch (Exception e) {
					LogAuto.error(TAG, "error:" + e.toString());
				}
			}
		});
	}

	@Override
	protected void initData() {
		listBase.setClickable(true);
		listBase.setLongClickable(true);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("urlToGo")
					&& !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
				url = bundle.getString("urlToGo");
			}
			if (bundle.containsKey("sid")) {
				// For example, sid 15 makes both URLs end in "&sid=15".
				url += "&sid=" + bundle.getInt("sid");
				urlCar += "&sid=" + bundle.getInt("sid");
			}

			if (bundle.containsKey("urlToCome")
					&& !Commond.isNullOrBlank(bundle.getString("urlToCome"))) {
				urlToCome = bundle.getString("urlToCome");
			}
		}

		firstUrlCar = urlCar;
		taskContent = new SeriesContentAsyncTask();
		taskContent.execute("");
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");

		super.onDestroy();
		// The receiver was registered in initWindow and must be released here.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		System.gc();
	}

	@Override
	public void showLoading(boolean isShow) {
		// Only an ActivityContentAutolib parent has its progress bar and content toggled; under
		// any other parent this does nothing.
		if (getParent() instanceof ActivityContentAutolib) {
			((ActivityContentAutolib) getParent()).loadingProgressBar
					.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((ActivityContentAutolib) getParent()).content
					.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}

	// 异步查询内容
	private class SeriesContentAsyncTask extends
			AsyncTask<String, Integer, SeriesContentItem> {

		@Override
		protected SeriesContentItem doInBackground(String... params) {
			try {
				// The header is fetched only on the first run; load-more, prefetch and reload runs
				// reuse it.
				if (seriesContentInfo == null) {
					seriesContentInfo = SeriesContentDao.getInstance()
							.getSeriesContent(
									ActivityAutolibSeriesContent.this, url, "");
					List<FocusItem> listAll = Commond.getFocus(
							ActivityAutolibSeriesContent.getInstance(), 1);
					// Followed items of type 1 are searched for this series id; a match switches
					// the button to the followed state on the UI thread.
					for (FocusItem item : listAll) {
						if (item.getId() == seriesContentInfo.getSeriesId()) {
							handler.post(new Runnable() {
								public void run() {
									isFocus = true;
									btn_attention
											.setImageResource(R.drawable.attention2);
								}
							});
							break;
						}
					}
				}

				// Prefetch mode: onPostExecute has already advanced urlCar to the next page, so
				// that page's raw JSON is stored in Commond.hm under its URL. Returning null makes
				// onPostExecute leave the header and list untouched, because isHavePage is already
				// true.
				if ("nextPageId".equals(params[0])) {
					try {
						String json = Commond.GetHttpData(urlCar);
						if (!Commond.isNullOrBlank(json)) {
							Commond.hm.put(urlCar, json);
							LogAuto.log(TAG, "nextPageId 预加载下一页数据   url:"
									+ urlCar + " json:" + json);
						}
					} catch (Exception e) {
						LogAuto.error(TAG, "nextPageId ex:" + e);
					}
					return null;
				} else {
					CarItemPage viewInfo = CarListDao.getInstance().getCarList(
							ActivityAutolibSeriesContent.this, urlCar, "");
					// An empty or failed page leaves nextPageId and leftRows at their previous
					// values.
					if (viewInfo != null && viewInfo.getListInfos().size() > 0) {
						nextPageId = viewInfo.getNextPageId();
						leftRows = viewInfo.getLeftRows();

						LogAuto.log(TAG, "执行了一次异步操作  nextPageId:" + nextPageId
								+ " leftRows:" + leftRows + " url:" + urlCar);

						// The append is posted before doInBackground returns, so it is queued
						// ahead of onPostExecute, and the list already holds the new rows when the
						// adapter is created or notified there.
						handler.post(new Runnable() {
							public void run() {
								listInfos.addAll(viewInfo.getListInfos());
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						});
					}
				}

			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
			return seriesContentInfo;
		}

		@Override
		protected void onPostExecute(SeriesContentItem result) {
			try {
				showLoading(false);
				if (!isCancelled()) {
					if (!isHavePage) {
						// A missing header on the first load shows the no-data view and skips the
						// list setup.
						if (result == null) {
							renderNoDataView();
							return;
						}
						layoutImage.setTag(result);
						SeriesContentItemView viewCacheItem = new SeriesContentItemView(
								headView);
						viewCacheItem.getTextViewSeriesId().setText(
								Integer.toString(result.getSeriesId()));
						viewCacheItem.getTextViewSeriesName().setText(
								result.getSeriesName());
						viewCacheItem.getTextViewSeriesPrice().setText(
								result.getSeriesPrice());
						viewCacheItem.getTextViewSeriesGood().setText(
								result.getSeriesGood());
						// The image count is wrapped in HTML so the number alone is shown in
						// white, e.g. 12 renders as "共12张图片" with 12 highlighted.
						viewCacheItem
								.getTextViewSeriesImgCount()
								.setText(
										Html.fromHtml("共<font color='#ffffff'>"
												+ Integer.toString(result
														.getSeriesImgCount())
												+ "</font>"
												+ "张图片"));

						Commond.showPic(ActivityAutolibSeriesContent
								.getInstance(), viewCacheItem
								.getTextViewSeriesImage(), String
								.valueOf(result.getSeriesId()), result
								.getSeriesImage());

					}

					if (result != null && ActivityAutolibSeriesContent.this.listInfos != null) {
						ActivityAutolibSeriesContent.this.isHavePage = true;
						// Drops the previous load-more button. False means no button was attached,
						// as on the first load, and then a new adapter is created below instead of
						// notifying the existing one.
						boolean footerRemoved = listBase.removeFooterView(buttonView);
						// urlCar is advanced now, so both the load-more task and the prefetch task
						// request the page after the one just shown.
						if (ActivityAutolibSeriesContent.this.leftRows > 0) {
							ActivityAutolibSeriesContent.this.urlCar = Commond.makeNextPage(ActivityAutolibSeriesContent.this.urlCar,
											ActivityAutolibSeriesContent.this.nextPageId);

							buttonView = getLayoutInflater().inflate(
									R.layout.button, null);
							final Button button = (Button) buttonView
									.findViewById(R.id.roundButton);
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Disabling the button stops repeated taps from starting extra
									// loads; the next completed load removes this footer and adds
									// a fresh button if rows still remain.
									button.setEnabled(false);
									ActivityAutolibSeriesContent.this.taskContent = new SeriesContentAsyncTask();
									ActivityAutolibSeriesContent.this.taskContent.execute("");
									button
											.setText(getResources().getString(
													R.string.loading));
								}
							});

							listBase.addFooterView(buttonView);

							// 预加载下一页数据
							ActivityAutolibSeriesContent.this.taskContent = new SeriesContentAsyncTask();
							// Started at once, without waiting for a tap, to cache the next page's
							// JSON.
							ActivityAutolibSeriesContent.this.taskContent.execute("nextPageId");
						}
						
						if (!footerRemoved) {
							ActivityAutolibSeriesContent.this.adapter = new CarItemAdapter(
									ActivityAutolibSeriesContent.this,
									ActivityAutolibSeriesContent.this.listInfos);
							listBase.setAdapter(adapter);
						} else {
							ActivityAutolibSeriesContent.this.adapter.notifyDataSetChanged();
							LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
						}

						// With no cars at all after the load, a no-data row is added as a footer
						// under the header.
						if (ActivityAutolibSeriesContent.this.listInfos.size() <= 0) {
							listBase.addFooterView(getLayoutInflater().inflate(
									R.layout.base_no_data, null));
						}
					}
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}

	// 广播接收器
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 重新加载内容
			if (intent.getAction().equals(
					"android.intent.action.ActivityAutolibSeriesContent")) {
				// Because seriesContentInfo is already set, a reload only reloads the first car
				// page and does not refetch the header.
				showLoading(true);
				// isHavePage stays true, so onPostExecute does not redraw the header, and clearing
				// listInfos first means the first page replaces the old rows instead of adding to
				// them.
				urlCar = firstUrlCar;
				listInfos.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				taskContent = new SeriesContentAsyncTask();
				taskContent.execute("");
			}
		}
	}
}
