/*
 * Shows a paged list of cars fetched in the background, with a header list of filter titles and a
 * search bar in the title area. CarListViewAsyncTask loads a page from url into listInfos.
 * onPostExecute then rewrites url to point at the next page, adds a footer button that loads it,
 * and starts a second task that prefetches that page's raw response into Commond.hm. The url,
 * nextPageId, leftRows, listInfos, adapter and buttonView are shared by the tasks, the receiver
 * and the click handlers. A broadcast clears the list and reloads from the first page, while list
 * taps, filter taps and searches open ActivityContentAutolib with a pageSt code.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrotia.app.adapter.CarItemAdapter;
import com.evrotia.app.dao.CarListDao;
import com.evrotia.app.entity.CarItemPage;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ActivityAutolib extends BaseActivity {
	private static final String TAG = "ActivityAutolib";
	private ProgressBar loadingProgressBar;
	private ListView carListView,selectListView;
	private TextView title_text;
	private ImageView tab_split_right;
	private ImageButton btn_nav_search;
	private LinearLayout search_panel;
	private EditText searchstr;
	private Button searchsubmit;
	private CarItemAdapter adapter;
	private ArrayList<HashMap<String, Object>> listSearchInfos;
	/**
	 * Next page number and remaining row count from the last loaded page; written by
	 * doInBackground and read in onPostExecute to build the next url.
	 */
	private int nextPageId;
	private int leftRows;

	/**
	 * Footer holding the load-more button; it is inflated anew each time another page remains, and
	 * removeFooterView on it tells whether a footer was showing.
	 */
	private View buttonView;

	private CarListViewAsyncTask task;
	/**
	 * Current page url; after each load that leaves rows, its "&n=" parameter is added or replaced
	 * so it points at the page the footer button fetches next.
	 */
	private String url = "http://api.example/Interface/ICarInfoSearch.ashx?t=32";
	/**
	 * The first page's url, which a refresh goes back to.
	 */
	private final String urlFirst = url;

	private int loadingProgressSt = 1;
	private MyReceiver receiver;

	private List<CarItemPage.CarItem> listInfos = null;

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		this.setContentView(R.layout.autolib);
		isShowBackKey = true;
		loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(R.string.activitychild3_title);
		title_text.setVisibility(View.VISIBLE);
		tab_split_right = (ImageView) findViewById(R.id.tab_split_right);
		tab_split_right.setVisibility(View.VISIBLE);
		btn_nav_search = (ImageButton) findViewById(R.id.btn_nav_search);
		btn_nav_search.setVisibility(View.VISIBLE);
		search_panel = (LinearLayout) findViewById(R.id.search_panel);
		searchstr = (EditText) findViewById(R.id.searchstr);
		searchsubmit = (Button) findViewById(R.id.searchsubmit);
		carListView = (ListView) findViewById(R.id.carListView);
		buttonView = getLayoutInflater().inflate(R.layout.button, null);
		listInfos = new LinkedList<CarItemPage.CarItem>();
		
		listSearchInfos = getItems();
		View headView = getLayoutInflater().inflate(R.layout.autolib_head, null);
		// carListView gets its adapter only later in onPostExecute, so the header is added before
		// setAdapter, as older ListView versions require.
		carListView.addHeaderView(headView);
		selectListView = (ListView) headView.findViewById(R.id.selectListView);
		
		SimpleAdapter adapter = new SimpleAdapter(this,
				listSearchInfos, R.layout.base_list_item, new String[] { "Id","Title" },
				new int[] { R.id.txtBaseItemId,R.id.txtBaseItemTitle});
		selectListView.setAdapter(adapter);

		// 初始化最新数据
		this.task = new CarListViewAsyncTask();
		// First page load: an empty first parameter selects the normal load path, and "&hit=1" is
		// passed on to getCarList.
		task.execute("", "&hit=1");
		new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread; the result comes back through handler, which acts on
				// messages with what 1.
				Commond.getSearchKey(ActivityAutolib.this, handler);
			};
		}.start();

		// 注册Receiver接收广播
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityAutolib");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		// ListView列表项单击事件
		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only rows tagged with a CarItem open the detail screen, with the car id and
				// pageSt 30; taps on views without such a tag do nothing.
				if (view.getTag() instanceof CarItemPage.CarItem) {
					Bundle bundle = new Bundle();
					bundle.putInt("cid", ((CarItemPage.CarItem) view.getTag()).getCarId());
					bundle.putInt("pageSt", 30);
					Intent intent = new Intent();
					intent.setClass(ActivityAutolib.getInstance(),
							ActivityContentAutolib.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		// ListView列表项单击事件
		selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView txtTitle = (TextView) view.findViewById(R.id.txtBaseItemTitle);
				String strTitle = txtTitle.getText().toString();
				
				//给新的Activity之间传递变量集合
				Bundle bundle = new Bundle();
				bundle.putInt("pageSt", 1);
				Intent intent = new Intent();
				// The tapped title picks the tab position 0, 1 or 2 that is passed to
				// ActivityContentAutolib together with pageSt 1.
				if(strTitle.equals("品牌")){
					bundle.putInt("position", 0);
					intent.setClass(ActivityAutolib.getInstance(),
							ActivityContentAutolib.class);
				}
				if(strTitle.equals("价格")){
					bundle.putInt("position", 1);
					intent.setClass(ActivityAutolib.getInstance(),
							ActivityContentAutolib.class);
				}
				if(strTitle.equals("级别")){
					bundle.putInt("position", 2);
					intent.setClass(ActivityAutolib.getInstance(),
							ActivityContentAutolib.class);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		btn_nav_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogAuto.log(TAG, "btn_nav_search~~~");
				search_panel.setVisibility(View.VISIBLE);
				title_text.setVisibility(View.GONE);
				tab_split_right.setVisibility(View.GONE);
				btn_nav_search.setVisibility(View.GONE);
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Focusing the field and toggling the soft keyboard brings up the keyboard on the
				// search panel that was just shown.
				searchstr.setFocusable(true);
				searchstr.requestFocus();
				InputMethodManager m = (InputMethodManager) searchstr
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		searchsubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LogAuto.log(TAG, "searchsubmit~~~");
				try {
					// In the search state the keyword is URL-encoded as UTF-8 and sent as kw with
					// pageSt 14; otherwise the tap only closes the panel.
					if (searchsubmit.getText() == "搜索") {
						
						Bundle bundle = new Bundle();
						bundle.putString("kw", URLEncoder.encode(searchstr.getText().toString(),"utf-8"));
						bundle.putInt("pageSt", 14);
						Intent intent = new Intent();
						intent.setClass(ActivityAutolib.getInstance(),
								ActivityContentAutolib.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				} catch (Exception ex) {
					LogAuto.error(TAG, "nextPageId ex:" + ex);
				}
				// In both cases the field is reset to the stored search key and the normal title
				// bar comes back.
				searchstr.setText(Commond.searchKey);
				search_panel.setVisibility(View.GONE);
				title_text.setVisibility(View.VISIBLE);
				tab_split_right.setVisibility(View.VISIBLE);
				btn_nav_search.setVisibility(View.VISIBLE);
			}
		});

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button label follows the field: any text gives the search label, and an
				// empty field gives the cancel label, which only closes the panel.
				if (s.length() > 0) {
					searchsubmit.setText("搜索");
				} else {
					searchsubmit.setText("取消");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
		searchstr.addTextChangedListener(watcher);
	}

	@Override
	protected void initData() {
		carListView.setClickable(true);
		carListView.setLongClickable(true);

		selectListView.setClickable(true);
		selectListView.setLongClickable(true);
	}

	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		// 注销广播Receiver
		unregisterReceiver(receiver);
		System.gc();
	}

	/**
	 * Builds one row per entry of AutolibSelectArray for the header SimpleAdapter, each with Id 0
	 * and the entry as its Title.
	 */
	private ArrayList<HashMap<String, Object>> getItems() {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		String[] titles = this.getResources().getStringArray(R.array.AutolibSelectArray);
		for (String strTitle : titles) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Id", 0);
			map.put("Title", strTitle);
			items.add(map);
		}
		return items;
	}

	private class CarListViewAsyncTask extends
			AsyncTask<String, Integer, List<CarItemPage.CarItem>> {

		/**
		 * 异步后台运行
		 */
		@Override
		protected List<CarItemPage.CarItem> doInBackground(String... params) {
			// A first parameter of "nextPageId" only caches the raw response for url in Commond.hm
			// and returns null; any other value loads and parses a page, passing params[1] to
			// getCarList.
			if ("nextPageId".equals(params[0])) {

				try {
					String json = Commond.GetHttpData(url);
					if (!Commond.isNullOrBlank(json)) {
						Commond.hm.put(url, json);
						LogAuto.log(TAG, "nextPageId 预加载下一页数据   url:" + url
								+ " json:" + json);
					}
				} catch (Exception ex) {
					LogAuto.error(TAG, "nextPageId ex:" + ex);
				}

			} else {

				try {
					CarItemPage viewInfo = CarListDao.getInstance().getCarList(
							ActivityAutolib.this, url, params[1]); // 调用API获取数据,需要耗时，此方法不在UI线程中，可以执行耗时操作
					if (viewInfo != null) {
						// These fields are set on the background thread and read only after it
						// finishes, in onPostExecute.
						nextPageId = viewInfo.getNextPageId();
						leftRows = viewInfo.getLeftRows();
						LogAuto.log(TAG, "执行了一次异步操作  nextPageId:"
								+ nextPageId + " leftRows:" + leftRows
								+ " url:" + url);
						return viewInfo.getListInfos();
					}
				} catch (Exception ex) {
					LogAuto.error(TAG, "error:" + ex.toString());

				}
			}
			// Null also covers failed or empty loads; onPostExecute then only hides the loading
			// view.
			return null;
		}

		/**
		 * 后台运行结束之后调用
		 */
		@Override
		protected void onPostExecute(List<CarItemPage.CarItem> result) {
			super.onPostExecute(result);
			try {
				showLoading(false);
				if (!this.isCancelled()) {
					if (result != null && result.size() > 0) {

						listInfos.addAll(result);

						// The footer is taken off before deciding whether to add a new one; true
						// means an earlier load had added a footer and already set the adapter.
						boolean footerRemoved = carListView
								.removeFooterView(buttonView);

						if (leftRows > 0) {
							// Example: "...?t=32" has no "&n=", so "&n=5" is appended; on the next
							// load "&n=5" is found and everything from it on is replaced, giving
							// "...&n=7". "?n=" is searched only when "&n=" is missing or at index
							// 0.
							int isi = url.indexOf("&n=");
							if(isi<1){
								isi =  url.indexOf("?n=");
							}
							
							
							if (isi > 1)  {
								try {
								url = url.substring(0, isi) + "&n="
										+ nextPageId;
								} catch (Exception ex) {
									LogAuto.error(TAG, "id error ex:" + ex);
								}
							} else {

								url = url + "&n=" + nextPageId;
							}
							buttonView = getLayoutInflater().inflate(
									R.layout.button, null);
							final Button button = (Button) buttonView
									.findViewById(R.id.roundButton);
							// The button runs a normal load of the rewritten url and is disabled
							// with a loading label while that load runs.
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									button.setEnabled(false);
									task = new CarListViewAsyncTask();
									task.execute("", "&hit=1");
									button.setText(getResources().getString(
											R.string.loading));
								}
							});

							carListView.addFooterView(buttonView);
							// Prefetches the same next-page url at once; this task returns null,
							// so its onPostExecute only hides the loading view.
							task = new CarListViewAsyncTask();
							task.execute("nextPageId");
						}
						// No footer before means no adapter for this list yet, so one is created;
						// otherwise the existing adapter already wraps listInfos and only needs a
						// refresh.
						if (!footerRemoved) {
							LogAuto.log(TAG, "!boo1");
							adapter = new CarItemAdapter(ActivityAutolib.this,
									listInfos);
							carListView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged(); // 通知适配器更新数据
							LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
						}
					}
				}
			} catch (Exception ex) {
				LogAuto.error(TAG, "error:" + ex.toString());
			}
		}
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			showLoading(true);
			// Clears accumulated pages and goes back to the first page's url, so the reload starts
			// from the first page.
			listInfos.clear();
			url = urlFirst;
			task = new CarListViewAsyncTask();
			task.execute("", "&hit=1");
			loadingProgressBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void showLoading(boolean isShow) {
		// Shows either the progress bar or the car list, not both.
		loadingProgressBar.setVisibility(isShow?View.VISIBLE:View.GONE);
		carListView.setVisibility(isShow?View.GONE:View.VISIBLE);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message what 1 carries the stored search key; an empty key leaves the button in the
			// cancel state.
			if (msg.what == 1) {
				Commond.searchKey = String.valueOf(msg.obj);
				if (!"".equals(Commond.searchKey)) {
					searchsubmit.setText("搜索");
				} else {
					searchsubmit.setText("取消");
				}
				searchstr.setText(Commond.searchKey);
			}
		}
	};
}
