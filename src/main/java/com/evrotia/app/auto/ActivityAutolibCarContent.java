/*
 * Shows one car's details. initData builds the query from "urlToGo" or "cid", and
 * CarContentAsyncTask loads a summary into carContentInfo, fills the list header and sets an
 * adapter over the arrGroup titles and arrChild texts. Section texts load lazily: expanding a
 * group starts a thread that runs getDataRunnable for that index. It fetches the missing section,
 * stores it in arrChild and posts a message to handler, so the adapter refreshes on the main
 * thread. getDataRunnable does nothing until the summary has loaded, and a broadcast with this
 * activity's action reloads the summary.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.evrotia.app.adapter.CarContentItemAdapter;
import com.evrotia.app.dao.CarContentDao;
import com.evrotia.app.entity.CarContentItem;
import com.evrotia.app.task.ListViewAsyncImageLoader;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;
import com.evrotia.app.view.CarContentItemView;

// 子页面  车辆信息
public class ActivityAutolibCarContent extends BaseActivity {
	public static final String TAG = "ActivityAutolibCarContent";
	// 服务器地址
	private String url = "http://api.example/Interface/ICarInfoContentSearch.ashx?t=32";

	// 广播接收器
	private MyReceiver receiver;
	// 异步线程
	private CarContentAsyncTask taskContent;
	// 加载详细数据
	private ExpandableListView listCarContent;
	// 列表头
	private View headView;
	// 父页面中的展开列表布局
	private LinearLayout layoutBaseExpand;
	// 页面适配器
	private CarContentItemAdapter adapter;
	// 图像异步显示组件
	private ListViewAsyncImageLoader asyncImageLoader;

	// 当前展开的分组
	private int iGroup = 0;
	// 车辆ID
	private int cid = 0;
	// 车辆分组名称
	private String[] arrGroup = new String[15];
	// 车辆内容数据
	private String[][] arrChild = new String[arrGroup.length][1];
	// 车辆内容信息
	private CarContentItem carContentInfo = null;

	
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		// 加载窗体
		setContentView(R.layout.base_expendlist);
		// 加载控件
		layoutBaseExpand = (LinearLayout) getParent().findViewById(R.id.layoutBaseExpand);
		listCarContent = (ExpandableListView) findViewById(R.id.listBaseExpand);
		// 数据头
		headView = getLayoutInflater().inflate(R.layout.autolib_car_content,	null);
		// The header goes in before any adapter is set; onPostExecute later fills it with the car
		// name, price, texture, level and thumbnail.
		listCarContent.addHeaderView(headView);
		
		// 初始化广播接收器
		receiver = new MyReceiver();
		// 设置广播过滤器
		IntentFilter intentFilter = new IntentFilter();
		// 设置广播接收的Action对应Action
		intentFilter.addAction("android.intent.action.ActivityAutolibCarContent");
		// 注册广播
		registerReceiver(receiver, intentFilter);
	}


	@Override
	protected void setListen() {
		// 展开分组时加载该分组内容
		listCarContent.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
			@Override
			public void onGroupExpand(final int groupPosition) {
				// iGroup is a shared field read later by getDataRunnable on another thread.
				// Each worker sets it and runs getDataRunnable under one lock, one at a time.
				Thread getData = new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (getDataRunnable) {
							iGroup = groupPosition;
							getDataRunnable.run();
						}
					}
				}, "getData");
				// Each expansion starts its own thread. The threads queue on the lock and run in
				// whatever order they acquire it, which need not match the order of expansion.
				getData.start();
			}
		});
	}

	@Override
	protected void initData() {
		// This replaces arrGroup with the resource array. arrChild was sized from the 15-slot
		// arrGroup when the object was built, so it keeps 15 rows of one entry each.
		arrGroup = getResources().getStringArray(R.array.CarContentSelectArray);
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			
			// A non-blank "urlToGo" replaces the query and leaves cid at 0. Otherwise "cid" is
			// appended; for example, cid 42 adds "&cid=42". cid also keys the thumbnail in
			// onPostExecute.
			if(mBundle.containsKey("urlToGo") && !Commond.isNullOrBlank(mBundle.getString("urlToGo"))){
				url = mBundle.getString("urlToGo");
			}else if(mBundle.containsKey("cid")){
				cid = mBundle.getInt("cid");
				url += ("&cid="+cid);
			}
		}
		
		taskContent = new CarContentAsyncTask();
		taskContent.execute("");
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
		// Same behaviour as the list page: the host's progress bar and content change only when
		// the parent is ActivityContentAutolib.
		if (getParent() instanceof ActivityContentAutolib) {
			ActivityContentAutolib activityAutolibContent = (ActivityContentAutolib) getParent();
			activityAutolibContent.loadingProgressBar.setVisibility(isShowLoading?View.VISIBLE:View.GONE);
			activityAutolibContent.content.setVisibility(isShowLoading?View.GONE:View.VISIBLE);
		}
	}
	
	/**
	 * 分组内容加载后刷新列表
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, because handler is created during activity construction and
			// binds to that thread's looper. Only message 0x01 with isUpadte true refreshes the
			// adapter, and only once the adapter exists.
			switch (msg.what) {
			case 0x01:
				if (adapter != null && msg.getData().getBoolean("isUpadte")) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 内容线程
	 */
	private Runnable getDataRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Returns early until the summary task has set carContentInfo, so expanding a
				// group before that loads nothing for it.
				if (carContentInfo == null) {
					return;
				}
				// Group numbers sent to the server are 1-based: iGroup 0 requests "&g=1" and
				// iGroup 14 requests "&g=15".
				String strUrl = url + "&g="+(iGroup+1);
				String strText = "";
				// Each case fetches only while its section text is still empty, replacing
				// carContentInfo with the DAO's result and setting strText to the new text. For an
				// already loaded section strText stays empty, except in case 5, which reads its
				// text either way.
				switch (iGroup) {
				case 0:
					if (carContentInfo.getBody().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getBody();
					}
					break;
				case 1:
					if (carContentInfo.getEngine().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getEngine();
					}
					break;
				case 2:
					if (carContentInfo.getTransmission().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getTransmission();
					}
					break;
				case 3:
					if (carContentInfo.getChassisSteering().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getChassisSteering();
					}
					break;
				case 4:
					if (carContentInfo.getWheelBrake().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getWheelBrake();
					}
					break;
				case 5:
					if (carContentInfo.getSafetyEquipment().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
					}
					strText = carContentInfo.getSafetyEquipment();
					break;
				case 6:
					if (carContentInfo.getCarOperationConfig().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getCarOperationConfig();
					}
					break;
				case 7:
					if (carContentInfo.getExternalConfig().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getExternalConfig();
					}
					break;
				case 8:
					if (carContentInfo.getInternalConfig().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getInternalConfig();
					}
					break;
				case 9:
					if (carContentInfo.getCarChairConfig().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getCarChairConfig();
					}
					break;
				case 10:
					if (carContentInfo.getCarMediaConfig().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getCarMediaConfig();
					}
					break;
				case 11:
					if (carContentInfo.getCarLightConfig().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getCarLightConfig();
					}
					break;
				case 12:
					if (carContentInfo.getGlassMirror().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getGlassMirror();
					}
					break;
				case 13:
					if (carContentInfo.getAirConditioning().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getAirConditioning();
					}
					break;
				case 14:
					if (carContentInfo.getHighTechnology().equals("")) {
						carContentInfo = CarContentDao.getInstance().getCarContentDetail(ActivityAutolibCarContent.this, carContentInfo, strUrl, "");
						strText = carContentInfo.getHighTechnology();
					}
					break;
				}
				
				// Empty text leaves the previous child entry unchanged, and isUpadte below is then
				// false, so handler skips the refresh.
				if(!strText.equals("")){
					arrChild[iGroup][0] = strText;
				}
				
				Bundle bundle = new Bundle();
				bundle.putBoolean("isUpadte", !strText.equals(""));
				Message message = new Message();
				message.what = 0x01;
				message.setData(bundle); 
				// The adapter must be changed on the main thread, so this worker only posts a
				// message.
				handler.sendMessage(message);
			} catch (Exception err) {
				LogAuto.error(TAG, "error:" + err.toString());
			}
		}
	};

	/**
	 * 方法说明：加载数据线程
	 * 
	 */
	private class CarContentAsyncTask extends
			AsyncTask<String, Integer, CarContentItem> {
		@Override
		protected CarContentItem doInBackground(String... params) {
			try {
				// This overwrites the shared carContentInfo that getDataRunnable reads. After an
				// exception the previous value is returned, which is null on the first load.
				carContentInfo = CarContentDao.getInstance().getCarContent(ActivityAutolibCarContent.this, url, "");;
			} catch (Exception err) {
				LogAuto.error(TAG, "error:" + err.toString());
			}
			return carContentInfo;
		}
		
		@Override
		protected void onPostExecute(CarContentItem result) {
			try {
				showLoading(false);
				// 当前Task任务未被取消
				if (!isCancelled()) {
					if (result != null) {
						// Binds the summary into the header and creates a fresh adapter. arrChild
						// keeps any section texts that were already loaded and holds null for
						// groups not yet expanded.
						CarContentItemView viewCacheItem = new CarContentItemView(headView);
						viewCacheItem.getTextViewCarName().setText(result.getCarName());
						viewCacheItem.getTextViewCarPrice().setText(result.getCarPrice());
						viewCacheItem.getTextViewCarTexture().setText(result.getCarTexture());
						viewCacheItem.getTextViewLevelName().setText(result.getLevelName());
						Commond.showPic(ActivityAutolibCarContent.getInstance(), viewCacheItem.getTextViewThumbnail(), String.valueOf(cid), result.getThumbnail());
						adapter = new CarContentItemAdapter(ActivityAutolibCarContent.this, arrGroup, arrChild);
						listCarContent.setAdapter(adapter);
					}else{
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
			// Reloads only the summary and header; section texts already in arrChild stay in
			// place.
			if (intent.getAction().equals("android.intent.action.ActivityAutolibCarContent")) {
				showLoading(true);
				taskContent = new CarContentAsyncTask();
				taskContent.execute("");
			}
		}
	}
}
