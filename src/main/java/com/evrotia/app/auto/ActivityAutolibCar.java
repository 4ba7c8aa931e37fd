/*
 * Shows a paged list of car items inside a host activity: initData builds the query url and starts
 * CarListViewAsyncTask, and each page it returns is appended to listInfos and shown through
 * CarItemAdapter. When rows remain, onPostExecute moves the shared url on to the next page, adds a
 * footer button that loads it, and starts a second task that only prefetches that page's raw text.
 * A broadcast with this activity's action resets url to firstUrl and reloads from page one.
 * Tapping a row opens ActivityContentAutolib for that car.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evrotia.app.adapter.CarItemAdapter;
import com.evrotia.app.dao.CarListDao;
import com.evrotia.app.entity.CarItemPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

// 子页面  车款品牌
public class ActivityAutolibCar extends BaseActivity {
	public static final String TAG = "ActivityAutolibCar";
	
	// 服务器地址
	private String url = "http://api.example/Interface/ICarInfoSearch.ashx?t=32";
	// 第一页地址
	private String firstUrl;

	// 广播接收器
	private MyReceiver receiver;
	// 异步线程
	private CarListViewAsyncTask task;
	// 加载列表
	private ListView listBase;
	// 此页的数据Adapter
	private CarItemAdapter adapter;
	// 加载更多按钮
	private View buttonView;

	// 加载数据状态
	private int loadingProgressSt = 1;
	// 下一页
	private int nextPageId;
	// 剩余行数
	private int leftRows;
	// 数据
	private List<CarItemPage.CarItem> listInfos = null;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		// 加载窗体
		setContentView(R.layout.base_list);
		// 加载控件
		listBase = (ListView) findViewById(R.id.listBase);
		
		// onPostExecute and MyReceiver both use listInfos without null checks, so it must exist
		// before either of them can run.
		listInfos = new ArrayList<CarItemPage.CarItem>();
		// 初始化广播接收器
		receiver = new MyReceiver();
		// 设置广播过滤器
		IntentFilter intentFilter = new IntentFilter();
		// 设置广播接收的Action对应Action
		intentFilter.addAction("android.intent.action.ActivityAutolibCar");
		// 注册广播
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void setListen() {
		// 点击监听
		listBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows whose view tag is a CarItem open the detail page; taps on any other
				// view are ignored. The car id is passed under "cid".
				if (view.getTag() instanceof CarItemPage.CarItem) {
					CarItemPage.CarItem itemCache = (CarItemPage.CarItem) view.getTag();
					Bundle b = new Bundle();
					b.putInt("cid", itemCache.getCarId());
					b.putInt("pageSt", 30);
					Intent i = new Intent();
					i.setClass(ActivityAutolibCar.getInstance(),
							ActivityContentAutolib.class);
					i.putExtras(b);
					startActivity(i);
				}
			}
		});
	}

	@Override
	protected void initData() {
		listBase.setClickable(true);
		// 长点击监听
		listBase.setLongClickable(true);
		
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// A non-blank "urlToGo" replaces the whole query. Otherwise a non-blank "kw" is
			// appended; for example, kw "abc" adds "&kw=abc" to the default url. Blank values
			// leave the default url as it is.
			if(mBundle.containsKey("urlToGo") && !Commond.isNullOrBlank(mBundle.getString("urlToGo"))){
				url = mBundle.getString("urlToGo");
			}else if(mBundle.containsKey("kw") && !Commond.isNullOrBlank(mBundle.getString("kw"))){
				url += ("&kw="+mBundle.getString("kw"));
			}
		}
		// firstUrl keeps this starting query so a broadcast can restart from page one after paging
		// has moved url forward.
		firstUrl = url;
		task = new CarListViewAsyncTask();
		task.execute("");
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		// 注销广播
		if (receiver != null)
			unregisterReceiver(receiver);
		// 释放内存
		System.gc();
	}

	@Override
	public void showLoading(boolean isShowLoading) {
		// Only toggles the host's progress bar and content when running inside
		// ActivityContentAutolib; with any other parent, nothing changes.
		if (getParent() instanceof ActivityContentAutolib) {
			ActivityContentAutolib activityAutolibContent = (ActivityContentAutolib) getParent();
			activityAutolibContent.loadingProgressBar.setVisibility(isShowLoading?View.VISIBLE:View.GONE);
			activityAutolibContent.content.setVisibility(isShowLoading?View.GONE:View.VISIBLE);
		}
	}

	/**
	 * 方法说明：加载数据线程
	 * 
	 */
	private class CarListViewAsyncTask extends
			AsyncTask<String, Integer, List<CarItemPage.CarItem>> {
		@Override
		protected List<CarItemPage.CarItem> doInBackground(String... params) {
			// The mode is chosen from params[0] only. "nextPageId" fetches the url that has
			// already been moved forward and caches the raw text in Commond.hm under that url,
			// then returns null so nothing is appended. Any other value parses a page and updates
			// nextPageId and leftRows.
			if("nextPageId".equals(params[0])){
				try {
					String strData = Commond.GetHttpData(url);
					if (Commond.isNullOrBlank(strData)) {
						return null;
					}
					Commond.hm.put(url, strData);
					LogAuto.log(TAG, "nextPageId 预加载下一页数据   url:"+url+" json:"+strData);
				} catch (Exception err) {
					LogAuto.error(TAG, "nextPageId ex:" + err);
				}
			}else{
				try {
					CarItemPage viewInfo =  CarListDao.getInstance().getCarList(ActivityAutolibCar.this, url, "");
					if (viewInfo != null) {
						nextPageId = viewInfo.getNextPageId();
						leftRows = viewInfo.getLeftRows();
						LogAuto.log(TAG, "执行了一次异步操作  nextPageId:"+nextPageId+" leftRows:"+leftRows+" url:"+url);
						return viewInfo.getListInfos();
					} 
				} catch (Exception err) {
					LogAuto.error(TAG, "error:" + err.toString());
				}
			}
			// Null is also returned when the page is null or an exception was caught.
			return null;
		}
		@Override
		protected void onPostExecute(List<CarItemPage.CarItem> result) {
			super.onPostExecute(result);
			try {
				showLoading(false);
				
				// 当前Task任务未被取消
				if(!isCancelled()){
					// footerRemoved shows whether an earlier page's footer was present. On the
					// first page it is false and a new adapter is set; on later pages the existing
					// adapter is notified instead.
					boolean footerRemoved = false;
					if (result != null && result.size() > 0) {
						// 保持数据
						listInfos.addAll(result);
						// 删除底部加载更多按钮
						footerRemoved = listBase.removeFooterView(buttonView);
						// 如果剩余行数大于0则加载更多按钮并进行预加载
						if (leftRows > 0) {
							
							// url now names the next page, and both the footer click and the
							// prefetch task below read it.
							url = Commond.makeNextPage(url, nextPageId);
								
							// 创建按钮对象
							buttonView = getLayoutInflater().inflate(R.layout.button,	null);
							// 加载网址与事件
							final Button button = (Button) buttonView.findViewById(R.id.roundButton);
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									button.setEnabled(false);
									// 加载数据
									task = new CarListViewAsyncTask();
									// doInBackground reads only params[0], so this loads the
									// current url as a normal page; the page number argument is
									// not used.
									task.execute("", Integer.toString(nextPageId));
									button.setText(getResources().getString(R.string.loading));
								}
							});
							listBase.addFooterView(buttonView);
							
							// 预加载下一页数据
							task = new CarListViewAsyncTask();
							task.execute("nextPageId");
						}
						// 显示数据
						if (!footerRemoved) {
							LogAuto.log(TAG, "!boo1");
							adapter = new CarItemAdapter(ActivityAutolibCar.this, listInfos);
							listBase.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
							LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
						}
					}
					// Checked on every completion, prefetch results included, so the no-data view
					// appears only while listInfos is still empty.
					if(listInfos.size() <= 0){
						renderNoDataView();
					}
				}
			} catch (Exception err) {
				LogAuto.error(TAG, "error:" + err.toString());
			}
		}
	}

	/**
	 * 方法说明： 广播接收器
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This action string must match the one registered in initWindow; a broadcast reloads
			// from the first page url.
			if (intent.getAction().equals("android.intent.action.ActivityAutolibCar")) {
				showLoading(true);
				// Clears the rows and notifies the adapter before reloading, so stale items
				// disappear while the first page loads again.
				url = firstUrl;
				listInfos.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				task = new CarListViewAsyncTask();
				task.execute("");
			}
		}
	}
}
