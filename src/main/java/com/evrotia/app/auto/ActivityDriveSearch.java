/*
 * Shows a four-row search form whose rows start as the titles in DriveSelectArray with Id 0, where
 * an Id of 0 or less means nothing is chosen yet. Tapping a row asks the parent activity to open
 * ActivityContentBase with the row's current values. handleActivityResult writes the returned ids
 * and titles into the rows and clears the rows that depend on them. The footer button turns the
 * chosen ids into a query URL and opens ActivityContentBase with it. The list adapter is only
 * created once DriveSearchAsyncTask posts the in-memory rows back, and the registered broadcast
 * runs that task again.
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
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.app.adapter.DriveSearchItemAdapter;
import com.evrotia.app.util.LogAuto;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;

public class ActivityDriveSearch extends BaseActivity {
	public static final String TAG = "ActivityDriveSearch";
	
	/**
	 * Row maps keyed "Id" and "Title" in fixed order. The code reads indices 0 to 3, so
	 * DriveSelectArray must have at least four entries.
	 */
	private ArrayList<HashMap<String, Object>> listInfos;
	
	private ListView listSearch;
	private Button btnSearch;
	private View buttonView;
	
	private DriveSearchItemAdapter adapter; 
	
	private DriveSearchAsyncTask task;
	
	private String urlToGo = "";
	
	private MyReceiver receiver; 
	
	
	@Override
	protected void initWindow() {
		LogAuto.log(TAG, "initWindow()");
		setContentView(R.layout.drive_search);
		listSearch = (ListView)findViewById(R.id.listSearch);
		// The button is inflated on its own and added as a list footer, so it scrolls with the
		// rows rather than sitting in the layout.
		buttonView = getLayoutInflater().inflate(R.layout.drive_search_button, null);
		btnSearch = (Button)buttonView.findViewById(R.id.btnSearch);
		listSearch.addFooterView(buttonView);
		listInfos = getItems();
		
		// Registered here and unregistered in onDestroy, so a matching broadcast reloads the rows
		// while the activity is alive.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.ActivityDriveSearch");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void setListen() {
		listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View selectView,
					int position, long id) {
				TextView txtSearchItemId = (TextView)selectView.findViewById(R.id.txtSearchItemId);
				TextView txtSearchItemTitle = (TextView)selectView.findViewById(R.id.txtSearchItemTitle);
				// The row's id TextView must hold an integer string, or Integer.valueOf throws
				// NumberFormatException.
				int searchId = Integer.valueOf(txtSearchItemId.getText().toString());
				String searchTitle = txtSearchItemTitle.getText().toString();
				int pageSt = 0;
				// The current brand and series ids gate which rows can be opened. A value above 0
				// means that row has a selection.
				int bid = Integer.valueOf(listInfos.get(0).get("Id").toString());
				int sid = Integer.valueOf(listInfos.get(1).get("Id").toString());
				int vid = Integer.valueOf(listInfos.get(3).get("Id").toString());
				String bname = listInfos.get(0).get("Title").toString(); 
				String sname = listInfos.get(1).get("Title").toString(); 
				
				Bundle bundle = new Bundle();
				switch(position){
				case 0:// 品牌
					pageSt = 41;
					bundle.putInt("SelectBrandId", searchId);
					bundle.putString("SelectBrandName", searchTitle);	
					break;
				case 1:// 车系
					// Row 1 opens only after a brand is chosen. Otherwise the tap returns without
					// starting anything.
					if(bid > 0){
						pageSt = 42;
						bundle.putInt("bid", bid);
						bundle.putInt("SelectSeriesId", searchId);
						bundle.putString("SelectSeriesName", searchTitle);
					}else{
						return;
					}
					break;
				case 2:// 车型
					// Row 2 needs both a brand and a series. With bid=5 and sid=0 the tap is
					// ignored.
					if(bid <= 0 || sid <= 0){
						return;
					}
					pageSt = 43;
					bundle.putInt("sid", sid);
					bundle.putInt("SelectVehicleId", searchId);
					bundle.putString("SelectVehiclesName", searchTitle);
					bundle.putInt("SelectSeriesId", sid);
					bundle.putString("SelectSeriesName", sname);
					break;
				case 3:// 城市
					pageSt = 44;
					bundle.putInt("SelectCityId", searchId);
					bundle.putString("SelectCityName", searchTitle);
					break;
				}
				bundle.putInt("pageSt", pageSt);
				Intent intent = new Intent(ActivityDriveSearch.this, ActivityContentBase.class);
				intent.putExtras(bundle);
				// Started through the parent, so the result comes back to the parent, which is
				// outside this class.
				getParent().startActivityForResult(intent, 0);
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try{
					int bid = Integer.valueOf(listInfos.get(0).get("Id").toString());
					int sid = Integer.valueOf(listInfos.get(1).get("Id").toString());
					int vid = Integer.valueOf(listInfos.get(2).get("Id").toString());
					int cid = Integer.valueOf(listInfos.get(3).get("Id").toString());
					String tn = URLEncoder.encode(listInfos.get(3).get("Title").toString(),"utf-8"); 
					// At least one of brand or city must be chosen. With both at 0 only the toast
					// is shown and nothing is launched.
					if(bid <= 0 && cid <= 0){
						Toast.makeText(ActivityDriveSearch.this, "请选择品牌或城市", Toast.LENGTH_SHORT).show();
					}else{
						// Ids of 0 or less become empty strings in the query. For example, bid=5
						// and sid=0 gives "bid=5&sid=&". The city title is URL-encoded as UTF-8
						// beforehand and is used only when cid > 0.
						Formatter formatter = new Formatter().format(
								"http://carprice.example/Interface/IPriceVendorList.ashx?t=32&bid=%s&sid=%s&cid=%s&tn=%s", 
								bid > 0 ? bid : "", 
								sid > 0 ? sid : "", 
								vid > 0 ? vid : "", 
								cid > 0 ? tn : "" );
						urlToGo = formatter.toString();
						
						// All four ids and titles are passed along with the URL, including rows
						// that are unselected and still hold Id 0 and their default title.
						Bundle bundle = new Bundle();
						bundle.putString("urlToGo", urlToGo);
						bundle.putInt("pageSt", 45);
						bundle.putInt("SelectBrandId", bid);
						bundle.putString("SelectBrandName", listInfos.get(0).get("Title").toString());	
						bundle.putInt("SelectSeriesId", sid);
						bundle.putString("SelectSeriesName", listInfos.get(1).get("Title").toString());
						bundle.putInt("SelectVehicleId", vid);
						bundle.putString("SelectVehiclesName", listInfos.get(2).get("Title").toString());
						bundle.putInt("SelectCityId", cid);
						bundle.putString("SelectCityName", listInfos.get(3).get("Title").toString());
		 				
						Intent intent = new Intent();
						intent.setClass(ActivityDriveSearch.getInstance(), ActivityContentBase.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}catch(UnsupportedEncodingException e){
					LogAuto.error(TAG, "error:" + e.toString());
				}
			}
		});
	}

	@Override
	protected void initData() {
		listSearch.setClickable(true);
		listSearch.setLongClickable(true);
		task = new DriveSearchAsyncTask();
		task.execute("");
	}
	
	
	@Override
	protected void onDestroy() {
		LogAuto.log(TAG, "onDestroy()");
		super.onDestroy();
		if(receiver != null)
			unregisterReceiver(receiver);
		// Unregistering matches the registerReceiver call in initWindow, so the receiver is not
		// leaked after the activity is gone.
		System.gc();
	}

	/**
	 * Builds one map per array entry, each with Id 0, meaning unselected. The order of the
	 * resource array fixes which index is brand, series, vehicle and city.
	 */
	private ArrayList<HashMap<String, Object>> getItems(){
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		String[] arrs = getResources().getStringArray(R.array.DriveSelectArray);
		for(String item :arrs){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("Id", 0);
			map.put("Title", item);
			items.add(map);
		}
		return items;
	}
	
	/**
	 * The key checks run one after another, so a bundle carrying several selections applies all of
	 * them. The brand block first resets series and vehicle to Id 0 with their default titles. The
	 * later blocks then write in any series or vehicle values present. The brand picker's close
	 * button uses this to send brand, series and vehicle all back at Id 0. A null Intent is
	 * ignored, and RESULT_CANCELED changes nothing.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if(data == null)
			return;
		Bundle bundle = data.getExtras();
		HashMap<String, Object> map;
		switch(resultCode){
			case RESULT_OK:
				// 品牌选择
				if(bundle.containsKey("SelectBrandId") && bundle.containsKey("SelectBrandName")){
					map = listInfos.get(0);
					map.put("Id", bundle.getInt("SelectBrandId"));
					map.put("Title", bundle.getString("SelectBrandName"));
					
					map = listInfos.get(1);
					map.put("Id", 0);
					map.put("Title", getResources().getStringArray(R.array.DriveSelectArray)[1]);
					
					map = listInfos.get(2);
					map.put("Id", 0);
					map.put("Title", getResources().getStringArray(R.array.DriveSelectArray)[2]);
					
					adapter.notifyDataSetChanged();
				}
				// 品牌->车系选择
				if(bundle.containsKey("SelectSeriesId") && bundle.containsKey("SelectSeriesName")){
					map = listInfos.get(1);
					map.put("Id", bundle.getInt("SelectSeriesId"));
					map.put("Title", bundle.getString("SelectSeriesName"));
					
					map = listInfos.get(2);
					map.put("Id", 0);
					map.put("Title", getResources().getStringArray(R.array.DriveSelectArray)[2]);
					
					adapter.notifyDataSetChanged();
				}
				// 品牌->车系->车型选择
				if(bundle.containsKey("SelectVehicleId") && bundle.containsKey("SelectVehiclesName")){
					map = listInfos.get(2);
					map.put("Id", bundle.getInt("SelectVehicleId"));
					map.put("Title", bundle.getString("SelectVehiclesName"));
					
					adapter.notifyDataSetChanged();
				}
				// 城市选择
				if(bundle.containsKey("SelectCityId") && bundle.containsKey("SelectCityName")){
					map = listInfos.get(3);
					map.put("Id", bundle.getInt("SelectCityId"));
					map.put("Title", bundle.getString("SelectCityName"));
					
					adapter.notifyDataSetChanged();
				}
				break;
			case RESULT_CANCELED:
				break;
		}
	}
	

	@Override
	public void showLoading(boolean isShow) {
		// Only acts when hosted in ActivityDrive, whose progress bar and content view are swapped.
		// The two are always shown opposite to each other.
		if(!(getParent() instanceof ActivityDrive)){
			return;
		}
		ActivityDrive activityDrive = (ActivityDrive)getParent();
		activityDrive.loadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
		activityDrive.content.setVisibility(isShow ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Does no loading of its own: the background step hands back the existing listInfos. Its
	 * effect is to build the adapter on the UI thread after a loading indicator was shown.
	 */
	private class DriveSearchAsyncTask extends AsyncTask<String, Integer, ArrayList<HashMap<String, Object>>> {

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(String... params) {
			return listInfos;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			try{
				showLoading(false);
				if(!isCancelled()){
					if(result != null && result.size() > 0){
						// A new adapter is created on every run over the same listInfos list,
						// which handleActivityResult also edits in place.
						adapter = new DriveSearchItemAdapter(ActivityDriveSearch.this, listInfos);
						listSearch.setAdapter(adapter);
					}
				}
			}catch(Exception e){
				LogAuto.error(TAG, "error:" + e.toString());
			}
		}
	}
	
	public class MyReceiver extends BroadcastReceiver{
		@Override 
		public void onReceive(Context context, Intent intent) { 
			if(intent.getAction().equals("android.intent.action.ActivityDriveSearch")){
				showLoading(true);
				// An AsyncTask instance can execute only once, so each broadcast creates a fresh
				// task.
				task = new DriveSearchAsyncTask();
				task.execute("");
			}
		}
	}
}
