/*
 * Lists vendors that offer test drives, loaded page by page as JSON, and opens a vendor's detail
 * page when one is tapped. When no vendor is found, it replaces the screen with a test-drive
 * application form. Paging, the prefetch into Commond.hm and the refresh by broadcast follow the
 * same steps as the vehicle picker: initData starts the first load, each load advances url and
 * adds a load-more footer, and the receiver resets url to urlFirst. The form is pre-filled from
 * the intent's selection extras. After local checks of the phone and email, it sends them with the
 * selection names to urlApply as query parameters.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.adapter.PriceVendorItemAdapter;
import com.evrotia.app.dao.PriceVendorListDao;
import com.evrotia.app.entity.PriceVendorPage;
import com.evrotia.app.entity.PriceVendorPage.PriceVendorItem;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @Package com.evrotia.app.auto
 * @Description: 试驾商家列表
 */
public class ActivityDriveVendor extends BaseActivity {
	public static final String TAG = "ActivityAutolibSeries";
	/**
	 * Starting list url. It is replaced by urlToGo when one is given, and it is moved to the next
	 * page after each load.
	 */
	private String url = "http://goa.3g.cn/Interface/ISeriesSearch.ashx?t=32";
	/**
	 * Form submissions append the url-encoded parameters p, e, bn, sn, cn and ctn to this url.
	 */
	private String urlApply = "http://goa.3g.cn/Interface/ITrailApplySave.ashx?t=32";
	/** The first page's url, which a refresh loads again. */
	private String urlFirst;
	private int nextPageId;
	private int leftRows;
	private ListView listBase;
	private PriceVendorItemAdapter adapter;
	private PriceVendorListViewAsyncTask task;
	private View buttonView;
	private MyReceiver receiver;
	private List<PriceVendorItem> listInfos = new ArrayList<PriceVendorItem>();

	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_list);
		listBase = (ListView) findViewById(R.id.listBase);
		// Inflated up front, so the first removeFooterView gets a view that is not attached and
		// returns false; that makes the first page set a new adapter.
		buttonView = getLayoutInflater().inflate(R.layout.button, null);
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// The action uses the literal class name rather than TAG, which holds a different string.
		filter.addAction("android.intent.action." +"ActivityDriveVendor");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		listBase.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows tagged with a PriceVendorItem open ActivityContentComment for that vendor's
				// id; other views do nothing.
				if (view.getTag()instanceof PriceVendorItem) {
					PriceVendorItem item=(PriceVendorItem)view.getTag();
					Bundle bundle = new Bundle();
					bundle.putInt("pageSt", 16);
					bundle.putInt("frid", 5);
					bundle.putInt("nid", item.getVendorId());
					Intent intent = new Intent();
					intent.setClass(getInstance(), ActivityContentComment.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Only urlToGo can change the start url here; no sid is read.
			if (bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo"))) {
				url = bundle.getString("urlToGo");
			}
		}  
		// Saved so that a refresh can reset url after it has been advanced page by page.
		urlFirst = url;
		task = new PriceVendorListViewAsyncTask();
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
		if (getParent() instanceof ActivityContentBase) {
			((ActivityContentBase) getParent()).loadingProgressBar
			.setVisibility(isShow ? View.VISIBLE : View.GONE);
			((ActivityContentBase) getParent()).content
			.setVisibility(isShow ? View.GONE : View.VISIBLE);
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action." + "ActivityDriveVendor")) {
				// 刷新数据
				showLoading(true);
				listInfos.clear();
				// The adapter is told about the cleared list at once, so the list does not keep
				// showing rows that listInfos no longer holds while the reload runs.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				url = urlFirst;
				task = new PriceVendorListViewAsyncTask();
				task.execute("");
			}
		}
	}
		
	private class PriceVendorListViewAsyncTask extends AsyncTask<String, Integer, List<PriceVendorItem>> {
		@Override
		protected List<PriceVendorItem> doInBackground(String... strings) {
			// The argument "nextPageId" fetches the raw JSON of url into Commond.hm, keyed by url,
			// and returns null; any other first argument loads and parses url.
			if ("nextPageId".equals(strings[0])) {
				try {
					String json = Commond.GetHttpData(url);
					if (!Commond.isNullOrBlank(json)) {
						Commond.hm.put(url, json);
						LogAuto.log(TAG, "nextPageId 预加载下一页数据  url:" + url + " json:" + json);
					}
				} catch (Exception ex) {
					LogAuto.error(TAG, "nextPageId ex:" + ex);
				}
			} else {
				try {
					PriceVendorPage viewInfo = PriceVendorListDao.getInstance().getPriceVendorList(ActivityDriveVendor.this, url, "");
					// A null page falls through to return null, which onPostExecute treats like an
					// empty result.
					if (viewInfo != null) {
						nextPageId = viewInfo.getNextPageId();
						leftRows = viewInfo.getLeftRows();
						LogAuto.log(TAG, "\u05b4执行了一次异步操作  nextPageId:" + nextPageId+" leftRows:"+leftRows + " url:" + url);
						return viewInfo.getListInfos();
					}
				} catch (Exception ex) {
					LogAuto.error(TAG, "error:" + ex.toString());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<PriceVendorItem> result) {
			
			try {
				showLoading(false);
				if (!isCancelled()) {
					if (result != null && result.size() > 0) {
						listInfos.addAll(result);
						// False on the first page, because the view inflated in initWindow was
						// never attached; true on later pages and on refreshes after a footer was
						// added.
						boolean footerRemoved = listBase.removeFooterView(buttonView);
						if (leftRows > 0) {
							// From here on url names the next page, which both the prefetch and a
							// later load-more click use.
							url=Commond.makeNextPage(url, nextPageId);
							buttonView = getLayoutInflater().inflate(R.layout.button, null);
							Button button = (Button) buttonView.findViewById(R.id.roundButton);
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Disabled so that repeated taps cannot start several loads;
									// only the first execute argument is read.
									button.setEnabled(false);
									task = new PriceVendorListViewAsyncTask();
									task.execute("",Integer.toString(nextPageId));
									button.setText(getResources().getString(R.string.loading));
								}
							});
							listBase.addFooterView(buttonView);
							task = new PriceVendorListViewAsyncTask();
							task.execute("nextPageId");
						}
						if (!footerRemoved) {
							adapter = new PriceVendorItemAdapter(ActivityDriveVendor.this, listInfos);
							listBase.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
							LogAuto.log(TAG, "adapter.notifyDataSetChanged()");
						}
					}
					// Runs when no page has yielded any vendor. setContentView replaces the whole
					// screen, so the list and its footer are no longer shown.
					if (listInfos.size() <= 0) {// 没有数据显示提交试驾信息页面
						setContentView(R.layout.drive_apply);
						final EditText etPhone = (EditText) findViewById(R.id.etPhone);
						final EditText etEmail = (EditText) findViewById(R.id.etEmail);
						final TextView txtBrandName = (TextView) findViewById(R.id.txtBrandName);
						final TextView txtSeriesName = (TextView) findViewById(R.id.txtSeriesName);
						final TextView txtVehiclesName = (TextView) findViewById(R.id.txtVehiclesName);
						final TextView txtCityName = (TextView) findViewById(R.id.txtCityName);
						Button btnSubmit =(Button) findViewById(R.id.btnSubmit);	
						
						// A missing extras bundle is replaced by an empty one, so the getInt
						// checks below read 0 and leave the fields as the layout sets them.
						Bundle bundle = getIntent().getExtras();
						if (bundle == null) {
							bundle = new Bundle();
						}
						// Each name is filled in only when its id is positive, so an id of 0,
						// meaning no choice, keeps the layout's text.
						if(bundle.getInt("SelectBrandId",0) > 0)
							txtBrandName.setText(bundle.getString("SelectBrandName"));
					    if(bundle.getInt("SelectSeriesId",0) > 0)
							txtSeriesName.setText(bundle.getString("SelectSeriesName"));
					    if(bundle.getInt("SelectVehicleId",0)> 0)
							txtVehiclesName.setText(bundle.getString("SelectVehiclesName"));
					    if(bundle.getInt("SelectCityId",0)> 0)
							txtCityName.setText(bundle.getString("SelectCityName"));
					    
						btnSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {		
									String strPhone=etPhone.getText().toString();
									String strEmail=etEmail.getText().toString();	
									String strBrandName=txtBrandName.getText().toString();	
									String strSeriesName=txtSeriesName.getText().toString();	
									String strVehiclesName=txtVehiclesName.getText().toString();	
									String strCityName=txtCityName.getText().toString();	
									// The checks run in order and stop at the first failure,
									// showing one message: empty phone, phone format, empty email,
									// then email format.
									if (Commond.isNullOrBlank(strPhone)) {
										Commond.ShowInfo(getInstance(),"请填写电话号码");	
									 } else if(!Pattern.matches("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)", strPhone)){
										 Commond.ShowInfo(getInstance(),"请填写正确的电话号码");		 
									} else if (Commond.isNullOrBlank(strEmail)) {
										Commond.ShowInfo(getInstance(),"请填写邮箱地址");
									} else if (!Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", strEmail)) {
										// Shown when the email fails the pattern above. That
										// pattern needs word characters, optional segments joined
										// by -, + or ., then @ and a domain with at least one dot;
										// e.g. a.b@mail-x.com passes and a@b fails.
										Commond.ShowInfo(getInstance(),"请填写正确的邮箱地址");
									} else {							
										// Each value is URL-encoded as UTF-8; the vehicle name is
										// sent as cn and the city name as ctn.
										String strUrl=urlApply+"&p="+URLEncoder.encode(strPhone,"utf-8")+"&e="+URLEncoder.encode(strEmail,"utf-8")+"&bn="+URLEncoder.encode(strBrandName,"utf-8")+"&sn="+URLEncoder.encode(strSeriesName,"utf-8")+"&cn="+URLEncoder.encode(strVehiclesName,"utf-8")+"&ctn="+URLEncoder.encode(strCityName,"utf-8");
										new AsyncTask<String, Integer, String>() {
											@Override
											protected String doInBackground(String... strings) {
												// The request runs off the UI thread, and its raw
												// response text is passed to onPostExecute.
												return Commond.GetHttpData(strings[0]);
											}

											@Override
											protected void onPostExecute(String strResult) {
												try {
													// Any response that contains "true" counts as
													// success, and both outcomes show a message and
													// close the activity. A null response throws here
													// instead, so only the error is logged and the
													// activity stays open.
													Commond.ShowInfo(getInstance(),strResult.contains("true")?"申请成功":"申请失败");	
													finish();
												} catch (Exception ex) {
													LogAuto.error(TAG, "error:" + ex.toString());
												}
											}
										}.execute(strUrl);
									}
								} catch (Exception ex) {
									LogAuto.error(TAG, "error:" + ex.toString());
								}
							}
						});
					}
				}
			} catch (Exception ex) {
				LogAuto.error(TAG, "error:" + ex.toString());
			}
		}
	}
  
}
