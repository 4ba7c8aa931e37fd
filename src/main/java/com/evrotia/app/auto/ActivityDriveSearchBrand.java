/*
 * Shows the brand groups returned by PriceMainBrandListDao for a URL, under a header naming the
 * current brand selection. The URL is the default one unless a non-blank "urlToGo" extra replaces
 * it. Loading runs in PriceMainBrandListViewAsyncTask, and an empty or failed load shows the
 * no-data view. The close button sends back a result that clears brand, series and vehicle, and a
 * matching broadcast reloads the list.
 */
package com.evrotia.app.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.adapter.PriceMainBrandGroupAdapter;
import com.evrotia.app.dao.PriceMainBrandListDao;
import com.evrotia.app.entity.PriceMainBrandGroup;
import com.evrotia.app.util.Commond;
import com.evrotia.app.util.LogAuto;

import java.util.List;

public class ActivityDriveSearchBrand extends BaseActivity {
	public static final String TAG = "ActivityDriveSearchBrand";
	
	/**
	 * Default source, replaced in initData when the launching intent carries a non-blank
	 * "urlToGo".
	 */
	private String url = "http://carprice.example/Interface/IPriceMainBrandGroup.ashx?t=32";
	
	private ImageButton btnClose;
	private TextView txtSelectName;
	
	private ListView listBase;
	private PriceMainBrandGroupAdapter adapter; 
	
	private View headView;
	
	private PriceMainBrandListViewAsyncTask task;
	
	private MyReceiver receiver;
	
	
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.base_list);
		headView = getLayoutInflater().inflate(R.layout.drive_search_head, null);
		btnClose = (ImageButton)headView.findViewById(R.id.btnClose);
		txtSelectName = (TextView)headView.findViewById(R.id.txtSelectName);
		listBase = (ListView)findViewById(R.id.listBase);
		listBase.setDivider(getResources().getDrawable(R.drawable.transparent));
		// The header holds the selection name and close button, so it scrolls as the first list
		// row.
		listBase.addHeaderView(headView);
		
		
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityDriveSearchBrand");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		btnClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each of brand, series and vehicle is sent with Id 0 and its DriveSelectArray
				// default title. This lets the receiver's handleActivityResult reset all three
				// rows at once.
				Bundle bundle = new Bundle();
				bundle.putInt("SelectBrandId", 0);
				bundle.putString("SelectBrandName", getResources().getStringArray(R.array.DriveSelectArray)[0]);
				bundle.putInt("SelectSeriesId", 0);
				bundle.putString("SelectSeriesName", getResources().getStringArray(R.array.DriveSelectArray)[1]);
				bundle.putInt("SelectVehicleId", 0);
				bundle.putString("SelectVehiclesName", getResources().getStringArray(R.array.DriveSelectArray)[2]);
				
				Intent intent = getIntent().putExtras(bundle);
				// The result is set on the parent activity, because this screen runs inside it and
				// the parent is the one that reports back.
				getParent().setResult(RESULT_OK, intent);
				ActivityDriveSearchBrand.this.finish();
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.containsKey("urlToGo") && !Commond.isNullOrBlank(bundle.getString("urlToGo"))){
			url = bundle.getString("urlToGo");
		}
		// A missing bundle or a missing key both give id 0. Then "未选择" is shown and the close
		// button is hidden, though it still takes up its space.
		int id = bundle != null ? bundle.getInt("SelectBrandId", 0) : 0;
		txtSelectName.setText(id > 0 ? bundle.getString("SelectBrandName") : "未选择");
		btnClose.setVisibility(id > 0 ? View.VISIBLE : View.INVISIBLE);
		
		task = new PriceMainBrandListViewAsyncTask();
		task.execute("");
	}
	
	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if(receiver != null)
			unregisterReceiver(receiver);
		System.gc();
	}
	
	@Override
	public void showLoading(boolean isShow) {
		if(!(getParent() instanceof ActivityContentBase)){
			return;
		}
		ActivityContentBase root = (ActivityContentBase)getParent();
		root.loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
		root.content.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}
	
	public class MyReceiver extends BroadcastReceiver{
		@Override 
		public void onReceive(Context context, Intent intent) { 
			if(intent.getAction().equals("android.intent.action.ActivityDriveSearchBrand")){
				showLoading(true);
				// A fresh task is needed because an AsyncTask instance cannot be executed twice.
				task = new PriceMainBrandListViewAsyncTask();
				task.execute("");
			}
		}
	}
	
	private class PriceMainBrandListViewAsyncTask extends AsyncTask<String, Integer, List<PriceMainBrandGroup>> {
		@Override
		protected List<PriceMainBrandGroup> doInBackground(String... params) {
			List<PriceMainBrandGroup> info = null;
			try{
				// Any exception is logged and leaves info null, which onPostExecute treats like an
				// empty list.
				info = PriceMainBrandListDao.getInstance().getPriceMainBrandList(
						ActivityDriveSearchBrand.this, url, "");
			}catch(Exception e){
				LogAuto.error(TAG, "error:" + e.toString());
			}
			return info;
		}

		@Override
		protected void onPostExecute(List<PriceMainBrandGroup> result) {
			try{
				showLoading(false);
				if(!isCancelled()){
					// Null or empty results both fall through to renderNoDataView. The adapter is
					// only set when at least one group came back.
					if(result != null && result.size() > 0){
						adapter = new PriceMainBrandGroupAdapter(ActivityDriveSearchBrand.this, result);
						listBase.setAdapter(adapter);
					}else{
						renderNoDataView();
					}
				}
			}catch(Exception e){
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}
}
