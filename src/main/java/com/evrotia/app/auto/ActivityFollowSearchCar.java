/*
 * Searches car models by a typed keyword, pages through the results and returns the tapped car to
 * the hosting parent activity. The search button builds the query URL and starts a load task. Each
 * finished page is appended to listInfos, and the task records nextPageId and leftRows. When rows
 * remain, url moves on to the next page, a load-more footer is added, and a second task prefetches
 * that page's raw response into Commond.hm. A broadcast with this screen's action resets to the
 * first page URL and loads again. Tapping a row puts the car's id, name and image in the result
 * and finishes.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.app.adapter.FollowCarItemAdapter;
import com.evrotia.app.dao.CarListDao;
import com.evrotia.app.entity.CarItemPage;
import com.evrotia.app.entity.CarItemPage.CarItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ActivityFollowSearchCar extends BaseActivity {

	public static final String TAG = "ActivityFollowSearchCar";

	private LinearLayout layoutAlert;
	private ListView listBase;
	private EditText etMyCar;
	private Button btnSearch;
	private View buttonView;
	private TextView txtAlert;
	private TextView txtCarCount;
	private FollowCarItemAdapter adapter;
	/**
	 * Current request URL. It is replaced on each search and moved to the next page after every
	 * page that reports remaining rows.
	 */
	private String url = "http://api.carsearch.example/Interface/ICarInfoSearch.ashx?t=32";
	/**
	 * Keeps the first-page URL of the latest search so that a refresh broadcast can restart paging
	 * from the beginning.
	 */
	private String firstUrl = url;
	private CarListViewAsyncTask task;
	/**
	 * Updated by the last full page load and read when building the next page URL and the footer
	 * button's task.
	 */
	private int nextPageId;
	private int leftRows;
	/**
	 * Accumulates rows from every loaded page. The adapter is built over this same list, so
	 * changes show after notifyDataSetChanged.
	 */
	private List<CarItem> listInfos = null;
	private MyReceiver receiver;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.follow_search_car);
		listBase = (ListView) findViewById(R.id.listBase);
		layoutAlert = (LinearLayout) findViewById(R.id.layoutAlert);
		txtCarCount = (TextView) findViewById(R.id.txtCarCount);
		txtAlert = (TextView) findViewById(R.id.txtAlert);
		etMyCar = (EditText) findViewById(R.id.etMyCar);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		listInfos = new ArrayList<CarItem>();

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityFollowSearchCar");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {

		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// An empty keyword only shows a prompt and starts no request.
					if (etMyCar.getText().toString().equals("")) {
						Toast.makeText(ActivityFollowSearchCar.this, "请输入座驾", Toast.LENGTH_SHORT).show();
					} else {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etMyCar.getWindowToken(), 0);
						// Clears earlier results so that a new search does not append to the
						// previous one.
						listInfos.clear();
						((ActivityContentBase) getParent()).loadingProgressBar.setVisibility(View.VISIBLE);

						// The keyword is URL-encoded as UTF-8, so for example "A4 L" is sent as
						// kw=A4+L.
						url = "http://api.carsearch.example/Interface/ICarInfoSearch.ashx?t=32&kw="
								+ URLEncoder.encode(etMyCar.getText().toString(), "utf-8");
						firstUrl = url;

						task = new CarListViewAsyncTask();
						task.execute("");
					}
				} catch (Exception e) {
					LogAuto.error(TAG, "error:" + e.toString());
				}
			}
		});

		listBase.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {

				if (v.getTag() instanceof CarItem) {
					CarItem item = (CarItem) v.getTag();
					// Reuses the intent that launched this screen to carry the selection back.
					Intent intent = getIntent();
					Bundle b = new Bundle();
					b.putInt("SelectCarId", item.getCarId());
					b.putString("SelectCarName", item.getCarName());
					b.putString("SelectCarImage", item.getCarImage());
					intent.putExtras(b);
					// The result is set on the parent activity, because this screen runs embedded
					// in it.
					getParent().setResult(RESULT_OK, intent);
					ActivityFollowSearchCar.this.finish();
				}
			}
		});
	}

	@Override
	protected void initData() {
		txtAlert.setText(this.getResources().getString(R.string.alert_search_nocar));
		listBase.setClickable(true);
		listBase.setLongClickable(true);
		// No request is made here; the list stays empty until the user searches.
		showLoading(false);
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		System.gc();
	}

	/*
	 * 控制Activity的loading
	 */
	public void showLoading(boolean is) {
		if (this.getParent() instanceof ActivityContentBase) {
			((ActivityContentBase) this.getParent()).loadingProgressBar.setVisibility(is ? View.VISIBLE : View.GONE);
			((ActivityContentBase) this.getParent()).content.setVisibility(is ? View.GONE : View.VISIBLE);
		}
	}

	/*
	 * 控制加载列表数据
	 */
	private class CarListViewAsyncTask extends AsyncTask<String, Integer, List<CarItem>> {

		protected List<CarItem> doInBackground(String... params) {
			// Prefetch mode: this fetches the raw response for the already-advanced url and caches
			// it in Commond.hm under that URL. It returns no rows.
			if ("nextPageId".equals(params[0])) {
				try {
					String str = Commond.GetHttpData(url);
					if (!Commond.isNullOrBlank(str)) {
						Commond.hm.put(url, str);
						LogAuto.log(TAG, "nextPageId 预加载下一页数据   url:" + url + " json:" + str);
					}
				} catch (Exception e) {
					LogAuto.error(TAG, "nextPageId ex:" + e);
				}
			} else {
				try {
					CarItemPage vi = null;
					// Normal mode: this loads a page through CarListDao and stores its paging
					// values in fields for onPostExecute.
					vi = CarListDao.getInstance().getCarList(ActivityFollowSearchCar.this, url, "");
					if (vi != null) {
						nextPageId = vi.getNextPageId();
						leftRows = vi.getLeftRows();
						LogAuto.log(TAG, "执行了一次异步操作  nextPageId:" + nextPageId + " leftRows:" + leftRows + " url:" + url);
						return vi.getListInfos();
					}
				} catch (Exception e) {
					LogAuto.error(TAG, "error:" + e.toString());
				}
			}
			// Reached on the prefetch path, on a null page or on an exception. onPostExecute then
			// adds no rows.
			return null;
		}

		protected void onPostExecute(List<CarItem> result) {
			super.onPostExecute(result);
			try {
				showLoading(false);
				if (!isCancelled()) {
					if (result != null && result.size() > 0) {

						listInfos.addAll(result);
						// A true result means an earlier page had already added the footer and set
						// an adapter. A false result marks the first page of this result set.
						boolean footerRemoved = listBase.removeFooterView(buttonView);
						if (leftRows > 0) {
							// Moves url to the next page before any footer click or prefetch reads
							// it.
							url = Commond.makeNextPage(url, nextPageId);
							buttonView = getLayoutInflater().inflate(R.layout.button, null);
							Button button = (Button) buttonView.findViewById(R.id.roundButton);
							button.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									// Disabled so that repeated taps do not start several loads
									// for the same page.
									button.setEnabled(false);
									task = new CarListViewAsyncTask();
									// The first argument is not "nextPageId", so this runs a
									// normal load against the already-advanced url.
									task.execute("", Integer.toString(nextPageId));
									button.setText(ActivityFollowSearchCar.this.getResources().getString(R.string.loading));
								}
							});
							listBase.addFooterView(buttonView);
							// 提前加载下一页
							task = new CarListViewAsyncTask();
							task.execute("nextPageId");
						}

						if (!footerRemoved) {
							LogAuto.log(TAG, "!boo" + 1);
							// On the first page the adapter is created over listInfos. Later pages
							// only notify it, because the rows are added to that same list.
							adapter = new FollowCarItemAdapter(ActivityFollowSearchCar.this, listInfos);
							listBase.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
							LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
						}
					}
					// Runs even when no rows arrived, so a search with no matches shows a count of
					// 0 instead of the alert.
					layoutAlert.setVisibility(View.GONE);
					txtCarCount.setVisibility(View.VISIBLE);
					// For example, 20 accumulated rows display as "20个车型".
					txtCarCount.setText(new StringBuilder().append(listInfos.size()).append("个车型").toString());
				}
			} catch (Exception e) {
				LogAuto.error(TAG, "error:" + e.toString());
			}

		}
	}
	
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.ActivityFollowSearchCar")) {
				showLoading(true);
				// Rewinds paging to the first page of the last search and clears the shown rows
				// before reloading.
				url = firstUrl;
				listInfos.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				task = new CarListViewAsyncTask();
				task.execute("");
			}
		}
	}
}
