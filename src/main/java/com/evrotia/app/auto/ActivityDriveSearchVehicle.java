/*
 * Shows a paged list of vehicles loaded as JSON from a web interface, lets the user pick one, and
 * hands the pick back to the hosting parent activity as a result. initWindow builds the list with
 * a header that shows the current selection, and registers a broadcast receiver. initData picks
 * the start url and starts the first load. Each finished load appends its items, moves url on to
 * the next page, adds a load-more footer and starts a background prefetch of that page into
 * Commond.hm. A broadcast on this activity's action resets url to urlFirst and reloads from the
 * first page.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.adapter.PriceVehicleItemAdapter;
import com.evrotia.app.dao.PriceVehicleListDao;
import com.evrotia.app.entity.PriceVehiclePage;
import com.evrotia.app.entity.PriceVehiclePage.PriceVehicleItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package com.evrotia.app.auto
 * @Description: 车型
 */
public class ActivityDriveSearchVehicle extends BaseActivity {
	public static final String TAG = "ActivityDriveSearchVehicle";
	/**
	 * Base list url. initData either replaces it with a passed-in url or appends the sid, and
	 * after each loaded page it is rewritten to point at the next page.
	 */
	private String url = "http://goa.3g.cn/Interface/IPriceVehicleList.ashx?t=32";
	/**
	 * nextPageId and leftRows are written by the background load and then read on the UI thread,
	 * in onPostExecute and by the load-more button.
	 */
	private int nextPageId;
	private int leftRows;
	private int sid = 0;
	/** The first page's url, which a refresh loads again. */
	private String urlFirst;
	private ListView listBase;
	private TextView txtSelectName;
	private ImageButton btnClose;
	/**
	 * Each loaded page is appended here. The adapter is built over this list and notified after it
	 * grows, so a refresh clears it rather than replacing it.
	 */
	private List<PriceVehicleItem> listInfos = new ArrayList<PriceVehicleItem>();
	private PriceVehicleItemAdapter adapter;
	private PriceVehicleListViewAsyncTask task;
	private MyReceiver receiver;
	/**
	 * Footer that holds the load-more button. It is null until a page arrives with rows left, and
	 * a fresh view is inflated on each such load.
	 */
	private View buttonView;
	private View headView;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_list);
		headView = getLayoutInflater().inflate(R.layout.drive_search_head,null);
	    btnClose = (ImageButton) headView.findViewById(R.id.btnClose);
		txtSelectName = (TextView) headView.findViewById(R.id.txtSelectName);
		listBase = (ListView) findViewById(R.id.listBase);
		// The header is added here, before initData sets any adapter on the list.
		listBase.addHeaderView(headView);
		
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// The action is built from TAG, so a broadcast of
		// android.intent.action.ActivityDriveSearchVehicle triggers a reload through MyReceiver.
		filter.addAction("android.intent.action."+ TAG);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		listBase.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on views that are not tagged with a PriceVehicleItem do nothing.
				if (view.getTag()instanceof PriceVehicleItem) {
					PriceVehicleItem item=(PriceVehicleItem)view.getTag();
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putInt("SelectVehicleId", item.getVehicleID());
					bundle.putString("SelectVehiclesName", item.getVehicleName());
					intent.putExtras(bundle);
					// The result is set on the parent activity that hosts this one; -1 is
					// Activity.RESULT_OK.
					getParent().setResult(-1, intent);
					finish();
				}
			}
		});
		
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Id 0 marks that no vehicle is chosen, which matches the id > 0 test in initData;
				// the name is the third entry of DriveSelectArray.
				bundle.putInt("SelectVehicleId",0);
			    bundle.putString("SelectVehiclesName", getResources().getStringArray(R.array.DriveSelectArray)[2]);
				Intent intent = getIntent().putExtras(bundle);
				getParent().setResult(-1, intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A non-blank urlToGo wins over sid. The sid is appended only when no usable urlToGo
			// is given, e.g. sid 12 turns the base url into ...?t=32&sid=12.
			if (bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
				url = bundle.getString("urlToGo");
			} else if (bundle.containsKey("sid")) {
				sid = bundle.getInt("sid");
				url += "&sid=" +sid;
			}
		}  
		// An intent without extras counts as no vehicle selected.
		int id = bundle != null ? bundle.getInt("SelectVehicleId", 0) : 0;
		// With id 0 the header shows a fixed placeholder text and hides the clear button, since
		// there is no selection to clear.
		txtSelectName.setText(id>0?bundle.getString("SelectVehiclesName"):"未选择");
		btnClose.setVisibility(id>0?View.VISIBLE:View.INVISIBLE);
		// Kept so that a refresh can restart from the first page after url has been advanced.
		urlFirst = url;
		task = new PriceVehicleListViewAsyncTask();
		// An empty first argument makes the task load and parse a page rather than prefetch one.
		task.execute("");
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		
		System.gc();
	}

	public void showLoading(boolean isShow) {
		// This has an effect only when the activity is hosted inside an ActivityContentBase; it
		// swaps that parent's progress bar and content view.
		if (getParent() instanceof ActivityContentBase) {
			((ActivityContentBase) getParent()).loadingProgressBar
			.setVisibility(isShow? View.VISIBLE: View.GONE);
			 ((ActivityContentBase) getParent()).content
			.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action." + TAG)) {
				// 刷新数据
				showLoading(true);
				// Cleared before the reload so that the first page is not appended after the old
				// rows.
				listInfos.clear();
				url = urlFirst;
				task = new PriceVehicleListViewAsyncTask();
				task.execute("");
			}
		}
	}
		
	private class PriceVehicleListViewAsyncTask extends AsyncTask<String, Integer, List<PriceVehicleItem>> {
		@Override
		protected List<PriceVehicleItem> doInBackground(String... strings) {
			// The argument "nextPageId" only fills Commond.hm with the raw JSON of url, keyed by
			// that url, and returns null, so onPostExecute adds nothing. Any other first argument
			// loads and parses url through PriceVehicleListDao.
			if ("nextPageId".equals(strings[0])) {
				try {
					String json = Commond.GetHttpData(url);
					if (!Commond.isNullOrBlank(json)) {
						Commond.hm.put(url, json);
						LogAuto.log(TAG, "nextPageId 预加载下一页数据   url:" + url + " json:" + json);
					}
				} catch (Exception ex) {
					LogAuto.error(TAG, "nextPageId ex:" + ex);
				}
			} else {
				try {
					PriceVehiclePage viewInfo = PriceVehicleListDao.getInstance().getPriceVehicleList(ActivityDriveSearchVehicle.this, url, "");
					// These fields drive onPostExecute: leftRows > 0 adds a footer, and nextPageId
					// builds the next url.
					nextPageId = viewInfo.getNextPageId();
					leftRows = viewInfo.getLeftRows();
					LogAuto.log(TAG, "执行了一次异步操作  nextPageId:" + nextPageId+" leftRows:"+leftRows+ " url:" + url);
					return viewInfo.getListInfos();
				} catch (Exception ex) {
					LogAuto.error(TAG, "error:" + ex.toString());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<PriceVehicleItem> result) {
			
			try {
				showLoading(false);
				if (!isCancelled()) {
					// A null result (from a prefetch or a failed load) or an empty page leaves the
					// list unchanged.
					if (result != null && result.size() > 0) {
						listInfos.addAll(result);
						// This is false when no footer was attached, and the check below then
						// creates and sets a new adapter instead of notifying the existing one.
						boolean footerRemoved=listBase.removeFooterView(buttonView);
						if (leftRows > 0) {
							// From here on url points at the next page, so both the prefetch below
							// and a later button click fetch that page.
							url=Commond.makeNextPage(url, nextPageId);
							buttonView = getLayoutInflater().inflate(R.layout.button, null);
							Button button = (Button) buttonView.findViewById(R.id.roundButton);
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Disabled so that repeated taps cannot start several loads of
									// the same page; doInBackground never reads the second execute
									// argument.
									button.setEnabled(false);
									task = new PriceVehicleListViewAsyncTask();
									task.execute("",Integer.toString(nextPageId));
									button.setText(getResources().getString(R.string.loading));
								}
							});
							listBase.addFooterView(buttonView);
							
							// The prefetch starts at once, while the user is still looking at the
							// current page.
							task = new PriceVehicleListViewAsyncTask();
							task.execute("nextPageId");
						}
						if (!footerRemoved) {
							adapter = new PriceVehicleItemAdapter(ActivityDriveSearchVehicle.this, listInfos);
							listBase.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
							LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
						}
					}
					// This is also reached after a prefetch; the no-data view appears only when no
					// page has yielded any rows.
					if(listInfos.size()<=0){
						renderNoDataView();
					}
				}
			} catch (Exception ex) {
				LogAuto.error(TAG, "error:" + ex.toString());
			}
		}
	}
		
}
