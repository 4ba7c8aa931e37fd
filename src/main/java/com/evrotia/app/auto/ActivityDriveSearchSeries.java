/*
 * Lists car model groups page by page, with a header that shows the current series selection and a
 * footer button that loads the next page. initData builds the first page url, keeps it as urlFirst
 * and runs the task. Each full load appends its rows and, while rows remain, advances url to the
 * next page. It then starts a second task that only fetches that page's JSON into the shared
 * Commond.hm map, keyed by url. Tapping the footer loads the page at the advanced url, and a
 * broadcast with this activity's action clears the list and starts again from urlFirst.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.adapter.PriceModelOfCarGroupAdapter;
import com.evrotia.app.dao.PriceModelOfCarListDao;
import com.evrotia.app.entity.PriceModelOfCarPage;
import com.evrotia.app.entity.PriceModelOfCarPage.PriceModelOfCarList;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

public class ActivityDriveSearchSeries extends BaseActivity {
	
	public static final String TAG="ActivityDriveSearchSeries";
	
	private ImageButton btnClose;
	private TextView txtSelectName;
	private ListView listBase;
	private View headView;
	private View buttonView;
	
	private String url="http://prices.example/Interface/IPriceModelOfCarGroup.ashx?t=32";
	private int bid=0;
	/** The first page's url, which a refresh loads again. */
	private String urlFirst;
	
	private PriceModelOfCarListViewAsyncTask task;
	private List<PriceModelOfCarList> listInfos = new ArrayList<PriceModelOfCarList>();
	
	private PriceModelOfCarGroupAdapter adapter;
	
	private MyReceiver receiver;
	private int nextPageId;// 下一页的ID号
	/**
	 * Count of rows the server reports as not yet loaded after the last full page; above zero, a
	 * footer button and a prefetch are set up.
	 */
	private int leftRows;

	/**
	 * Overridden呈现界面
	 * */
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		this.setContentView(R.layout.base_list);
		headView=this.getLayoutInflater().inflate(R.layout.drive_search_head, null); 
		btnClose=(ImageButton)headView.findViewById(R.id.btnClose);
		txtSelectName=(TextView)headView.findViewById(R.id.txtSelectName);
		
		listBase=(ListView)this.findViewById(R.id.listBase);
		listBase.setDivider(this.getResources().getDrawable(R.drawable.transparent)); // Change divider color 
		listBase.addHeaderView(headView);
		
		receiver=new MyReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.ActivityDriveSearchSeries");
		this.registerReceiver(receiver, filter);
	}

	/**
	 * Overridden监听
	 * */
	@Override
	protected void setListen() {
		// Clearing resets both the series and the vehicle selection, sending ids 0 with entries 1
		// and 2 of DriveSelectArray as names through the parent's result.
		btnClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				
				bundle.putInt("SelectSeriesId", 0);
				bundle.putString("SelectSeriesName", getResources().getStringArray(R.array.DriveSelectArray)[1]);
				
				bundle.putInt("SelectVehicleId", 0);
				bundle.putString("SelectVehiclesName", getResources().getStringArray(R.array.DriveSelectArray)[2]);
				
				Intent intent=ActivityDriveSearchSeries.this.getIntent().putExtras(bundle);
			    getParent().setResult(RESULT_OK, intent);
			    ActivityDriveSearchSeries.this.finish();
			}

		});
	}
	
	/**
	 * Overridden呈现数据
	 * */
	@Override
	protected void initData() {
		Bundle b= getIntent().getExtras();
		if (b!=null) {
			if (b.containsKey("urlToGo")&&!Commond.isNullOrBlank(b.getString("urlToGo")))
			{
				url=b.getString("urlToGo");
			}
			else
			{
				if (b.containsKey("bid"))
				{
					bid=b.getInt("bid");
					// The bid extra is used only when no non-blank urlToGo is given, so bid 7
					// gives "...t=32&bid=7".
					url=url+"&bid="+bid;
				}
			}
		}
	
		// If the intent has no extras, b is null here and no series is selected.
		int id=b!=null?b.getInt("SelectSeriesId",0):0;
		// id>0 is only possible with non-null extras, so the name is read from b only then.
		txtSelectName.setText(id>0?b.getString("SelectSeriesName"):"未选择");
		btnClose.setVisibility(id>0?View.VISIBLE:View.INVISIBLE);
		// Saved before paging changes url, so a refresh can restart from the first page.
		urlFirst=url;
		task = new PriceModelOfCarListViewAsyncTask();
		task.execute("");
	}
	
	/**
	 * 子线程开启请求网络数据
	 */
	private class PriceModelOfCarListViewAsyncTask extends
			AsyncTask<String, Integer, List<PriceModelOfCarList>> {
		protected List<PriceModelOfCarList> doInBackground(String... params) {
			// A prefetch downloads the JSON at the current url, which onPostExecute has already
			// advanced, caches it only when non-blank, and returns null so no rows are added.
			if ("nextPageId".equals(params[0])) {// 预加载下一页数据
				try {
					String json = Commond.GetHttpData(url);

					if (!Commond.isNullOrBlank(json)) {
						Commond.hm.put(url, json);
						LogAuto.log(
								TAG,
								"nextPageId 预加载下一页数据   url:" + url+" json:"+json);
					}

				} catch (Exception ex) {
					LogAuto.error(TAG, "nextPageId ex:" + ex);
				}
			} else {
				try {
					PriceModelOfCarPage viewInfo = PriceModelOfCarListDao
							.getInstance().getPriceModelOfCarList(ActivityDriveSearchSeries.this,
									url, "");

					// Written here on the worker thread and read in onPostExecute to decide
					// whether another page follows.
					nextPageId = viewInfo.getNextPageId();
					leftRows = viewInfo.getLeftRows();

					LogAuto.log(TAG,
							"执行了一次异步操作  nextPageId:" + nextPageId
									+ " leftRows:" + leftRows + " url:" + url);

					return viewInfo.getListInfos();
				} catch (Exception ex) {
					LogAuto.error(TAG, "error:" + ex.toString());
				}
			}
			// A prefetch and a failed load both end here, and onPostExecute treats null as no new
			// rows.
			return null;
		}

		protected void onPostExecute(List<PriceModelOfCarList> result) {
			try {
				// Loading is hidden after every task, prefetches included.
				showLoading(false);
				if (isCancelled() == false) {
					if (result != null && result.size() > 0) {
						listInfos.addAll(result);
						// Whether a footer was present separates a first load, which gets a new
						// adapter, from a later page, which notifies the existing one; with no
						// rows left the footer stays removed.
						boolean footerRemoved = listBase.removeFooterView(buttonView);

						if (leftRows > 0) {
							// url now points at the next page, so both the prefetch and a later
							// button tap use it.
							url = Commond.makeNextPage(url, nextPageId);

							buttonView = getLayoutInflater().inflate(
									R.layout.button, null);
							final Button button = (Button) buttonView
									.findViewById(R.id.roundButton);

							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									button.setEnabled(false);
									task = new PriceModelOfCarListViewAsyncTask();
									// doInBackground checks only the first parameter, so "" makes
									// this a full page load and the page number passed second is
									// not read.
									task.execute("",
											Integer.toString(nextPageId));

									button.setText(getResources().getString(
											R.string.loading));
								}
							});

							listBase.addFooterView(buttonView);// ListView下方出现一个按钮,显示更多数据
							task = new PriceModelOfCarListViewAsyncTask();
							task.execute("nextPageId");
						}

						if (!footerRemoved) {
							adapter = new PriceModelOfCarGroupAdapter(
									ActivityDriveSearchSeries.this, listInfos);
							listBase.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
							LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
						}
					}
					
					// Runs after every task that was not cancelled, so an empty first load or an
					// empty refresh shows the no-data view.
					if (listInfos.size()<=0)
					{
						renderNoDataView();
					}
				}
			} catch (Exception ex) {
				LogAuto.error(TAG, "error:" + ex.toString());
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		
		if (receiver!=null)
		{
			// Undoes the registration made in initWindow.
			this.unregisterReceiver(receiver);
		}
		
		System.gc();
	}

	public void showLoading(boolean isShow)
    {
    	// Only an ActivityContentBase parent has these views; isShow true shows the bar and hides
    	// the content, false does the reverse.
    	if (this.getParent() instanceof ActivityContentBase) {
				((ActivityContentBase) this.getParent()).loadingProgressBar.setVisibility(isShow?View.VISIBLE:View.GONE);
				((ActivityContentBase) this.getParent()).content.setVisibility(isShow?View.GONE:View.VISIBLE);
		 }
    	
	}
	
	public class MyReceiver extends BroadcastReceiver 
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("android.intent.action.ActivityDriveSearchSeries"))
			{
				showLoading(true);
				// Clearing first makes the reloaded first page replace the old rows instead of
				// following them.
				listInfos.clear();
				url=urlFirst;
				task = new PriceModelOfCarListViewAsyncTask();
				task.execute("");
			}      
		}
	}

}
